/*
 * Shows a ranked list of instruments (gainers, losers, volume or value) for the NSE or BSE venue
 * and lets the user open or watch a row. Each venue or ranking button sets the shared fields
 * venue, venucode and selected, then calls initialize. initialize restyles the buttons, sends a
 * ranking request for the subject from getTopRankingSubject and shows a progress dialog. The
 * response reaches handleTopGainersnLosersResponse, which fills parallel lists that addData turns
 * into gainerLoserItemsList on the UI thread. A symbol search then fills names and series into
 * those items by scrip code. Row taps open MultiView and the context menu adds a row to a watch
 * through the static symbolAddListener.
 */
package com.weldelin.flipmea.ui.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.symbolsearch.vos.FullSearchResponseVO;
import com.weldelin.flipmea.symbolsearch.vos.RECLIST;
import com.weldelin.flipmea.symbolsearch.vos.SEARCHRESP;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.SymbolAddListener;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.watch.MarketWatchFragment;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.enums.Themes;
import com.google.gson.Gson;

import conf.Config;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageSource so the MDS controller can report errors and info back to this screen.
 */
public class TopGainersLosers extends FlipMeActivity implements MessageSource, Instrument.StateChangeListener {

	/**
	 * Seven parallel lists plus venueScripCodes: index i in each holds one field of record i of
	 * the last ranking response, and addData reads them by that index up to length.
	 */
	private com.weldelin.flipmea.util.ArrayList ltpList;

	private com.weldelin.flipmea.util.ArrayList perChangeList;

	private com.weldelin.flipmea.util.ArrayList symbolList;

	private com.weldelin.flipmea.util.ArrayList ttQtyList;

	private com.weldelin.flipmea.util.ArrayList ttValueList;

	private com.weldelin.flipmea.util.ArrayList ltQtylist;

	private com.weldelin.flipmea.util.ArrayList ltTimeList;

	public static String selectedWatch;

	private ListView listView;

	private Button btnBack;

	private ProgressDialog pd;

	/**
	 * Row position of the last long press, written before the context menu opens and read by
	 * onContextItemSelected.
	 */
	private int selectedItem;

	private com.weldelin.flipmea.util.ArrayList venueScripCodes;

	/**
	 * Static, so a listener set through setListener before the activity is created is still seen
	 * here; onDestroy clears it.
	 */
	private static SymbolAddListener symbolAddListener;
	/**
	 * Headings indexed by selected: index 2 (volumes) shows str[298] and index 3 (values) shows
	 * str[297].
	 */
	private List<String> selection;

	/**
	 * Ranking index: 0 gainers, 1 losers, 2 volumes, 3 values, used alike by getTopRankingSubject,
	 * AdjustButtonColor and the heading.
	 */
	public int selected = 0;
	/**
	 * Venue name used for the request, the ranking subject and Config.getVenueIndex; venucode is 0
	 * for NSE and 1 for BSE and is passed to the adapter.
	 */
	String venue = "NSE";
	int venucode = 0;
	/**
	 * Record count of the last response; it bounds the loop in addData.
	 */
	int length;
	private TextView btnNSE;
	private TextView btnBSE;

	private Button btnGainers;
	private Button btnLosers;
	private Button btnValues;
	private Button btnVolumes;

	private TextView txtTopHeading;
	/**
	 * Created once and handed to every new adapter; the click handlers, context menu and symbol
	 * search callback all index or search this same list.
	 */
	private List<TopGainerLoserItems> gainerLoserItemsList = new ArrayList<TopGainerLoserItems>();
	private TopGainerLoserItems topGainerLoserItems;
	private TopGainersnLosersAdapter topGainersnLosersAdapter;
	private ImageView imgBack;

