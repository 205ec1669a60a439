/*
 * Shows a live market-by-price screen for one instrument: five bid and ask depth levels plus
 * price, quantity and range statistics. onCreate takes the instrument from the active order or
 * from a row of MarketWatchFragment.stocks, and binds the views. onResume then calls showMbpView,
 * which goes to setInstrument to swap subscriptions with MDSMessageController and to register this
 * activity as the depth listener. Each onMbpUpdate stores the received object in instrumentUpdate
 * and posts a redraw to the UI thread. The redraw reads depth lists from instrumentUpdate and
 * statistics from instrument. The unsubscribeInstrument flag tracks whether this view owns a plain
 * subscription and state listener that onDestroy or a symbol change must release.
 */
package com.weldelin.flipmea.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.watch.MarketWatchFragment;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.Decimal;

import conf.Config;

import java.util.List;
import java.util.TimerTask;

/**
 * Displays the Market by Price View with the data that gets updated dynamically
 */

public class MbpView extends FlipMeActivity implements
		Instrument.MbpUpdateListener, SymbolAddListener,Instrument.StateChangeListener {

	/**
	 * Root layout that receives the swipe touches and is registered for the context menu.
	 */
	private LinearLayout mbpScrollView;
	/**
	 * Five depth rows for each side, index 0 being the first level; createUiComponents fills all
	 * four arrays, and updateMbpValues and initializeUI write into them, so any update before that
	 * binding would fail.
	 */
	private TextView[] bidQ = new TextView[5];
	private TextView[] bidP = new TextView[5];
	private TextView[] askQ = new TextView[5];
	private  TextView[] askP = new TextView[5];
	private TextView symbol , ltPValue , totalBuyQtyValue ;
	private TextView totalSellQtyValue , totalTradeQtyValue , dayHighLowValue , openPriceValue , prevCloseValue,lastTradetimeView,lastUpdatetimeView;
	private TextView avgTradeValue , _52weekHighLowValue , change,exchange,contract, ceilFloorValue,spotPriceView,openInterestView;
	// to paint the change and LTP fields according to the color
	private int color;
	/**
	 * Set to System.currentTimeMillis() each time a depth subscription is sent; volatile so a
	 * write on one thread is visible to readers on another.
	 */
	private volatile long subscribedTime;
	/**
	 * Set true by every depth callback and reset to false at the end of setInstrument.
	 */
	private volatile boolean mbpDataUpdated;
	/**
	 * True while this activity holds a plain subscription plus a state listener on instrument;
	 * unsubsribeCurrentInstrument releases them only while this is true.
	 */
	private volatile boolean unsubscribeInstrument;
	/**
	 * instrument is the subscribed instrument whose statistics are shown; instrumentUpdate is the
	 * latest object passed to a callback or to updateViewFromModel, and it is the source of the
	 * depth lists.
	 */
	private Instrument instrument,instrumentUpdate;
	/**
	 * Touch-down coordinates, truncated to whole pixels, kept between ACTION_DOWN and ACTION_UP
	 * for swipe detection.
	 */
	private float xPosition = 0.0f;
	private float yPosition = 0.0f;
	private LinearLayout lutLinearLayout,mbp_symbolrow;
	/**
	 * Read from the launch extras; both empty means the instrument comes from the active order,
	 * and both are forwarded unchanged when switching to MbpViewCustom.
	 */
	String selectedIndex,selectedWatch;
	private boolean header;
	MDSMessageController mdsManager;
	Order order;
	/**
	 * Clears the background of the TextView carried in msg.obj; it is built with the no-argument
	 * constructor, so messages run on the looper of the thread that constructs the activity.
	 */
	public Handler Timerhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView tv = (TextView)msg.obj;
			tv.setBackgroundDrawable(null);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbp);

		// hide title
		Toolbar mtoolbar = findViewById(R.id.app_bar);
		setSupportActionBar(mtoolbar);
		if(getSupportActionBar()!=null)getSupportActionBar().setDisplayShowTitleEnabled(false);

		TextView titleTextView = findViewById(R.id.title_text);
		titleTextView.setText(R.string.mbp);

		findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mdsManager = MDSMessageController.getInstance();

		// The launch intent must carry extras, because getExtras() is dereferenced directly;
		// header false hides the action bar here and the symbol row in createUiComponents.
		header = this.getIntent().getExtras().getBoolean("header");
		if (!header) {
			getSupportActionBar().hide();
		}

		selectedIndex = (String)this.getIntent().getExtras().get("selectedIndex");
		selectedWatch = (String)this.getIntent().getExtras().get("CurrentWatch");
		order = Workspace.getActiveOrder();
		// Both extras must be present, because equals is called on them. When both are empty, this
		// activity subscribes the active order's instrument itself and adds a state listener, so
		// it sets the flag that lets it release them later.
		if(selectedIndex.equals("") && selectedWatch.equals("")) {
			instrument  = Workspace.getActiveOrder().instrument;
			instrument.addStateChangeListener(this);
			mdsManager.sendSubscribeMessage(instrument);
			unsubscribeInstrument = true;
		}else {
			// "-1" is treated as the first row, so "-1" becomes "0" and stocks.get(0) is used.
			if(selectedIndex.equals("-1")) {
				selectedIndex ="0";
			}
			// An index past the list end returns before any view is bound or button wired. For
			// example, with three stocks, "3" gives 3 <= 3, so instrument stays null and onResume
			// returns early.
			if(MarketWatchFragment.stocks.size() <= Integer.parseInt(selectedIndex)) {
				return;
			}
			instrument = MarketWatchFragment.stocks.get(Integer.parseInt (selectedIndex)).getInstrument();
		}
		// Must run before any updater, because they write to the views bound here.
		createUiComponents();
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish(); 
			}
		});
		
		Button btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Starts a fresh buy order for the shown instrument, replacing the workspace's
				// active order before the form opens.
				Intent intent = new Intent(MbpView.this,OrderForm.class);
				intent.putExtra("OrderType", Order.BUY);
				intent.putExtra("modify", false);
				Order activeOrder = new Order(instrument);
				Workspace.setActiveOrder(activeOrder);
				startActivity(intent);
			}
		});
		// For the two product type codes tested here, the shortcut to the order form is hidden.
		if (order != null && (order.productType == 15 || order.productType == 4)) {
			btnNext.setVisibility(View.GONE);
		}
	    mbpScrollView = (LinearLayout) findViewById(R.id.mbpview);
	    mbpScrollView.setOnTouchListener(new View.OnTouchListener(){
	           public boolean onTouch(View v, MotionEvent touchevent) {
	                // A swipe needs horizontal travel beyond Config.MIN_DISTANCE and vertical
	                // drift below Config.MAX_DEVIATION. For example, down at x=300 and up at x=100
	                // gives deltaX=-200, which counts as right-to-left when 200 exceeds
	                // MIN_DISTANCE. Any action other than down and up returns false.
	                switch (touchevent.getAction()) 
	                { 
	               case MotionEvent.ACTION_DOWN: { 
	                            xPosition = (int) touchevent.getX(); 
	                            yPosition = (int) touchevent.getY(); 
	                            break; 
	                } 
	                case MotionEvent.ACTION_UP: { 
	                    float currentX = (int) touchevent.getX(); 
	                    float currentY = (int) touchevent.getY(); 

	                    // get the distance that the user has swept their
	                    // finger across the screen
	                    float deltaX = currentX - xPosition; 
	                    float deltaY = currentY - yPosition; 

	                    // if the distance is long enough, and not too curved,
	                    // then it's a swipe 
	                    if (Math.abs(deltaX) > Config.MIN_DISTANCE && Math.abs(deltaY) < Config.MAX_DEVIATION) 
	                    { 
	                	// Right-to-left opens this view's context menu and returns at once;
	                	// left-to-right closes the screen and falls through to return true.
	                	if (deltaX < 0) 
			         	{ 
			             	onRightToLeftSwipe();
			             	openContextMenu(mbpScrollView);
			             	return true; 
			         	}  

			         	else if (deltaX > 0) 
			         	{ 
			             		onLeftToRightSwipe();
			         	} 
	                    } 
	                    break;
	                }
	                default:
	                    return false;
	                }
	                           
	                return true; 
	             } 

		});

	    // Registration lets openContextMenu on a swipe, or a long press, show the menu built in
	    // onCreateContextMenu.
	    registerForContextMenu(mbpScrollView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mbp_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// The search icon opens symbol search; the order icon opens a buy order form the same way
		// btnNext does.
		if (id == R.id.action_search) {
			showSymbolSearch();
			return true;
		}
		else if (id == R.id.order_icon)
		{
			Intent intent = new Intent(this,OrderForm.class);
			intent.putExtra("OrderType", Order.BUY);
			intent.putExtra("modify", false);
			Order activeOrder = new Order(instrument);
			Workspace.setActiveOrder(activeOrder);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 0 is the value onContextItemSelected checks; its label comes from the localized
		// message table.
		menu.add(0, 0, 1, LocaleMsgs.str[131]);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Switches to MbpViewCustom with the same extras and marks the user's default style flag.
		// This activity finishes before the new one starts, and true is returned for every item.
		if (item.getItemId() == 0) {
			Intent intent = new Intent().setClass(this,MbpViewCustom.class);
			intent.putExtra("CurrentWatch",selectedWatch);
			intent.putExtra("header", true);
			intent.putExtra("selectedIndex", selectedIndex);
			User user =  User.getInstance();
			user.mbpViewDefaultStyle = true;
			this.finish();
			startActivity(intent);
		}
		return true;
	}

	private void createUiComponents() {
		bidQ[0] = (TextView) findViewById(R.id.bidQ_0);
		bidP[0] = (TextView) findViewById(R.id.bidP_0);
		askP[0] = (TextView) findViewById(R.id.askP_0);
		askQ[0] = (TextView) findViewById(R.id.askQ_0);

		bidQ[1] = (TextView) findViewById(R.id.bidQ_1);
		bidP[1] = (TextView) findViewById(R.id.bidP_1);
		askP[1] = (TextView) findViewById(R.id.askP_1);
		askQ[1] = (TextView) findViewById(R.id.askQ_1);

		bidQ[2] = (TextView) findViewById(R.id.bidQ_2);
		bidP[2] = (TextView) findViewById(R.id.bidP_2);
		askP[2] = (TextView) findViewById(R.id.askP_2);
		askQ[2] = (TextView) findViewById(R.id.askQ_2);

		bidQ[3] = (TextView) findViewById(R.id.bidQ_3);
		bidP[3] = (TextView) findViewById(R.id.bidP_3);
		askP[3] = (TextView) findViewById(R.id.askP_3);
		askQ[3] = (TextView) findViewById(R.id.askQ_3);

		bidQ[4] = (TextView) findViewById(R.id.bidQ_4);
		bidP[4] = (TextView) findViewById(R.id.bidP_4);
		askP[4] = (TextView) findViewById(R.id.askP_4);
		askQ[4] = (TextView) findViewById(R.id.askQ_4);

		symbol = (TextView) findViewById(R.id.mbp_symbolname);
		ltPValue = (TextView) findViewById(R.id.mbpltpvalue);
		change = (TextView) findViewById(R.id.mbpchange);
		totalBuyQtyValue = (TextView) findViewById(R.id.tbqtyvalue);
		totalSellQtyValue = (TextView) findViewById(R.id.tsqtyvalue);
		totalTradeQtyValue = (TextView) findViewById(R.id.ttqtyvalue);
		dayHighLowValue = (TextView) findViewById(R.id.dayHLvalue);
		openPriceValue = (TextView) findViewById(R.id.openValue);
		prevCloseValue = (TextView) findViewById(R.id.prvCloseValue);
		avgTradeValue = (TextView) findViewById(R.id.avgTrdValue);
		_52weekHighLowValue = (TextView) findViewById(R.id._52WeekHighLowValue);
		exchange = (TextView) findViewById(R.id.mbpexchange);
		contract = (TextView) findViewById(R.id.mbpcontract);
		spotPriceView = (TextView) findViewById(R.id.spot_price);
		openInterestView = (TextView) findViewById(R.id.open_interest);
		ceilFloorValue  = (TextView)findViewById(R.id.cellFloorValue);
		lastTradetimeView = (TextView) findViewById(R.id.lttValuee);
		lastUpdatetimeView = (TextView) findViewById(R.id.lutValue);
		lutLinearLayout = (LinearLayout) findViewById(R.id.lutlinearlayoout);
		mbp_symbolrow = (LinearLayout) findViewById(R.id.mbp_symbolrow);
		if(!header) {
			mbp_symbolrow.setVisibility(View.GONE);
		}
		symbol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSymbolSearch();
			}
		});
		// The text colour from the layout is kept as the neutral colour used when the change is
		// zero.
		this.color = change.getCurrentTextColor();
	}

	private void showSymbolSearch() {
		// Registers this activity with SymbolSearch before launching it in ADD_TO_OTHERS mode.
		SymbolSearch.setListener(this);
		Intent intent = new Intent().setClass(this,SymbolSearch.class);
		intent.putExtra("Mode", SymbolSearch.ADD_TO_OTHERS);
		startActivity(intent);
	}

	private void updateAuxiliaryValues(Instrument instrument) {
		// Any exception while filling the fields ends the activity instead of leaving a partly
		// filled screen.
		try {

			if (instrument == null) {
				return;
			}
			Decimal dayHighPrice = instrument.dayHighPrice;
			Decimal dayLowPrice  = instrument.dayLowPrice;
			int decimalPlaces    = instrument.getLtpDecimalPositions();

			if(dayHighPrice != null) {
				// Shows high then low. When the low is null, the ternary yields the integer 0, so
				// a high of 105.5 with two places shows "105.50-0".
				dayHighLowValue.setText(dayHighPrice.stringValue(decimalPlaces)+"-"+(dayLowPrice == null ? 0 :dayLowPrice.stringValue(decimalPlaces)));
			}


			Decimal openPrice = instrument.openPrice;
			if(openPrice != null) {
				openPriceValue.setText(openPrice.stringValue(decimalPlaces));
			}

			Decimal prevClosePrice = instrument.prevClosePrice;
			if(prevClosePrice != null) {
				prevCloseValue.setText(prevClosePrice.stringValue(decimalPlaces));
			}

			Decimal avgTradePrice = instrument.avgTradePrice;
			if(avgTradePrice != null) {
				avgTradeValue.setText(avgTradePrice.stringValue(decimalPlaces));
			}

			Decimal spotPrice = instrument.spotPrice;
			if(spotPrice != null) {
				spotPriceView.setText("Spot Price : "+spotPrice.stringValue(decimalPlaces));
			} else {
				// Once hidden, the spot price row is not made visible again by this class, even if
				// a later update carries a value.
				spotPriceView.setVisibility(View.GONE);
			}

			long  openInterest = instrument.openInterest;
			// Zero open interest is treated as absent and hides the row, which likewise stays
			// hidden.
			if(openInterest != 0) {
				openInterestView.setText("Open Interest : "+openInterest);
			} else {
				openInterestView.setVisibility(View.GONE);
			}
			Decimal _52WeekHigh = instrument._52weekHigh;
			Decimal _52WeekLow  = instrument._52weekLow;
			// The 52-week range is written only when both ends are known; otherwise the previous
			// text remains.
			if((_52WeekHigh != null) && (_52WeekLow!=null)) {
				_52weekHighLowValue.setText(_52WeekHigh.stringValue(decimalPlaces)+"-"+_52WeekLow.stringValue(decimalPlaces));
			}
			// Non-positive totals are shown as "0".
			if(instrument.totalBuyQty > 0){
				totalBuyQtyValue.setText(String.valueOf(instrument.totalBuyQty));
			}
			else {
				totalBuyQtyValue.setText("0");
			}
			if(instrument.totalSellQty > 0){
				totalSellQtyValue.setText(String.valueOf(instrument.totalSellQty));
			}
			else {
				totalSellQtyValue.setText("0");
			}
			if(instrument.totalTradeQty > 0){
				totalTradeQtyValue.setText(String.valueOf(instrument.totalTradeQty));
			}
			else {
				totalTradeQtyValue.setText("0");
			}
			
			Decimal upperCircuitLimit = instrument.upperCheckLimit;
			Decimal lowerCircuitLimit = instrument.lowerCheckLimit;
			if(upperCircuitLimit != null) 
			{
				ceilFloorValue.setText(upperCircuitLimit.stringValue(decimalPlaces)+"-"+(lowerCircuitLimit == null ? 0 : lowerCircuitLimit.stringValue(decimalPlaces)));
			}
			String exchangeCode = instrument.exchangeCode;
			// Only the MCX exchange code reveals the last-update-time row; nothing here hides it
			// again.
			if(exchangeCode.equals("MCX")){
				lutLinearLayout.setVisibility(View.VISIBLE);
			}
			String lastupdatetime = instrument.luTime;
			if(lastupdatetime !=null){
				lastUpdatetimeView.setText(lastupdatetime);
			}
			String lastTradetime = instrument.lastTradeTime;
			if(lastTradetime != null){
				lastTradetimeView.setText(lastTradetime);
			}
			
			String ltpValue = instrument.getLtpStringValue();
			String changevalue = instrument.getPriceChangeStringValue();

			ltPValue.setText(ltpValue);
			// the change field is shown in the same format as the LTP field
			change.setText(changevalue+" : "+instrument.percentageChangeStr+"%");
			exchange.setText(instrument.exchangeCode);
			contract.setText(instrument.getFullContract());

			// The colour follows the sign of the percentage change, with null treated as zero. For
			// example, -0.45 gives changeDir -1 and red text, 1.2 gives green, and 0 restores the
			// layout colour.
			Decimal changePrice = instrument.percentageChange;

			int changeDir = 0;
			if(changePrice == null) {
				changePrice = new Decimal(0,2);
			}
			if(changePrice.value() > 0) {
				changeDir = 1;
			} else if (changePrice.value() < 0) {
				changeDir = -1;
			}
			switch (changeDir) {
			case -1:

				ltPValue.setTextColor(Color.RED);
				// set change field text color according to the change
				change.setTextColor(Color.RED);
				break;
			case 0:
				
				ltPValue.setTextColor(color);
				change.setTextColor(color);

				break;
			case 1:
				ltPValue.setTextColor(Color.parseColor("#008040"));
				change.setTextColor(Color.parseColor("#008040"));
				break;
			}
		} catch (Exception e) {
			finish();
		}
	}

	public void showMbpView(Instrument selectedInstrument) {
		setInstrument(selectedInstrument);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void setInstrument(Instrument newInstrument) {
		// The plain subscription moves to the new instrument while ownership is kept. The old one
		// is released and the flag cleared, the new one is subscribed, and the saved flag is
		// restored, so onDestroy will unsubscribe the new instrument. The state listener is not
		// re-added here.
		boolean ownSubscription = unsubscribeInstrument;
		unsubsribeCurrentInstrument();
		mdsManager.sendSubscribeMessage(newInstrument);
		unsubscribeInstrument = ownSubscription;
		// Depth for the old instrument is dropped before the field changes, because
		// sendMbpUnsubscriptionMessage reads the field. When onResume passes the same instrument,
		// this unsubscribes and resubscribes it.
		if(this.instrument != null) {
			sendMbpUnsubscriptionMessage();
		}
		this.instrument = newInstrument;
		sendMbpSubscriptionMessage();
		updateViewFromModel(this.instrument);
		mbpDataUpdated = false;
		boolean orderSupport = Config.VENUE_ORDER_SUPPORT[instrument.venueIndex];
		if (!currencyVenue()) {
			commodityVenue();
		}
	}

	/**
	 * Unsubscribes, and removes the state listener added with the subscription, only while the flag
	 * is set and an instrument exists, and clears the flag so it is sent once.
	 */
	private void unsubsribeCurrentInstrument() {
		if (unsubscribeInstrument) {
			if(this.instrument != null) {
				mdsManager.sendUnSubscribeMessage(instrument);
				instrument.removeStateChangeListener(this);
				unsubscribeInstrument = false;
			}
		}
	}

	/**
	 * Uses the field mdsManager, so it must run before clearAllData nulls it; the overload below
	 * takes the instrument as a parameter and fetches the controller singleton instead.
	 */
	private void sendMbpUnsubscriptionMessage() {
		if(this.instrument != null) {
			mdsManager.sendMbpUnSubscriptionRequest(instrument);
			instrument.removeMbpUpdateListener(this);
		}
	}

	private void sendMbpSubscriptionMessage() {		
		// The listener is registered before the request is sent, so any update delivered in
		// response already has a receiver; instrument must be non-null here.
		instrument.addMbpUpdateListener(this);
		mdsManager.sendMbpSubscriptionMessage(instrument);
		setSubscribedTime(System.currentTimeMillis());
	}

	private void updateViewFromModel(Instrument instrument) {
		int venueLength = Config.VENUES.length;
		if (venueLength > 1) {
			instrument.getVenueName();
		}
		String displayString = instrument.getDisplayTest();
		// Sets the header text, and then points instrumentUpdate at this instrument, so depth can
		// render before the first callback arrives.
		symbol.setText(displayString);
		StringBuffer str = new StringBuffer(25);
		if (!instrument.isNonDerivative()) {
			String strikePrice = instrument.getStrikePriceString();
			if (strikePrice.length() > 0) {
				str.append(strikePrice);
				str.append("  ");
			}
			str.append(instrument.contractDate);
		}
		this.instrumentUpdate = instrument;
	}

	public void updateMBP() {
		// Callbacks can arrive off the main thread, so redraws are posted to it; the fields are
		// read when the runnable runs, not when it is posted.
		runOnUiThread(new Runnable(){
			public void run() {
				updateAuxiliaryValues(instrument );
				updateMbpValues();
			}
		});
	}

	private void updateMbpValues() {
		// Every cell is zeroed first, so levels beyond a list's length read "0"; for example,
		// three buy levels leave rows 3 and 4 at "0".
		for (int i = 0; i < 5; i++) {
			bidQ[i].setText("0");
			bidP[i].setText("0");
			askQ[i].setText("0");
			askP[i].setText("0");
		}
		for (int i = 0; i < 5; i++) {
			Object data;
			// Each row has its own try, so a failing element, such as a price that is not a
			// Decimal, only logs and skips the rest of that row.
			try {
				data = null;
				ArrayList bestBuyQtys = instrumentUpdate.bestBuyQtys;
			
				if ((bestBuyQtys != null) && (i < bestBuyQtys.size())) {
					data = bestBuyQtys.elementAt(i);
					if(data != null) {
					bidQ[i].setText(data.toString());
					}
					data = null;
				}
				ArrayList bestBuyPrices = instrumentUpdate.bestBuyPrices;
				if ((bestBuyPrices != null) && (i < bestBuyPrices.size())) {
					data = bestBuyPrices.elementAt(i);
					if(data != null) {
						bidP[i].setText(((Decimal)data).stringValue(instrumentUpdate.getLtpDecimalPositions()));
					}
					data = null;
				}
				ArrayList bestSellPrices = instrumentUpdate.bestSellPrices;
				if ((bestSellPrices != null) && (i < bestSellPrices.size())) {
					data = bestSellPrices.elementAt(i);
					if(data != null) {
					askP[i].setText(((Decimal)data).stringValue(instrumentUpdate.getLtpDecimalPositions()));
					}
					data = null;
				}
				ArrayList bestSellQtys = instrumentUpdate.bestSellQtys;
				if ((bestSellQtys != null) && (i < bestSellQtys.size())) {
					data = bestSellQtys.elementAt(i);
					if(data != null) {
					askQ[i].setText(data.toString());
					}
					data = null;
				}
				if(instrumentUpdate.totalBuyQty > 0){
					totalBuyQtyValue.setText(String.valueOf(instrumentUpdate.totalBuyQty));
				}
				else {
					totalBuyQtyValue.setText("0");
				}
				if(instrument.totalSellQty > 0){
					totalSellQtyValue.setText(String.valueOf(instrument.totalSellQty));
				}
				else {
					totalSellQtyValue.setText("0");
				}	
			
			} catch (Exception ex) {
				Log.d("updateMbpValues",ex.toString());
			}
		}
	}

	private boolean currencyVenue() {
		// Compares the venue's type code from Config.VENUE_TYPES with 2; venueIndex must be a
		// valid index into that array.
		return Config.VENUE_TYPES[instrument.venueIndex] == 2;
	
	}

	private boolean commodityVenue(){
		return instrument.isCommodity();
	}

	public long getSubscribedTime() {
		return subscribedTime;
	}

	public void setSubscribedTime(long subscribedTime) {
		this.subscribedTime = subscribedTime;
	}

	public void onMbpUpdate(Instrument instrument) {
		// Stores the callback's object as the depth source and schedules a redraw.
		mbpDataUpdated = true;
		this.instrumentUpdate = instrument;
		updateMBP();
	}

	public void onResume() {
		super.onResume();
		// The display context is bound before the null check, so a screen opened with an
		// out-of-range index is still bound. Every resume then re-runs setInstrument and forces
		// one redraw through onMbpUpdate.
		MessageHandler.bindDisplayContext(MbpView.this);
		if (instrument == null) {
			return;
		}
		updateAuxiliaryValues(instrument);
		this.showMbpView(instrument);
		onMbpUpdate(instrument);
	}

	public void onDestroy() {
		// Both unsubscriptions need mdsManager and instrument, so they must run before
		// clearAllData nulls those fields.
		this.sendMbpUnsubscriptionMessage();
		this.unsubsribeCurrentInstrument();
		MessageHandler.destroyPopup();
		clearAllData();
		finish();
		super.onDestroy();
	}

	private void onLeftToRightSwipe() {
		finish();
	}

	
	private void onRightToLeftSwipe() {

	}

	public void onInstrumentUpdate(Instrument newInstrument) {
		// Resets the placeholders, releases the old depth and plain subscriptions, and then takes
		// the new instrument with a fresh plain subscription, state listener and active order. No
		// depth subscription is sent here; setInstrument, called from onResume, makes it.
		initializeUI();
		sendMbpUnsubscriptionMessage(instrument);
		unsubsribeCurrentInstrument();
		instrument = newInstrument;
		instrument.addStateChangeListener(this);
		MDSMessageController.getInstance().sendSubscribeMessage(instrument);
		unsubscribeInstrument = true;
		Order activeOrder = new Order(instrument);
		Workspace.setActiveOrder(activeOrder);
		
	}

	public void onInstrumentUpdate(List<Instrument> list) {
	}

	private void clearAllData() {
		// Nulls the references so late callbacks find no instrument; updateAuxiliaryValues returns
		// on null, and updateMbpValues logs per row.
		instrument = null;
		mdsManager = null;
		instrumentUpdate = null;
	}

	private void initializeUI() {
		// Placeholders shown while a new instrument has no data yet.
		bidQ[0].setText("0");
		bidP[0].setText("0.00");
		askP[0].setText("0.00");
		askQ[0].setText("0");
		bidQ[1].setText("0");
		bidP[1].setText("0.00");
		askP[1].setText("0.00");
		askQ[1].setText("0");
		bidQ[2].setText("0");
		bidP[2].setText("0.00");
		askP[2].setText("0.00");
		askQ[2].setText("0");
		bidQ[3].setText("0");
		bidP[3].setText("0.00");
		askP[3].setText("0.00");
		askQ[3].setText("0");
		bidQ[4].setText("0");
		bidP[4].setText("0.00");
		askP[4].setText("0.00");
		askQ[4].setText("0");
		ltPValue.setText("0");
		change.setText("0");
		totalBuyQtyValue.setText("0");
		totalSellQtyValue.setText("0");
		totalTradeQtyValue.setText("0");
		dayHighLowValue.setText("000.00 - 000.00");
		openPriceValue.setText("000.00");
		prevCloseValue.setText("000.00");
		avgTradeValue.setText("000.00");
		_52weekHighLowValue.setText("00.00-00.00");
		ceilFloorValue.setText(" 00.00-00.00");
	}
	
	private void sendMbpUnsubscriptionMessage(Instrument instrument) {
		if(instrument != null) {
			MDSMessageController.getInstance().sendMbpUnSubscriptionRequest(instrument);
			instrument.removeMbpUpdateListener(this);
		}
	}

	/**
	 * TimerTask that runs on the timer's thread and hands its TextView to Timerhandler, so the
	 * background is cleared on that handler's looper.
	 */
	public class TimeHandler extends TimerTask {
		private TextView tv;
		TimeHandler(TextView tv) {
			this.tv = tv;
		}
		public void run() {
			Message msg = new Message();
			msg.obj = tv;
			 Timerhandler.sendMessage(msg);
		    try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
				Log.d("ERROR",e.toString());
			}
		}
	}

	@Override
	public void onInstrumentStateChange(Instrument instrument) {
		// Stores the changed instrument as the depth source without forcing a redraw; the next
		// depth callback or resume shows it.
		this.instrumentUpdate = instrument;
	}

}
