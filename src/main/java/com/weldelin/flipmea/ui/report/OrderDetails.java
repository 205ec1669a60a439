/*
 * Shows the details and history of the order held as the active order in Workspace, and offers
 * cancel, modify and new-order actions for it. onCreate sends a details request through
 * OMSMessageController with this screen as the MessageSource. The reply reaches
 * handleOrderDetailsData, which stores the list, and update() runs addOnScreen on the UI thread.
 * addOnScreen appends a header block of order fields to the table, then one block per history
 * entry, each followed by a gray separator. Errors and info messages show a toast and hide the
 * progress bar. A left-to-right swipe on the table closes the screen.
 */
package com.weldelin.flipmea.ui.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.SecurityInfo;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.util.ArrayList;

import conf.Config;

import java.util.Hashtable;
import java.util.Locale;

public class OrderDetails extends FlipMeActivity implements MessageSource, View.OnTouchListener {

	/**
	 * Also sent as the "context" extra when SecurityInfo is opened.
	 */
	public static String TAG = "OrderDetails";

	private int xPosition;
	private int yPosition;
	private Order order;
	private boolean isRemainOne;
	private TextView txtSymbol;
	private TextView txtContract;
	private LinearLayout symbolContainer;
	ScrollView scrollView;
	/**
	 * Container that receives every block and separator built by addOnScreen.
	 */
	private TableLayout table;
	/**
	 * History entries, each a Hashtable keyed by upper-case field names such as "ORDERTYPE" and
	 * "QUANTITY"; set only by handleOrderDetailsData.
	 */
	private ArrayList resultSet;
	private ProgressBar progressBar;
	private SettingsData instance;

	@Override
	protected void onDestroy() {
		MessageHandler.destroyPopup();
		super.onDestroy();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetails);
		instance = SettingsData.getInstance(this);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

		table = (TableLayout) findViewById(R.id.table);
		scrollView = (ScrollView) findViewById(R.id.od_scrollview);
		txtSymbol = (TextView) findViewById(R.id.txtsymbol);
		txtContract = (TextView) findViewById(R.id.txtcontract);
		table.setOnTouchListener(this);
		// Back button feature
		LinearLayout backLayout = findViewById(R.id.header_linearlayout_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.od_loading_view);
		// With no active order the screen closes before any request is sent, so the code after
		// this point relies on order being non-null.
		order = Workspace.getActiveOrder();
		if (order == null) {
			finish();
			return;
		}

		// The reply arrives asynchronously through handleOrderDetailsData or handleMessageError.
		OMSMessageController.getInstance().sendOmsOrderDetailsMessage(order, this);
		setActivityTitle();