	SettingsData instance;
	/**
	 * Drawable and color ids set by tabBtnBackGroundImage for the current theme; they stay 0 if
	 * the theme matches none of its three cases.
	 */
	private int tabActiveRes;
	private int tabInactiveRes;
	private int segmentInactiveLeftRes;
	private int segmentActiveLeftRes;
	private int segmentInactiveRightRes;
	private int segmentActiveRighRes;
	private int activeColor;
	private int inactiveColor;
	private TextView txtVwRow;
	/**
	 * Padding of btnNSE captured in onCreate and reapplied to both venue buttons after each
	 * setBackgroundResource, since a new background drawable can replace a view's padding.
	 */
	int pL = 0;
	int pT = 0;
	int pR = 0;
	int pB = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, as Android rejects window features once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_gainers_n_losers);

		 selection = new ArrayList<String>();

		 selection.add(LocaleMsgs.str[295]);
		 selection.add(LocaleMsgs.str[296]);
		 selection.add(LocaleMsgs.str[298]);
		 selection.add(LocaleMsgs.str[297]);

		 instance = SettingsData.getInstance(this);

		btnBack = (Button) findViewById(R.id.top_gainernlosers_btnBack);

		listView = (ListView) findViewById(R.id.top_gainersnlosers_listview);

		txtTopHeading = (TextView) findViewById(R.id.top_gainersnlosers_tv_heading);

		imgBack = (ImageView) findViewById(R.id.btnBack);

		btnNSE = (TextView) findViewById(R.id.button_top_NSE);
		btnBSE = (TextView) findViewById(R.id.button_top_BSE);

		// Read before any background is changed so the layout's own padding is kept.
		pL            = btnNSE.getPaddingLeft();
		pT            = btnNSE.getPaddingTop();
		pR            = btnNSE.getPaddingRight();
		pB            = btnNSE.getPaddingBottom();

		btnGainers = (Button) findViewById(R.id.button_top_Gainers);
		btnLosers = (Button) findViewById(R.id.button_top_Losers);
		btnValues = (Button) findViewById(R.id.button_top_Value);
		btnVolumes = (Button) findViewById(R.id.button_top_Volume);
		txtVwRow = (TextView) findViewById(R.id.top_row_tv_change);

		// Must run before the first initialize, because AdjustButtonColor uses the resource ids it
		// sets.
		tabBtnBackGroundImage();

		// When logged in, each venue button is hidden if Config marks that venue unsupported; when
		// not logged in only NSE is offered.
		if (User.getInstance().loggedIn) {


			if(!Config.VENUE_ACCESS_SUPPORT[Config.getVenueIndex("NSE")]){btnNSE.setVisibility(View.GONE);}
			if(!Config.VENUE_ACCESS_SUPPORT[Config.getVenueIndex("BSE")]){btnBSE.setVisibility(View.GONE);}

		}else{
			    btnNSE.setVisibility(View.VISIBLE);
			    btnBSE.setVisibility(View.GONE);
		}
		btnBSE.setOnClickListener(new View.OnClickListener() {




			@Override
			public void onClick(View arg0) {
				// Switching venue always resets the ranking to gainers.
				venue = "BSE";
				selected = 0;
				venucode = 1;

				initialize();

			}
		});
		btnNSE.setOnClickListener(new View.OnClickListener() {




			@Override
			public void onClick(View arg0) {

				venue = "NSE";
				selected = 0;
				venucode = 0;

				initialize();

			}
		});
		btnGainers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				selected = 0;
				initialize();

			}
		});

		btnLosers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				selected = 1;
				initialize();

			}
		});
		btnValues.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Values maps to 3 and Volumes to 2, matching the subject table and tab
				// highlighting.
				selected = 3;
				initialize();

			}
		});
		btnVolumes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selected = 2;
				initialize();

			}
		});

		// First request on open: NSE gainers, from the field defaults.
		initialize();


		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});


	}

	private void onRightToLeftSwipe() {
	}

	private void onLeftToRightSwipe() {

		this.finish();

	}

	/**
	 * Registers this activity with the controller before sending, so the response comes back here.
	 * A new adapter is bound over the same list with the current venucode, and listeners are set
	 * again. The spinner stays up until update, an error or an info message dismisses it.
	 */
	private void initialize() {
		AdjustButtonColor();
		MDSMessageController.getInstance().setTopGainersLosers(this);
		String venuecode = getTopRankingSubject(venue, selected);
		Log.d("venue+selectionId....", venue+selected);
		Log.d("venuecode", venuecode);
		sendDataRequest(venue, venuecode);

		txtTopHeading.setText(selection.get(selected));

		// Items from the previous ranking stay in the list until addData clears them.
		topGainersnLosersAdapter = new TopGainersnLosersAdapter(TopGainersLosers.this, gainerLoserItemsList, venucode);

		listView.setAdapter(topGainersnLosersAdapter);

		managesTouchs();
		showProgress();

	}

	/**
	 * Resets all four tabs to inactive with white text, applies MintyGrey's black text, styles the
	 * two venue segments, then marks the active tab. Example: venue BSE, selected 2 gives BSE
	 * segmentActiveRighRes with activeColor, NSE segmentInactiveLeftRes with inactiveColor, and
	 * Volumes tabActiveRes.
	 */
	private void AdjustButtonColor() {

		btnGainers.setBackgroundResource(tabInactiveRes);
		btnLosers.setBackgroundResource(tabInactiveRes);
		btnVolumes.setBackgroundResource(tabInactiveRes);
		btnValues.setBackgroundResource(tabInactiveRes);
		btnGainers.setTextColor(Color.WHITE);
		btnLosers.setTextColor(Color.WHITE);
		btnVolumes.setTextColor(Color.WHITE);
		btnValues.setTextColor(Color.WHITE);
		if (instance.theme == Themes.THEME_MINTYGREY.value()) {
			btnGainers.setTextColor(Color.BLACK);
			btnLosers.setTextColor(Color.BLACK);
			btnVolumes.setTextColor(Color.BLACK);
			btnValues.setTextColor(Color.BLACK);


			btnNSE.setTextColor(Color.BLACK);
			btnBSE.setTextColor(Color.BLACK);

			if (venue.equals("BSE")){
				btnBSE.setTextColor(Color.BLACK);
				}
			else {btnNSE.setTextColor(Color.BLACK);}

			if (selected == 0) {
				btnGainers.setTextColor(Color.BLACK);
			} else if (selected == 1) {
				btnLosers.setTextColor(Color.BLACK);
			} else if (selected == 2) {
				btnVolumes.setTextColor(Color.BLACK);
			} else if (selected == 3) {
				btnValues.setTextColor(Color.BLACK);
			}

		}

		// The venue text colors set here replace the black set for MintyGrey above.
		if (venue.equals("BSE")) {
			btnBSE.setBackgroundResource(segmentActiveRighRes);
			btnBSE.setTextColor(getResources().getColor(activeColor));
			btnBSE.setPadding(pL,pT,pR,pB);
			btnNSE.setBackgroundResource(segmentInactiveLeftRes);
			btnNSE.setTextColor(getResources().getColor(inactiveColor));
			btnNSE.setPadding(pL,pT,pR,pB);

		} else {
			btnNSE.setBackgroundResource(segmentActiveLeftRes);
			btnNSE.setPadding(pL,pT,pR,pB);
			btnNSE.setTextColor(getResources().getColor(activeColor));
			btnBSE.setBackgroundResource(segmentInactiveRightRes);
			btnBSE.setTextColor(getResources().getColor(inactiveColor));
			btnBSE.setPadding(pL,pT,pR,pB);
		}
		if (selected == 0) {
			btnGainers.setBackgroundResource(tabActiveRes);
		} else if (selected == 1) {
			btnLosers.setBackgroundResource(tabActiveRes);
		} else if (selected == 2) {
			btnVolumes.setBackgroundResource(tabActiveRes);
		} else if (selected == 3) {
			btnValues.setBackgroundResource(tabActiveRes);
		}
	}

	// Response handling
	public void handleTopGainersnLosersResponse(com.weldelin.flipmea.util.ArrayList vtmessages) {

		// Each element of vtmessages is a Hashtable keyed by field name; Hashtable.get yields null
		// for a missing key, and addData keeps such an entry as a null field.
		Hashtable TopGainerLoserDtl;
		//step1
		length = vtmessages.size();
		Log.i("Size", length + "");
		// The lists are replaced, not appended, so each response's records start at index 0.
		ltpList = new com.weldelin.flipmea.util.ArrayList();
		perChangeList = new com.weldelin.flipmea.util.ArrayList();
		symbolList = new com.weldelin.flipmea.util.ArrayList();
		ttQtyList = new com.weldelin.flipmea.util.ArrayList();
		ttValueList = new com.weldelin.flipmea.util.ArrayList();
		ltQtylist = new com.weldelin.flipmea.util.ArrayList();
		ltTimeList = new com.weldelin.flipmea.util.ArrayList();
		venueScripCodes = new com.weldelin.flipmea.util.ArrayList();
		//Step2
		for (int i = 0; i < length; i++) {
			TopGainerLoserDtl = (Hashtable) vtmessages.elementAt(i);
			ltpList.addElement(TopGainerLoserDtl.get("LST_TRD_PRICE"));
			perChangeList.addElement(TopGainerLoserDtl.get("PERC_CHANGE"));
			symbolList.addElement(TopGainerLoserDtl.get("SYMBOL"));
			ttQtyList.addElement(TopGainerLoserDtl.get("TOT_TRD_QTY"));
			ttValueList.addElement(TopGainerLoserDtl.get("TOT_TRD_VALUE"));
			ltQtylist.addElement(TopGainerLoserDtl.get("LST_TRD_QTY"));
			ltTimeList.addElement(TopGainerLoserDtl.get("LST_TRD_TIME"));
			venueScripCodes.addElement(TopGainerLoserDtl.get("SCRIPCODE"));
		}
		//step3
		update();
		// The symbol search fills names, series and other details into the items in
		// gainerLoserItemsList, matching them by scrip code; with no records there is none to send.
		if (length != 0) {
			callSymbolSearch(venue, venueScripCodes);
		}

	}

	/**
	 * Adapter and list changes must run on the UI thread; runOnUiThread posts the work there or
	 * runs it at once if already on it. If it throws, the stack trace is printed and the spinner
	 * is not dismissed here.
	 */
	private void update() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					//step4
					addData();

					topGainersnLosersAdapter.notifyDataSetChanged();
					dismissProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Builds one item per record index 0 to length-1. Each record has its own try, so a record
	 * whose price, change or value is not a Decimal is logged and skipped. Example: 10 records
	 * with record 3's price held as a String gives 9 items.
	 */
	private void addData() {

		Decimal ltp;
		Decimal perchange;
		String symbol;
		String qty;
		String time;
		String ltQty;
		Decimal value;
		String ScripCode;

		//Step1
		if (topGainersnLosersAdapter != null) {
			// Clearing and rebinding first makes the list empty before the new items are added.
			topGainersnLosersAdapter.clear();
			listView.setAdapter(topGainersnLosersAdapter);
			topGainersnLosersAdapter.notifyDataSetChanged();
		}
		//Step2
		for (int i = 0; i < length; i++) {

			try {

				ltp = (Decimal) ltpList.elementAt(i);
				perchange = (Decimal) perChangeList.elementAt(i);
				value = (Decimal) ttValueList.elementAt(i);

				// A null field stays null rather than becoming the text "null" through toString.
				if (symbolList.elementAt(i) != null) {

					symbol = symbolList.elementAt(i).toString();
				} else {
					symbol = null;
				}
				if (ttQtyList.elementAt(i) != null) {

					qty = ttQtyList.elementAt(i).toString();
				} else {
					qty = null;
				}

				if (ltTimeList.elementAt(i) != null) {
					time = ltTimeList.elementAt(i).toString();
				} else {
					time = null;
				}
				if (ltQtylist.elementAt(i) != null) {
					ltQty = ltQtylist.elementAt(i).toString();
				} else {
					ltQty = null;
				}

				 // The scrip code set next is the key the symbol search response is matched on.
				 topGainerLoserItems = new TopGainerLoserItems(symbol, ltp, perchange, qty, value, ltQty, time);
				if (venueScripCodes.elementAt(i) != null) {

					ScripCode = venueScripCodes.elementAt(i).toString();
				} else {
					ScripCode = null;
				}
				topGainerLoserItems.setScripCode(ScripCode);

				//Step3
				gainerLoserItemsList.add(topGainerLoserItems);

			} catch (Exception e) {

				Log.e("Exception", e.toString());
			}
		}
	}

	@Override
	public void handleMessageError(String errorMesg) {
		dismissProgress();
		MessageHandler.showMessage(MessageHandler.TOAST_MSG, errorMesg);
	}

	@Override
	public void handleMessageInfo(String infoMesg) {
		dismissProgress();
		MessageHandler.showMessage(MessageHandler.TOAST_MSG, infoMesg);
	}

	private void sendDataRequest(String venue, String rankingId) {
		MDSMessageController.getInstance().sendTopGainersnLosersMessage(venue, rankingId);

	}

	@Override
	protected void onResume() {
		// Binds MessageHandler to this activity so its toasts and dialogs show here.
		MessageHandler.bindDisplayContext(this);
		super.onResume();
	}

	/**
	 * Maps a venue, compared ignoring case, and a ranking index to a subject string. Example:
	 * "NSE" with 2 gives "1.1.M.2". Any other venue, or an index outside 0 to 3, returns null.
	 */
	private String getTopRankingSubject(String vnCode, int data) {
		String rankId = null;

		if (vnCode.equalsIgnoreCase("NSE")) {

			if (data == 0) {
				rankId = ("1.1.M.0");
			} else if (data == 1) {
				rankId = ("1.1.M.1");
			} else if (data == 2) {
				rankId = ("1.1.M.2");
			} else if (data == 3) {
				rankId = ("1.1.M.3");
			}
		} else if (vnCode.equalsIgnoreCase("BSE")) {
			if (data == 0) {
				rankId = ("1.2.M.0");
			} else if (data == 1) {
				rankId = ("1.2.M.1");
			} else if (data == 2) {
				rankId = ("1.2.M.2");
			} else if (data == 3) {
				rankId = ("1.2.M.3");
			}
		} else if (vnCode.equalsIgnoreCase("MSM")) {
			if (data == 0) {
				rankId = ("1.20.M.0");
			} else if (data == 1) {
				rankId = ("1.20.M.1");
			} else if (data == 2) {
				rankId = ("1.20.M.2");
			} else if (data == 3) {
				rankId = ("1.20.M.3");
			}
		}
		return rankId;
	}

	/**
	 * Called on every initialize, so each call replaces the earlier listeners with identical ones.
	 */
	private void managesTouchs() {

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TopGainersLosers.this.finish();
			}
		});

		registerForContextMenu(listView);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedItem = position;
				// Returning false leaves the long press unconsumed so the context menu still
				// opens, with selectedItem already set.
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Symbol and series come from the symbol search if it has answered; otherwise
				// symbol is the ranking record's value and series is whatever the item holds.
				TopGainerLoserItems item = gainerLoserItemsList.get(position);
				int venueCode = Config.getVenueIndex(venue);
				String sc = item.getScripCode();
				String symbol = item.getSymbol();
				String series = item.getSeries();
				// Segment is always 1 for rows opened from this screen.
				int segment = 1;
				Instrument instrument = new Instrument(venueCode, segment, sc, symbol, series);
				// The instrument is stored as the active order before MultiView starts; the
				// "context" extra carries this class's simple name.
				Workspace.setActiveOrder(new Order(instrument));

				Intent in = new Intent(TopGainersLosers.this, MultiView.class);

				in.putExtra("context", TopGainersLosers.class.getSimpleName());

				startActivity(in);

			}

		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 1 is the id onContextItemSelected checks.
		menu.add(0, 1, 1, "Add to Watch");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (1 == item.getItemId()) {
			TopGainerLoserItems itm = gainerLoserItemsList.get(selectedItem);

			int venueCode = Config.getVenueIndex(venue);
			String sc = itm.getScripCode();
			String symbol = itm.getSymbol();
			String series = itm.getSeries();

			addToWatch(new Instrument(venueCode, 1, sc, symbol, series));
		}

		// Returns true for any item, so the selection is not passed on to other handlers.
		return true;
	}

	private void addToWatch(Instrument inst) {

		// With no watch selected, or the "+" entry selected, shows str[230], switches the parent
		// Workspace to tab 0 and adds nothing.
		if ((MarketWatchFragment.selectedWatch == null) || (MarketWatchFragment.selectedWatch.equals("+"))) {
			MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[230]);
			((Workspace) getParent()).switchTab(0);
			return;
		}

		// If no listener was set, the instrument is dropped.
		if (symbolAddListener != null)
			symbolAddListener.onInstrumentUpdate(inst);

	}

	static public void setListener(SymbolAddListener l) {
		symbolAddListener = l;
	}

	@Override
	protected void onDestroy() {

		MessageHandler.destroyPopup();
		// The static field would otherwise keep pointing at the listener after this activity is
		// gone.
		symbolAddListener = null;
		super.onDestroy();
	}

	public void handleTopDetailserrorMsg(int ErrorCode) {

		// Example: code 5 becomes str[49] followed by ": [5]", shown as a toast through
		// handleMessageInfo, which also dismisses the spinner.
		handleMessageInfo(LocaleMsgs.str[49] + ": [" + ErrorCode + "]");
	}
	/**
	 * Sets the tab and segment drawables and the active and inactive text colors for three themes;
	 * any other theme leaves the fields unchanged.
	 */
	private void tabBtnBackGroundImage() {
		if (instance.theme == Themes.THEME_AQUABLUE.value()) {
			tabActiveRes = R.drawable.tab_active_white;
			tabInactiveRes = R.drawable.tab_inactive_white;

			segmentInactiveLeftRes = R.drawable.background_green_left_active;
			segmentActiveLeftRes = R.drawable.background_green_left_round;

			segmentInactiveRightRes = R.drawable.background_green_right_active;
			segmentActiveRighRes = R.drawable.background_green_right_round;

			inactiveColor = com.mirarel.hello_geojit.R.color.white;
			activeColor = R.color.primaryColorDark;
		} else if (instance.theme == Themes.THEME_MINTYGREY.value()) {

			tabActiveRes = R.drawable.mg_watch_tab_active;
			tabInactiveRes = R.drawable.mg_watch_tab_inactive;

			segmentInactiveLeftRes = R.drawable.background_black_left_round;
			segmentActiveLeftRes = R.drawable.background_black_left_active;

			segmentInactiveRightRes = R.drawable.background_black_right_round;
			segmentActiveRighRes = R.drawable.background_black_right_active;

			inactiveColor = R.color.primaryColorDark_black;
			activeColor = com.mirarel.hello_geojit.R.color.white;

		} else if (instance.theme == Themes.THEME_CRYSTALBLACK.value()) {
			tabActiveRes = R.drawable.tab_active_white;
			tabInactiveRes = R.drawable.tab_inactive_white;
			segmentInactiveLeftRes = R.drawable.background_black_left_active;
			segmentActiveLeftRes = R.drawable.background_black_left_round;

			segmentInactiveRightRes = R.drawable.background_black_right_active;
			segmentActiveRighRes = R.drawable.background_black_right_round;
			inactiveColor = com.mirarel.hello_geojit.R.color.white;
			activeColor = R.color.primaryColorDark_black;
		}
	}

	@Override
	public void onInstrumentStateChange(Instrument ins) {
		Message msg  =  new Message();
		msg.obj      =  ins;
	}


	/**
	 * Sends one search entry per scrip code, each carrying the venue, the code and reqType 6,
	 * under the key "SEARCHREQ". The anonymous MessageSource receives the answer as JSON text in
	 * handleMessageInfo, which Gson parses.
	 */
	private void callSymbolSearch(String venueCode, com.weldelin.flipmea.util.ArrayList venueScripCodes){

		try {
			JSONObject reqjson =  new JSONObject();
			JSONArray jArr     =  new JSONArray();
			JSONObject obj     =  null;
			int vSize          =  venueScripCodes.size();

			for (int i=0; i<vSize; i++) {
				obj = new JSONObject();
				obj.put("venuecode", venueCode);
				obj.put("scripcode", venueScripCodes.elementAt(i));
				obj.put("reqType", 6);
				jArr.put(obj);
			}
			reqjson.put("SEARCHREQ", jArr);
			Log.d(TopGainersLosers.class.getSimpleName(), reqjson.toString());

			MDSMessageControllerWIthJsonData.getInstance().sendSymbolSearchWithRequest(new MessageSource() {
				@Override
				public void handleMessageError(String errMessage) {
					dismissProgress();
					MessageHandler.showMessage(MessageHandler.TOAST_MSG, errMessage);
				}

				@Override
				public void handleMessageInfo(String infoMesg) {
					try {
						FullSearchResponseVO responseVOS = new Gson().fromJson(infoMesg, FullSearchResponseVO.class);

						List<SEARCHRESP> resps = responseVOS.getSEARCHRESP();

						// Responses with an ERRORCODE above 0 are skipped whole.
						for (SEARCHRESP resp: resps) {
							if (resp.getERRORCODE() > 0) {
								continue;
							}
							List<RECLIST> recList = resp.getRECLIST();

							// Each record updates only the first item with the same scrip code,
							// due to the break. Example: if two items share code "X", only the
							// earlier one gets names and series.
							for (RECLIST rl: recList) {
								try {

									rl.getErrorCode();
									String venueScripCode = rl.getVenueScripCode();
									String symbolShortName = rl.getScripName();
									for (TopGainerLoserItems item: gainerLoserItemsList) {
										if (venueScripCode!=null && venueScripCode.equals(item.getScripCode())) {
											item.setFullSymbolName(rl.getScripDescription());
											item.setSymbol(symbolShortName);
											item.setExpiryDate(rl.getExpiryDateString());
											item.setOptType(rl.getOptionType());
											item.setStrikePrice(String.valueOf(rl.getStrikePrice()));
											item.setInstrumentType(rl.getInstrumentType());
											item.setSeries(rl.getSeries());
											item.setIsin(rl.getIsin());
											break;
										}
									}

								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Outside the try, so the list refreshes even when parsing fails partway,
					// showing whatever items were filled.
					topGainersnLosersAdapter.notifyDataSetChanged();
				}
			}, reqjson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is created once and reused on later calls; it is cancellable, and show is skipped
	 * if it is already showing.
	 */
	private void showProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {

					if (pd == null) {
						pd = new ProgressDialog(TopGainersLosers.this);

						pd.setMessage(LocaleMsgs.str[57]);
						pd.setTitle("");
						pd.setCancelable(true);

					}

					if (!pd.isShowing())
						pd.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Does nothing if the dialog was never created or is not showing.
	 */
	private void dismissProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
}
