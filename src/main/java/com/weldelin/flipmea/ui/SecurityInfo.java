/*
 * Shows reference details for one instrument as label and value rows in a table. onCreate takes
 * the instrument from Workspace's active order when the "context" extra names MFRecItemFragment,
 * PortfolioDetails, Portfolio or OrderStatus, and otherwise from MarketWatchFragment.stocks at the
 * index passed in. It then sends a JSON symbol search through MDSMessageControllerWIthJsonData
 * with this activity as the MessageSource, and handleMessageInfo writes the reply's fields as
 * rows. The plus button opens a buy order form for the instrument.
 */
package com.weldelin.flipmea.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.fragments.MFRecItemFragment;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.report.OrderStatus;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.PortfolioDetails;
import com.weldelin.flipmea.ui.watch.MarketWatchFragment;
import com.weldelin.flipmea.util.ArrayList;

import conf.Config;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityInfo extends FlipMeActivity implements MessageSource,
		View.OnTouchListener {

	private TableLayout table;
	/**
	 * Field map from handleSecurityData, keyed by field name with string values; null when the
	 * result had no usable first element.
	 */
	private Hashtable responseDataMap;
	private LinearLayout progressBar;
	private TextView empty;
	/**
	 * Set by handleSecurityData and cleared by addOnScreen, so each arriving Hashtable is merged
	 * in once.
	 */
	private volatile boolean dataReceived;
	/**
	 * Row index into MarketWatchFragment.stocks, passed as a string; "-1" is treated as 0.
	 */
	private String selectedIndex;
	private String selectedWatch;
	private boolean isRemainOne;

	private String context;
	private Instrument instrument;

	/**
	 * Order in which handleMessageInfo adds rows; only keys present in the reply record produce a
	 * row.
	 */
	String keys[] = { "VENUECODE", "SECURITYCODE", "SYMBOLNAME",
			"VENUESCRIPCODE", "INSTRUMENTTYPE", "SERIES", "AMCCODE",
			"CATEGORYCODE", "ISIN", "UNITS", "MARKETLOT", "FACEVALUE",
			"SCRIPMGN", "TICKSIZE", "CEILINGPRICE", "FLOORPRICE", "PIVOTPOINT" };

	/**
	 * The same field names as keys, in the order addOnScreen lays out rows.
	 */
	private String[] label = { "VENUECODE", "SECURITYCODE", "SYMBOLNAME",
			"SERIES", "AMCCODE", "CATEGORYCODE", "ISIN", "VENUESCRIPCODE",
			"INSTRUMENTTYPE", "UNITS", "MARKETLOT", "FACEVALUE", "TICKSIZE",
			"CEILINGPRICE", "FLOORPRICE", "SCRIPMGN", "PIVOTPOINT" };

	private int xPosition;

	private int yPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.securityinfo);
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.sinfoheader);
		table = (TableLayout) findViewById(R.id.tablesecinfo);
		Button back = (Button) findViewById(R.id.si_btnBack);
		Button plus = (Button) findViewById(R.id.si_btnNext);
		table.setOnTouchListener(this);
		progressBar = (LinearLayout) findViewById(R.id.progressLL);
		empty = (TextView) findViewById(R.id.empty);
		empty.setVisibility(View.INVISIBLE);
		// getExtras() is used without a null check, so the launching intent must carry extras; a
		// false "header" hides both the header layout and the toolbar.
		boolean instrumentFromPortfolio = getIntent().getExtras().getBoolean(
				"header");
		Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		((TextView) findViewById(R.id.title_text))
				.setText(R.string.security_info);
		findViewById(R.id.header_linearlayout_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (!instrumentFromPortfolio) {
			headerLayout.setVisibility(View.GONE);
			if (getSupportActionBar() != null)
				getSupportActionBar().hide();
		}

		selectedIndex = (String) getIntent().getExtras()
				.get("selectedIndex");
		selectedWatch = (String) getIntent().getExtras().get("CurrentWatch");

		if (getIntent().hasExtra("context")) {
			context = (String) getIntent().getExtras().get("context");
			// From MFRecItemFragment the instrument is looked up by ISIN with request type 14
			// instead of by venue and scrip code.
			if (context != null && context.equals(MFRecItemFragment.class.getSimpleName())) {
				Order order = Workspace.getActiveOrder();
				if (order == null) {
					finish();
					return;
				}
				instrument = order.instrument;
				// This field starts false for every new instance, so the first onCreate always
				// sends the request.
				if (!symbolSearchCalled) {
					symbolSearchCalled = true;
					callSymbolSearchWithISIN();
				}
			} else if (context != null
					&& (context.equals(PortfolioDetails.TAG)
							|| context.equals(Portfolio.TAG) || context
								.equals(OrderStatus.TAG))) {
				// These screens hand over the instrument through Workspace's active order, and
				// symbolSearchCalled limits this to one request per instance.
				Order order = Workspace.getActiveOrder();
				if (order == null) {
					finish();
					return;
				}
				instrument = order.instrument;
				if (!symbolSearchCalled) {
					symbolSearchCalled = true;
					sendDataRequest();
				}
			} else {
				// Any other context falls back to the market-watch list. Example: "-1" becomes row
				// 0, and an index at or past the list size returns early with no request and no
				// rows.
				if (selectedIndex != null) {
					if (selectedIndex.equals("-1"))
						selectedIndex = "0";
				}
				int index = Integer.parseInt(selectedIndex);
				if (index >= MarketWatchFragment.stocks.size())
					return;
				instrument = MarketWatchFragment.stocks.get(index)
							.getInstrument();
				sendDataRequest();
			} 
		} else {
			if (selectedIndex != null) {
				if (selectedIndex.equals("-1"))
					selectedIndex = "0";
			}
			int index = Integer.parseInt(selectedIndex);
			if (index >= MarketWatchFragment.stocks.size())
				return;
			instrument = MarketWatchFragment.stocks.get(index)
						.getInstrument();
			sendDataRequest();
		} 

		plus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SecurityInfo.this, OrderForm.class);
				intent.putExtra("OrderType", Order.BUY);
				intent.putExtra("modify", false);
				// The form gets the instrument through a new buy Order set as Workspace's active
				// order just before OrderForm starts.
				if (instrument == null)
					return;
				Workspace.setActiveOrder(new Order(instrument));
				startActivity(intent);
			}
		});
	}

	void sendDataRequest() {
		MDSMessageControllerWIthJsonData.getInstance()
				.sendSymbolSearchWithRequest(this, createRequest());
	}

	/**
	 * Builds {"SEARCHREQ":[{"venuecode":…,"scripcode":…,"reqType":6}]} from the instrument's
	 * exchangeCode and scripCode; if a put throws, the exception is printed and the object built
	 * so far is still returned.
	 */
	private String createRequest() {		
		JSONObject request = new JSONObject();
		try {
			JSONArray reqArray = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("venuecode", instrument.exchangeCode);
			obj.put("scripcode", instrument.scripCode);
			obj.put("reqType", 6);
			reqArray.put(obj);
			request.put("SEARCHREQ", reqArray);

			Log.e(SecurityInfo.class.getSimpleName(), request.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request.toString();
	}

	/**
	 * The first element of the result set becomes the field map; an empty set or an element of
	 * another type leaves it null, so addOnScreen only logs. Rendering is then handed to update.
	 */
	public void handleSecurityData(ArrayList resultSet) {
		dataReceived = true;
		try {
			responseDataMap = (Hashtable) resultSet.elementAt(0);
		} catch (Exception e) {
			responseDataMap = null;
		}
		update();
	}

	@Override
	public void onResume() {
		MessageHandler.bindDisplayContext(this);
		// Each return to the foreground shows the progress bar and hides the empty label; update
		// or handleMessageInfo hides the bar again.
		progressBar.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MessageHandler.destroyPopup();
		super.onDestroy();
	}

	public void update() {
		runOnUiThread(new Runnable() {
			public void run() {
				addOnScreen();
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	@SuppressWarnings({ "rawtypes" })
	private void addOnScreen() {
		// Every label starts as "", so a field missing from the result still has an entry but gets
		// no row.
		Map values = new HashMap();
		for (String label : label)
			values.put(label, "");
		if (dataReceived) {
			dataReceived = false;
			if (responseDataMap != null) {
				Log.d("responseDataMap", "" + responseDataMap.toString());
				Enumeration keys = responseDataMap.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					String value = (String) responseDataMap.get(key);
					if (key.equals("EXPIRATIONDATE")) {
						if (value.length() == 8) {
							value = value.substring(0, 2) + "/"
									+ value.substring(2, 4) + "/"
									+ value.substring(5);
						} 
					}
					// Blank and single-space values are skipped, keeping the "" placeholder for
					// that field.
					if (!value.equals("") && !value.equals(" "))
						values.put(key, value);
				}
			} else {
				Log.d("Message", "Failed to Retrieve Data");
			}
		}
		// Rows are added in label order, skipping empty values and the text "null".
		for (int i = 0; i < label.length; i++) {
			if (values.get(label[i]) != null
					&& (values.get(label[i]) != "" & !((String) values
							.get(label[i])).equalsIgnoreCase("null"))) {
				if (label[i].equals(label[13])) {
					addNewRow(label[i], (String) values.get(label[i]));

				} else
					addNewRow(label[i], (String) values.get(label[i]));
			}
		}
	}

	/**
	 * Each field inflates its own tablerow_new row appended to the table; under an Arabic default
	 * locale both cells are centred.
	 */
	void addNewRow(String label, String value) {
		TableRow row = (TableRow) getLayoutInflater().inflate(
				R.layout.tablerow_new, null);
		TextView labelV = (TextView) row.findViewById(R.id.table_label);
		TextView valueV = (TextView) row.findViewById(R.id.table_value);
		labelV.setText(label);
		valueV.setText(value);
		if (Locale.getDefault().getLanguage().equals("ar")) {
			valueV.setGravity(Gravity.CENTER);
			labelV.setGravity(Gravity.CENTER);
		}
		table.addView(row);
	}

	@Override
	public void handleMessageError(String message) {
		// Only the exact text "No data found." shows the empty-list label; other errors leave the
		// screen unchanged.
		if (message.equals("No data found.")) {
			empty.setText(getString(R.string.empty_listview_dialogue));
			empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Expects {"SEARCHRESP":[{"ERRORCODE":0,"RECLIST":[{…}]}]}. With ERRORCODE 0 a row is added
	 * for each entry of keys found in the first record; another code passes ERRORMSG to
	 * handleMessageError. A reply without ERRORCODE adds nothing, parse errors are printed, and
	 * the progress bar is hidden in every case.
	 */
	@Override
	public void handleMessageInfo(String message) {
		try {
			JSONObject obj = new JSONObject(message);
			JSONArray respArray = obj.getJSONArray("SEARCHRESP");
			JSONObject resObj = respArray.getJSONObject(0);
			if (resObj.has("ERRORCODE")) {
				if (resObj.getInt("ERRORCODE") == 0) {
					JSONArray recArray = resObj.getJSONArray("RECLIST");
					if (recArray.length() > 0) {
						JSONObject dataObj = recArray.getJSONObject(0);
						for (String key : keys) {
							if (dataObj.has(key)) {
								try {
									addNewRow(key, dataObj.get(key).toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else if (message.equals("No data found.")) {
					empty.setText(getString(R.string.empty_listview_dialogue));
					empty.setVisibility(View.VISIBLE);
				} else {
					handleMessageError(resObj.getString("ERRORMSG"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning true on ACTION_DOWN keeps the table receiving the gesture until ACTION_UP.
		// Example: a 200-pixel leftward drag with 10 pixels of vertical drift closes the screen
		// when Config.MIN_DISTANCE is below 200 and Config.MAX_DEVIATION above 10.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			xPosition = (int) event.getX();
			yPosition = (int) event.getY();

			// falls through to evaluate the swipe
		case MotionEvent.ACTION_UP:

			int newX = (int) event.getX();
			int newY = (int) event.getY();

			float deltaX = newX - xPosition;
			float deltaY = newY - yPosition;
			if (Math.abs(deltaX) > Config.MIN_DISTANCE
					&& Math.abs(deltaY) < Config.MAX_DEVIATION) {

				// Right to left swipe action
				if (deltaX < 0) {
					SecurityInfo.this.onRightToLeftSwipe();
					return true;
				}

				// Left to right swipe action
				else if (deltaX > 0) {
					SecurityInfo.this.onLeftToRightSwipe();
				}
			}
			break;

		default:

			return false;

		}
		return true;
	}

	private void onRightToLeftSwipe() {
		finish();
	}

	private void onLeftToRightSwipe() {

	}

	private boolean symbolSearchCalled = false;
	/**
	 * Sends {"SEARCHREQ":[{"reqType":14,"venuecode":…,"limit":1,"start":0,"isin":…}]}, asking for
	 * at most one match from offset 0 for the instrument's venue name and ISIN; the reply goes to
	 * handleMessageInfo like the scrip-code search. A JSONException is printed and nothing is
	 * sent.
	 */
	private void callSymbolSearchWithISIN() {
		try {
			JSONObject request = new JSONObject();
			request.put("reqType", 14);
			request.put("venuecode", instrument.getVenueName());
			request.put("limit", 1);
			request.put("start", 0);
			request.put("isin", instrument.getIsin());

			JSONArray reqArray = new JSONArray();
			reqArray.put(request);
			JSONObject obj = new JSONObject();
			obj.put("SEARCHREQ", reqArray);
			Log.e(OrderForm.class.getSimpleName(), obj.toString());
			MDSMessageControllerWIthJsonData.getInstance().sendSymbolSearchWithRequest(this, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