		symbolContainer = (LinearLayout) findViewById(R.id.symbolContainer);
		symbolContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (order != null) {
					// Mutual funds open the security info screen; every other instrument opens the
					// multi view.
					if (order.instrument.isMF()) {
						showSecurityInfoView();
					} else {
						openMultiView();
					}
				}
			}

		});

		if (order.instrument != null) {
			Instrument instrument = order.instrument;
			
			String orderSymbol = instrument.symbol;
			
			// Falls back to the security name when the instrument has no symbol.
			if(orderSymbol == null){
				orderSymbol = instrument.securityName;
			}
			
			txtSymbol.setText(orderSymbol);
			String contract = instrument.getFullContract();
			
			String venue=instrument.getVenueName();
			txtContract.setText(venue+"-"+contract);
		}
	}

	@Override
	public void onResume() {
		MessageHandler.bindDisplayContext(this);
		setActivityTitle();
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_orderdetails, menu);

		// This method only ever makes these two items visible; smart orders and other statuses
		// leave them as inflated.
		MenuItem menuCancel = menu.findItem(R.id.menu_cancel);
		MenuItem menuModify = menu.findItem(R.id.menu_modify);

		Order order = Workspace.getActiveOrder();
		if (order == null)
			return true;

		if (order.isSmartOrder()) {
			return true;
		} else if ((order.status.equals("CONF") || order.status.equals("PEXE"))
				|| (!order.isOnline() && !(order.status.equals("DELETED")))) {
			menuCancel.setVisible(true);
			menuModify.setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The value from super is returned whichever branch below runs.
		boolean result = super.onOptionsItemSelected(item);
		Order objOrder = Workspace.getActiveOrder();
		if (objOrder == null)
			return false;

		switch (item.getItemId()) {
		case R.id.menu_cancel:
			cancelOrder(objOrder);
			break;
		case R.id.menu_modify:
			modifyOrder(objOrder);
			break;
		case R.id.order_icon:
			// Reuses the active order's type to open a new-order form.
			objOrder.action = Order.ACTION_NEW_ORDER;
			objOrder.setOnline(objOrder.isOnline());
			Intent orderForm = new Intent(this, OrderForm.class);
			orderForm.putExtra("OrderType", objOrder.type);
			startActivity(orderForm);
			break;
		}
		return result;
	}

	/**
	 * Appends a label/value row to NewRow, the block currently being built, so NewRow must be set
	 * before the call.
	 */
	void addNewRow(String label, String value) {

		TableRow rowLayout = (TableRow) getLayoutInflater().inflate(R.layout.tablerow_new, null);
		TextView lbl = (TextView) rowLayout.findViewById(R.id.table_label);
		TextView val = (TextView) rowLayout.findViewById(R.id.table_value);

		lbl.setText(label);
		val.setText(value);

		if (Locale.getDefault().getLanguage().equals("ar")) {
			val.setGravity(Gravity.CENTER);
			lbl.setGravity(Gravity.CENTER);
		}

		NewRow.addView(rowLayout);
	}

	/**
	 * Single-column variant: the label is hidden and only the centered value shows.
	 */
	void addNewRowSingle(String label, String value) {

		TableRow rowLayout = (TableRow) getLayoutInflater().inflate(R.layout.tablerow_new, null);
		TextView lbl = (TextView) rowLayout.findViewById(R.id.table_label);
		TextView val = (TextView) rowLayout.findViewById(R.id.table_value);
		lbl.setText(label);
		val.setText(value);

		lbl.setVisibility(View.GONE);
		val.setGravity(Gravity.CENTER);

		if (Locale.getDefault().getLanguage().equals("ar")) {
			val.setGravity(Gravity.CENTER);
			lbl.setGravity(Gravity.CENTER);
		}

		NewRow.addView(rowLayout);
	}

	/**
	 * Indexed by the entry's ORDERTYPE number minus one, so "1" gives "NEW ORDER" and "34" gives
	 * "SMART_PLUS_ORDER".
	 */
	private static final String[] ORDER_TYPES = { "NEW ORDER", "MODIFY ORDER", "CANCEL ORDER", "MODIFIED", "CANCELLED",
			"NEW ORDER SE", "MODIFY ORDER SE", "CANCEL ORDER SE", "NEW ORDER CONFIRM", "MODIFY ORDER CONFIRM",
			"CANCEL ORDER CONFIRM", "CANCELLED BY VENUE", "ORDER EXECUTION", "ORPHAN EXECUTION", "NEW ORDER REJECT",
			"MODIFY ORDER REJECT", "CANCEL ORDER REJECT", "STOP LOSS TRIGGER", "OREDR STATUS", "USER LOGIN", "",
			"OTO_MODIFY_ORDER", " OTO_CANCEL_ORDER", "SUSPEND_ORDER_CONFIRM", "ORDER_SYNC_RESPONSE",
			"OFFLINE_NEW_ORDER", " OFFLINE_MODIFY_ORDER", "OFFLINE_CANCEL_ORDER", "CONVERT_MKT_TO_LMT",
			" MODIFY_CONFIRM_BY_VENUE", "CODE_CORRECTED", " CONDITIONAL_CANCEL_ORDER", "MULTI_LEG_ORDER",
			"SMART_PLUS_ORDER" };

	/**
	 * Points at the block being filled; addOnScreen replaces it for each block.
	 */
	TableLayout NewRow;

	@SuppressLint("InflateParams")
	public void addOnScreen() {

		LinearLayout rowcont = (LinearLayout) getLayoutInflater().inflate(R.layout.detailrow, null);
		NewRow = (TableLayout) rowcont.findViewById(R.id.singlerow);

		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: left 5, top 20, right 5, bottom 0. The same params object is
		// reused for every history block.
		params.setMargins(5, 20, 5, 0);
		NewRow.setLayoutParams(params);

		addNewRow(LocaleMsgs.str[132], order.id);
		addNewRow("Trans Id", order.transId);
		addNewRow(LocaleMsgs.str[115], order.getProductTypeAsString());
		addNewRow(LocaleMsgs.str[116], order.getTimeConditionAsString());
		// The expiry date row appears only for good-till-date orders.
		if (order.getTimeConditionAsString().equalsIgnoreCase("GTD")) {
			addNewRow(LocaleMsgs.str[174], order.goodTilldate);
		}

		addNewRow(LocaleMsgs.str[133], order.getTypeAsString());

		addNewRow(LocaleMsgs.str[126], order.status);
		// Mutual fund orders with purchase type 3 show their schedule. Frequency 2 is monthly;
		// anything else is quarterly, with month 1, 2 or any other value mapped to its quarter
		// cycle.
		if (order.instrument.purchaseType == 3) {
			if (order.instrument.isMF()) {
				if (order.instrument.frequency == 2) {
					addNewRow(LocaleMsgs.str[301], "Monthly");
					addNewRow(LocaleMsgs.str[303], "" + order.instrument.days);
					addNewRow(LocaleMsgs.str[304], "" + order.instrument.periodicity);
				} else {
					addNewRow(LocaleMsgs.str[301], "Quarterly");

					if (order.instrument.month == 1) {
						addNewRow(LocaleMsgs.str[302], "Jan-Apr-Jul-Oct");
					} else if (order.instrument.month == 2) {
						addNewRow(LocaleMsgs.str[302], "Feb-May-Aug-Nov");
					} else {
						addNewRow(LocaleMsgs.str[302], "Mar-Jun-Sep-Dec");
					}

					// In the quarterly branch zero values are omitted; the monthly branch shows
					// them as they are.
					if (order.instrument.periodicity != 0)
						addNewRow(LocaleMsgs.str[304], "" + order.instrument.periodicity);
					if (order.instrument.days != 0)
						addNewRow(LocaleMsgs.str[303], "" + order.instrument.days);
				}
			}

		}
		table.addView(rowcont);
		drawSeperator();
		// Any exception while rendering is logged and ends rendering. Rows already added stay on
		// screen.
		try {

			int count = resultSet.size();

			int i = count - 1;
			// newest entries are listed first
			for (; i >= 0; i--) {

				// Null entries are skipped without drawing a block or separator.
				Hashtable item = (Hashtable) resultSet.elementAt(i);
				if (item == null) {
					continue;
				} else {

					rowcont = (LinearLayout) getLayoutInflater().inflate(R.layout.detailrow, null);
					NewRow = (TableLayout) rowcont.findViewById(R.id.singlerow);
					NewRow.setLayoutParams(params);

					String orderType = "";
					try {
						// Example: "1" becomes 0 and gives "NEW ORDER". A missing, non-numeric or
						// out-of-range value leaves the label empty.
						int interger = Integer.parseInt((String) item.get("ORDERTYPE"));
						interger--;
						orderType = ORDER_TYPES[interger];
					} catch (Exception ex) {
					}

					addNewRowSingle("ORDER TYPE", orderType);
					addIfNotEmpty("ORDER TIME", (String) item.get("ORDERTIME"));

					// For commodities QUANTITY counts lots. Both the lot count and the lots times
					// lotSize total are shown, e.g. 3 lots with lotSize 100 shows 3 and 300.
					// Disclosed quantity works the same way.
					if (isCommodityVenue()) {
						String tempDisQty = (String) item.get("DISCLOSEDQUANTITY");
						String tempQty = (String) item.get("QUANTITY");

						if (tempQty != null && !tempQty.isEmpty() && !tempQty.equalsIgnoreCase(""))
							addIntFigureIfNotEmpty(LocaleMsgs.str[141], tempQty);
						if (tempQty != null && !tempQty.trim().isEmpty() && !tempQty.trim().equalsIgnoreCase("")) {
							// A non-numeric quantity throws here and is caught by the outer catch,
							// which stops rendering.
							if (order.instrument.lotSize != 0 && Integer.parseInt(tempQty) != 0)
								addIntFigureIfNotEmpty(LocaleMsgs.str[100],
										String.valueOf(order.instrument.lotSize * (Integer.parseInt(tempQty))));
						}

						if (tempDisQty != null && !tempDisQty.trim().isEmpty()
								&& !tempDisQty.trim().equalsIgnoreCase(""))
							addIntFigureIfNotEmpty(LocaleMsgs.str[175], tempDisQty);

						if (tempDisQty != null && !tempDisQty.trim().isEmpty()
								&& !tempDisQty.trim().equalsIgnoreCase("")) {
							if (Integer.parseInt(tempDisQty) > 0 && order.instrument.lotSize > 0) {
								int totalDisQty = (Integer.parseInt(tempDisQty) * order.instrument.lotSize);
								if (totalDisQty != 0)
									addIntFigureIfNotEmpty(LocaleMsgs.str[136], String.valueOf(totalDisQty));
							}

						}
					} else {
						if (order.instrument.isMF()) {
							// Mutual fund quantities may be fractional, so they go through the
							// decimal check.
							addFloatValuefNotEmpty(LocaleMsgs.str[305], (String) item.get("QUANTITY"));

						} else {
							addIntFigureIfNotEmpty(LocaleMsgs.str[100], (String) item.get("QUANTITY"));
							addIntFigureIfNotEmpty(LocaleMsgs.str[136], (String) item.get("DISCLOSEDQUANTITY"));
						}
					}

					String priceCondition = (String) item.get("PRICECONDITION");
					// Only a positive numeric PRICECONDITION is looked up in
					// OrderStatus.PRICE_CONDITIONS; a non-numeric value reaches the outer catch.
					boolean contains = (priceCondition != null && priceCondition.trim().length() > 0);
					if (contains) {
						int condition = Integer.parseInt(priceCondition);
						if (condition > 0) {
							addNewRow(LocaleMsgs.str[117], OrderStatus.PRICE_CONDITIONS[condition]);
						}
					}

					// Prices are formatted by the instrument and shown only when the result parses
					// as a positive number.
					addFloatValuefNotEmpty(LocaleMsgs.str[101], order.instrument.formatPrice((String)item.get("PRICE")));
					addFloatValuefNotEmpty(LocaleMsgs.str[137],order.instrument.formatPrice((String) item.get("TRIGGERPRICE")));
					addIfNotEmpty(LocaleMsgs.str[138], (String) item.get("VENUEEXECUTIONID"));

					addAsTextIfNotEmpty(LocaleMsgs.str[139],(String) item.get("VENUEERRORMESSAGE"));
					addIfNotEmpty(LocaleMsgs.str[140], (String) item.get("VENUEERRORCODE"));

					table.addView(rowcont);
					drawSeperator();
				}
			}

			// Leg rows go into whatever block NewRow last pointed to: the block for entry 0, drawn
			// last, or the header block when no entry was drawn.
			if (order.getProductTypeAsString().equalsIgnoreCase("BO")
					|| order.getProductTypeAsString().equalsIgnoreCase("TSL")) {

				if (order.legNo.equals("0")) {
					addNewRow("Leg", "Main");
				} else if (order.legNo.equals("1")) {
					addNewRow("Leg", "Profit");
				} else if (order.legNo.equals("2")) {
					addNewRow("Leg", "Stop Loss");
				}

			} else if (order.subType.equals("39")) {
				if (order.legNo.equals("1")) {
					addNewRow("Leg", "Maximum Profit");
				} else if (order.legNo.equals("2")) {
					addNewRow("Leg", "Minimum Profit");
				}
			}

		} catch (Exception ex) {
			Log.d("Order details", ex.toString());
		}
	}

	/**
	 * Full-width gray line one pixel high.
	 */
	public void drawSeperator() {
		View v = new View(this);
		v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
		v.setBackgroundColor(Color.GRAY);
		table.addView(v);
	}

	/**
	 * Skips null or blank values.
	 */
	private void addAsTextIfNotEmpty(String title, String value) {
		if (value != null && value.trim().length() > 0) {
			addNewRow(title, value);

		}
	}

	/**
	 * Adds the row only when the value parses as a double greater than zero; null or unparsable
	 * values are dropped silently.
	 */
	private void addFloatValuefNotEmpty(String title, String value) {
		try {
			double intval = Double.parseDouble(value);
			if (intval > 0) {
				addNewRow(title, value);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Adds the row only for a positive integer, so "0", "1.5" and null are all dropped.
	 */
	private void addIntFigureIfNotEmpty(String title, String value) {
		try {
			int intval = Integer.parseInt(value);
			if (intval > 0) {
				addNewRow(title, value);
			}
		} catch (Exception ex) {

		}
	}

	private void addIfNotEmpty(String title, String value) {
		if (value != null && value.trim().length() > 0) {
			addNewRow(title, value);
		}
	}

	private String getDisclosedFigure(int lotSize, String string) {
		int disQty = 0;
		if (string != null)
			disQty = Integer.parseInt(string);
		if (disQty != 0)
			return String.valueOf(disQty / lotSize);
		else
			return null;
	}

	/**
	 * Called with the details reply; update() moves the drawing onto the UI thread.
	 */
	public void handleOrderDetailsData(ArrayList data) {
		resultSet = data;
		update();
	}

	private boolean isCommodityVenue() {
		return order.instrument.isCommodity();
	}

	/**
	 * Each call appends a full set of blocks to the table without clearing it, then hides the
	 * progress bar.
	 */
	public void update() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addOnScreen();
				progressBar.setVisibility(View.INVISIBLE);

			}
		});

	}

	@Override
	public void handleMessageError(String message) {
		MessageHandler.showMessage(MessageHandler.TOAST_MSG, message);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void handleMessageInfo(String message) {
		handleMessageError(message);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true on ACTION_DOWN keeps the ACTION_UP events coming. On up, a move is a
		// swipe only when the horizontal distance exceeds Config.MIN_DISTANCE and the vertical
		// drift stays under Config.MAX_DEVIATION.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xPosition = (int) event.getX();
			yPosition = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int currentPositionX = (int) event.getX();
			int currentPositionY = (int) event.getY();
			float xDistance = currentPositionX - xPosition;
			float yDistance = currentPositionY - yPosition;
			if (Math.abs(xDistance) > Config.MIN_DISTANCE && Math.abs(yDistance) < Config.MAX_DEVIATION) {
				// If the swipe distance is large enough and within the maximum
				// deviation then perform desired function
				if (xDistance < 0) {
					onRightToLeftSwipe();
					return true;
				} else if (xDistance > 0) {
					onLeftToRightSwipe();
				}
			}
			break;
		default:
			return false;
		}
		return true;
	}

	private void onRightToLeftSwipe() {
	}

	private void onLeftToRightSwipe() {
		finish();
	}

	/**
	 * Called from both onCreate and onResume.
	 */
	public void setActivityTitle() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getResources().getString(R.string.order_status_details));
	}

	private void openMultiView() {
		if (order == null)
			return;
		// The instrument travels as an extra, together with fixed watch and index values of "0".
		Intent multiViewIntent = new Intent(OrderDetails.this, MultiView.class);
		multiViewIntent.putExtra("selectedInstrument", order.instrument);
		multiViewIntent.putExtra("CurrentWatch", "0");
		multiViewIntent.putExtra("selectedIndex", "0");
		multiViewIntent.putExtra("context", "orderstatus");
		startActivity(multiViewIntent);
	}

	public void showSecurityInfoView() {

		Intent secInfo = new Intent().setClass(this, SecurityInfo.class);

		secInfo.putExtra("header", true);
		secInfo.putExtra("context", TAG);
		startActivity(secInfo);
	}

	private void modifyOrder(Order objOrder) {
		// Mutates the shared active order before starting the form. The intent carries only the
		// type and flags, not the order.
		objOrder.action = Order.ACTION_MODIFY_ORDER;
		objOrder.setOnline(objOrder.isOnline());
		Intent orderForm = new Intent(this, OrderForm.class);
		orderForm.putExtra("OrderType", objOrder.type);
		orderForm.putExtra("modify", false);
		orderForm.putExtra("modifyNew", true);
		startActivity(orderForm);
	}

	private void cancelOrder(Order objOrder) {
		// Cancels go through ConfirmOrder, which receives the time condition as a string.
		objOrder.action = Order.ACTION_CANCEL_ORDER;
		objOrder.setOnline(objOrder.isOnline());
		Intent conOrder = new Intent().setClass(this, ConfirmOrder.class);
		conOrder.putExtra("convert", false);
		conOrder.putExtra("timecondition", "" + objOrder.timeCondition);
		startActivity(conOrder);
	}
}
