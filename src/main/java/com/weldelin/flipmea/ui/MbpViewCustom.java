/*
 * Shows five levels of bid and ask depth plus day statistics for one instrument and lets the user
 * start orders from it. onCreate takes the instrument either from the active order, with a plain
 * subscription, or from the market-watch row named by the intent. onResume then subscribes to
 * depth through setInstrument and forces a first redraw. Feed callbacks store the newest
 * instrument in instrumentUpdate and post update() to the UI thread, which redraws from that
 * shared field. onDestroy drops the depth subscription first, then the plain one when the flag for
 * it is set.
 */
package com.weldelin.flipmea.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MbpViewCustom extends FlipMeActivity implements Instrument.MbpUpdateListener,
		SymbolAddListener, Instrument.StateChangeListener {

	/**
	 * A Handler built with no arguments binds to the thread that creates the activity, so
	 * TimeHandler can clear a cell's background from a timer thread.
	 */
	public Handler Timerhandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			TextView tv = (TextView) msg.obj;
			tv.setBackgroundDrawable(null);
		};
	};

	private boolean header;

	/**
	 * Set only where this activity itself sent a plain subscribe, so onDestroy never unsubscribes
	 * an instrument it did not subscribe.
	 */
	private volatile boolean unsubscribeInstrument;
	private LinearLayout mbpScrollView;
	private float xPosition, yPosition;
	private ImageView mbpDirection;
	private TextView lastUpdatetimeView, lastTradetimeView;
	/**
	 * True after each feed update and reset to false by setInstrument.
	 */
	private volatile boolean mbpDataUpdated;
	String selectedWatch, selectedIndex;
	private LinearLayout lutlinearlayout2;
	private Instrument instrument;
	private volatile long subscribedTime;
	/**
	 * Index i is depth level i, 0 to 4, for both the bid and the ask side.
	 */
	private TextView bidQ[] = new TextView[5], bidP[] = new TextView[5],
			askQ[] = new TextView[5], askP[] = new TextView[5],
			symbol, ltPValue, change, totalBuyQtyValue, totalSellQtyValue,
			totalTradeQtyValue, dayHighLowValue, openPriceValue,
			prevCloseValue, ceilFloorValue, exchange, percentageChange,
			ltQty;

	private LinearLayout mbp_symbolrow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.marketbyprice);

		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.mbpheader_2);

		mdsManager = MDSMessageController.getInstance();
		// The launching intent must carry extras, and "selectedIndex" and "CurrentWatch" must be
		// non-null Strings, because equals is called on them below.
		header = getIntent().getExtras().getBoolean("header");
		if (!header) {
			headerLayout.setVisibility(View.GONE);
		}
		selectedIndex = (String) getIntent().getExtras().get("selectedIndex");
		selectedWatch = (String) getIntent().getExtras()
				.get("CurrentWatch");

		// Both extras empty means the view was opened for the active order. Its instrument gets a
		// plain subscription and the flag, so the matching unsubscribe happens in onDestroy.
		if (selectedIndex.equals("") && selectedWatch.equals("")) {
			instrument = Workspace.getActiveOrder().instrument;
			instrument.addStateChangeListener(this);
			mdsManager.sendSubscribeMessage(instrument);
			unsubscribeInstrument = true;

		} else {
			// "-1" is treated as the first row, so "-1" reads stocks.get(0).
			if (selectedIndex.equals("-1")) {
				selectedIndex = "0";
			}
			// When the index is not below the watch list size, onCreate stops here and no views or
			// listeners are set up.
			if (MarketWatchFragment.stocks.size() <= Integer
					.parseInt(selectedIndex)) {
				return;
			}
			instrument = MarketWatchFragment.stocks.get(
					Integer.parseInt(selectedIndex)).getInstrument();
		}
		createUiComponents();

		Button backButton = (Button) findViewById(R.id.btnBack_2);
		backButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});

		Button nextButton = (Button) findViewById(R.id.btnNext_2);
		nextButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View view) {

				Intent intent = new Intent(MbpViewCustom.this, OrderForm.class);
				intent.putExtra("OrderType", Order.BUY);
				intent.putExtra("modify", false);

				Workspace.setActiveOrder(new Order(instrument));
				startActivity(intent);
			}
		});

		mbpScrollView = (LinearLayout) findViewById(R.id.mbpview_2);
		mbpScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

				// Returning true on ACTION_DOWN is what lets the view receive the later ACTION_UP.
				// Other actions return false and pass on.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xPosition = (int) event.getX();
					yPosition = (int) event.getY();
					break;

				case MotionEvent.ACTION_UP:
					float currentX = (int) event.getX();
					float currentY = (int) event.getY();

					float deltaX = currentX - xPosition;
					float deltaY = currentY - yPosition;

					// Both coordinates are cut to whole pixels. With a down at (100,50) and an up
					// at (20,60), deltaX is -80 and deltaY is 10. That counts as a right-to-left
					// swipe only if 80 exceeds MIN_DISTANCE and 10 is below MAX_DEVIATION.
					if (Math.abs(deltaX) > Config.MIN_DISTANCE
							&& Math.abs(deltaY) < Config.MAX_DEVIATION) {
						if (deltaX < 0) {
							onRightToLeftSwipe();
							openContextMenu(mbpScrollView);
						} else if (deltaX > 0) {
							onLeftToRightSwipe();

						}
					}
					break;

				default:
					return false;
				}
				return true;
			}
		});
		// Needed so that openContextMenu on a right-to-left swipe, and a long press, build the
		// menu below.
		registerForContextMenu(mbpScrollView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 0 is the one onContextItemSelected handles.
		menu.add(0, 0, 1, LocaleMsgs.str[131]);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:

			// Switches to the MbpView layout with the same extras and the header shown, and clears
			// the user's default-style flag. Finishing this activity triggers its onDestroy, which
			// unsubscribes.
			Intent intent = new Intent().setClass(MbpViewCustom.this,
					MbpView.class);

			intent.putExtra("CurrentWatch", selectedWatch);

			intent.putExtra("header", true);
			intent.putExtra("selectedIndex", "" + selectedIndex);
			User.getInstance().mbpViewDefaultStyle = false;
			finish();
			startActivity(intent);
			break;
		}

		return true;
	}

	/**
	 * May run off the UI thread. The field is written before update() so the posted runnable reads
	 * this instrument, or a newer one if another update lands first.
	 */
	public void onMbpUpdate(Instrument o) {
		mbpDataUpdated = true;
		instrumentUpdate = o;
		update();
	}

	/**
	 * All ids carry the "_2" suffix of this layout. The symbol row is hidden under the same header
	 * flag as the header bar.
	 */
	private void createUiComponents() {
		bidQ[0] = (TextView) findViewById(R.id.bidQ_0_2);
		bidP[0] = (TextView) findViewById(R.id.bidP_0_2);
		askP[0] = (TextView) findViewById(R.id.askP_0_2);
		askQ[0] = (TextView) findViewById(R.id.askQ_0_2);

		bidQ[1] = (TextView) findViewById(R.id.bidQ_1_2);
		bidP[1] = (TextView) findViewById(R.id.bidP_1_2);
		askP[1] = (TextView) findViewById(R.id.askP_1_2);
		askQ[1] = (TextView) findViewById(R.id.askQ_1_2);

		bidQ[2] = (TextView) findViewById(R.id.bidQ_2_2);
		bidP[2] = (TextView) findViewById(R.id.bidP_2_2);
		askP[2] = (TextView) findViewById(R.id.askP_2_2);
		askQ[2] = (TextView) findViewById(R.id.askQ_2_2);

		bidQ[3] = (TextView) findViewById(R.id.bidQ_3_2);
		bidP[3] = (TextView) findViewById(R.id.bidP_3_2);
		askP[3] = (TextView) findViewById(R.id.askP_3_2);
		askQ[3] = (TextView) findViewById(R.id.askQ_3_2);

		bidQ[4] = (TextView) findViewById(R.id.bidQ_4_2);
		bidP[4] = (TextView) findViewById(R.id.bidP_4_2);
		askP[4] = (TextView) findViewById(R.id.askP_4_2);
		askQ[4] = (TextView) findViewById(R.id.askQ_4_2);

		symbol = (TextView) findViewById(R.id.mbp_symbolname_2);
		ltPValue = (TextView) findViewById(R.id.mbpltpvalue_2);
		change = (TextView) findViewById(R.id.mbpchange_2);
		totalBuyQtyValue = (TextView) findViewById(R.id.tbqtyvalue_2);
		totalSellQtyValue = (TextView) findViewById(R.id.tsqtyvalue_2);
		totalTradeQtyValue = (TextView) findViewById(R.id.ttqtyvalue_2);
		dayHighLowValue = (TextView) findViewById(R.id.dayHLvalue_2);
		openPriceValue = (TextView) findViewById(R.id.openValue_2);
		prevCloseValue = (TextView) findViewById(R.id.prvCloseValue_2);
		exchange = (TextView) findViewById(R.id.mbpexchange_2);
		lastUpdatetimeView = (TextView) findViewById(R.id.lutValue_2);
		lutlinearlayout2 = (LinearLayout) findViewById(R.id.linearLayout_lut_2);
		percentageChange = (TextView) findViewById(R.id.percentageChangeValue_2);
		ltQty = (TextView) findViewById(R.id.ltQtyValue_2);
		mbp_symbolrow = (LinearLayout) findViewById(R.id.mbp_symbolrow_2);
		if (!header) {
			mbp_symbolrow.setVisibility(View.GONE);
		}
		symbol.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showSymbolSearch();
			}
		});
		// Tapping a bid price opens a SELL order form and tapping an ask price opens a BUY form,
		// each with the tapped cell's text as "order_price".
		bidP[0].setOnClickListener(onBidClickListener);
		bidP[1].setOnClickListener(onBidClickListener);
		bidP[2].setOnClickListener(onBidClickListener);
		bidP[3].setOnClickListener(onBidClickListener);
		bidP[4].setOnClickListener(onBidClickListener);
		askP[0].setOnClickListener(onAskClickListener);
		askP[1].setOnClickListener(onAskClickListener);
		askP[2].setOnClickListener(onAskClickListener);
		askP[3].setOnClickListener(onAskClickListener);
		askP[4].setOnClickListener(onAskClickListener);
	}

	@Override
	public void onInstrumentUpdate(List<Instrument> newInstruments) {

	}

	private void showSymbolSearch() {
		SymbolSearch.setListener(this);
		Intent intent = new Intent().setClass(MbpViewCustom.this,
				SymbolSearch.class);
		intent.putExtra("Mode", SymbolSearch.ADD_TO_OTHERS);
		startActivity(intent);
	}

	private void updateAuxiliaryValues(Instrument instrument) {
		try {
			Decimal dHigh = instrument.dayHighPrice;
			Decimal dLow = instrument.dayLowPrice;
			int dec = instrument.getLtpDecimalPositions();
			// The range shows only when both ends exist and are non-zero. A high of 0, for
			// example, prints "-".
			if (dHigh != null && dLow != null && dHigh.value() != 0
					&& dLow.value() != 0)
				dayHighLowValue.setText(dHigh.stringValue(dec) + "-"
						+ (dLow != null ? dLow.stringValue(dec) : 0));
			else
				dayHighLowValue.setText("-");

			Decimal open = instrument.openPrice;
			if (open != null)
				openPriceValue.setText(open.stringValue(dec));

			Decimal prevClose = instrument.prevClosePrice;
			if (prevClose != null)
				prevCloseValue.setText(prevClose.stringValue(dec));

			// Zero or negative totals print as "0".
			totalBuyQtyValue
					.setText(instrument.totalBuyQty > 0 ? (""
							+ instrument.totalBuyQty) : "0");

			totalSellQtyValue.setText(instrument.totalSellQty > 0 ? (""
					+ instrument.totalSellQty) : "0");

			totalTradeQtyValue.setText(instrument.totalTradeQty > 0 ? (""
					+ instrument.totalTradeQty) : "0");

			Decimal ceil = instrument.upperCheckLimit;
			Decimal floor = instrument.lowerCheckLimit;

			if (ceil != null && ceilFloorValue != null) {
				ceilFloorValue.setText(ceil.stringValue(dec) + "-"
						+ floor.stringValue(dec));
			}

			// The last-update-time row is only ever made visible for the "MCX" exchange code; for
			// others it keeps its layout visibility.
			if (instrument.exchangeCode.equals("MCX")) {
				lutlinearlayout2.setVisibility(View.VISIBLE);
			}

			String luTime = instrument.luTime;

			if (luTime != null) {
				lastUpdatetimeView.setText(luTime);
			}

			String lastTradeTime = instrument.lastTradeTime;

			if (lastTradeTime != null && lastTradetimeView != null) {
				lastTradetimeView.setText(lastTradeTime);
			}

			String ltQuantity = instrument.lastTradeQty + "";

			if (ltQuantity != null) {
				ltQty.setText(ltQuantity);
				// The quantity text is set, and its row is hidden on every update.
				findViewById(R.id.linearLayout_LtQty_2).setVisibility(
						View.GONE);

			}
			ltPValue.setText(instrument.getLtpStringValue());
			change.setText(instrument.getPriceChangeStringValue());
			exchange.setText(instrument.exchangeCode + "-"
					+ instrument.getFullContract());
			percentageChange.setText("(" + instrument.percentageChangeStr
					+ "%)");
			// A null percentage counts as zero. The sign picks the symbol row background: -1.25
			// gives downred_bg, 0 or null gives nilbrown_bg.
			Decimal percentageChangeValue = instrument.percentageChange == null ? new Decimal(
					0, 2) : instrument.percentageChange;

			int signum = percentageChangeValue.value() > 0 ? 1
					: percentageChangeValue.value() < 0 ? -1 : 0;

			switch (signum) {
			case 1:
				mbp_symbolrow.setBackgroundResource(R.drawable.upgreen_bg);
				break;
			case -1:
				mbp_symbolrow.setBackgroundResource(R.drawable.downred_bg);
				break;
			case 0:
				mbp_symbolrow.setBackgroundResource(R.drawable.nilbrown_bg);
				break;
			default:
				mbp_symbolrow.setBackgroundResource(R.drawable.nilbrown_bg);
				break;
			}

		} catch (Exception ignored) {
			// Any exception while filling these views closes the activity.
			finish();
		}
	}

	public void showMbpView(Instrument newInstrument) {
		setInstrument(newInstrument);
	}

	/**
	 * Registers for depth and subscribes before redrawing, so a feed update arriving right away
	 * finds the listener in place. venueIndex must be a valid index into the Config venue arrays.
	 */
	public void setInstrument(Instrument theInstrument) {
		this.instrument = theInstrument;
		sendMbpSubscriptionMessage();
		updateViewFromModel(instrument);
		mbpDataUpdated = false;
		boolean venueOrderSupport = Config.VENUE_ORDER_SUPPORT[instrument.venueIndex];
		if (!currencyVenue())
			commodityVenue();
	}

	/**
	 * Sends the unsubscribe, and removes the state listener, at most once per time the flag is set,
	 * then clears it.
	 */
	private void unsubsribeCurrentInstrument() {
		if (unsubscribeInstrument)
			if (instrument != null) {
				mdsManager.sendUnSubscribeMessage(instrument);
				instrument.removeStateChangeListener(this);
				unsubscribeInstrument = false;
			}
	}

	private void sendMbpUnsubscriptionMessage() {
		if (instrument != null) {
			mdsManager.sendMbpUnSubscriptionRequest(instrument);
			instrument.removeMbpUpdateListener(this);
		}
	}

	/**
	 * The subscribe time is recorded in milliseconds since the epoch.
	 */
	private void sendMbpSubscriptionMessage() {
		instrument.addMbpUpdateListener(this);
		mdsManager.sendMbpSubscriptionMessage(instrument);
		setSubscribedTime(System.currentTimeMillis());
	}

	/**
	 * Leaves instrumentUpdate pointing at the instrument just drawn, so update() draws the same
	 * object next.
	 */
	private void updateViewFromModel(Instrument instrument) {
		if (Config.VENUES.length > 1) {
			instrument.getVenueName();
		}
		String symbolValue = instrument.getDisplayTest();

		symbol.setText(symbolValue);
		StringBuffer sb = new StringBuffer(25);
		if (!instrument.isNonDerivative()) {

			String strikePriceString = instrument.getStrikePriceString();

			if (strikePriceString.length() > 0) {
				sb.append(strikePriceString);
				sb.append("  ");
			}

			sb.append(instrument.contractDate);
		}

		updatePercentageChange(instrument);
		instrumentUpdate = instrument;

	}

	/**
	 * Newest instrument snapshot; written by feed and state callbacks and read on the UI thread by
	 * update() and updateMbpValues().
	 */
	Instrument instrumentUpdate;

	/**
	 * The three steps run in this order on the UI thread. updateAuxiliaryValues goes last, so its
	 * totals overwrite the ones written by updateMbpValues.
	 */
	public void update() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				updateViewFromModel(instrumentUpdate);
				updateMbpValues();
				updateAuxiliaryValues(instrumentUpdate);
			}
		});
	}

	private void updateMbpValues() {
		// All twenty cells are reset first, so levels a shorter list lacks stay "0". With three
		// buy quantities, rows 3 and 4 show "0".
		for (int i = 0; i < 5; i++) {
			bidQ[i].setText("0");
			bidP[i].setText("0");
			askQ[i].setText("0");
			askP[i].setText("0");
		}
		for (int i = 0; i < 5; i++) {

			// Prices use the instrument's LTP decimal places. An exception skips only the rest of
			// that level's cells, which keep "0".
			try {
				ArrayList buyQs = instrumentUpdate.bestBuyQtys;
				if (buyQs != null && i < buyQs.size()) {
					Object obj = buyQs.elementAt(i);
					if (obj != null)
						bidQ[i].setText(obj.toString());
				}

				ArrayList buyPs = instrumentUpdate.bestBuyPrices;
				if (buyPs != null && i < buyPs.size()) {
					Object obj = buyPs.elementAt(i);
					if (obj != null)
						bidP[i].setText(((Decimal) (obj)).stringValue(instrumentUpdate
								.getLtpDecimalPositions()));
				}

				ArrayList sellPs = instrumentUpdate.bestSellPrices;
				if (sellPs != null && i < sellPs.size()) {
					Object obj = sellPs.elementAt(i);
					if (obj != null)
						askP[i].setText(((Decimal) (obj)).stringValue(instrumentUpdate
								.getLtpDecimalPositions()));
				}

				ArrayList sellQs = instrumentUpdate.bestSellQtys;
				if (sellQs != null && i < sellQs.size()) {
					Object obj = sellQs.elementAt(i);
					if (obj != null)
						askQ[i].setText(obj.toString());
				}
				totalBuyQtyValue.setText(instrumentUpdate.totalBuyQty > 0 ? (""
						+ instrumentUpdate.totalBuyQty) : "");

				totalSellQtyValue
						.setText(instrument.totalSellQty > 0 ? (""
								+ instrument.totalSellQty) : "0");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * venueIndex must be a valid index into VENUE_TYPES.
	 */
	private boolean currencyVenue() {
		// venue type 2 is the currency venue
		return Config.VENUE_TYPES[instrument.venueIndex] == 2;
	}

	private boolean commodityVenue() {
		return instrument.isCommodity();
	}

	private void updatePercentageChange(Instrument instrument) {
		String str = instrument.percentageChangeStr;
	}

	private View.OnClickListener onBidClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			Workspace.setActiveOrder(new Order(instrument));
			Intent intent = new Intent(MbpViewCustom.this, OrderForm.class);
			intent.putExtra("OrderType", Order.SELL);
			intent.putExtra("order_price",
					((TextView) view).getText());
			startActivity(intent);
		}
	};

	MDSMessageController mdsManager;

	private View.OnClickListener onAskClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			Workspace.setActiveOrder(new Order(instrument));
			Intent intent = new Intent(MbpViewCustom.this, OrderForm.class);
			intent.putExtra("OrderType", Order.BUY);
			intent.putExtra("order_price",
					((TextView) view).getText());
			startActivity(intent);

		}
	};

	/**
	 * A timer task that hands its TextView to Timerhandler, which clears the cell's background on
	 * the handler's thread.
	 */
	public class TimeHandler extends TimerTask {

		private TextView TextView;

		TimeHandler(TextView view) {
			TextView = view;
		}

		@Override
		public void run() {
			Message message = new Message();
			message.obj = TextView;
			Timerhandler.sendMessage(message);
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public long getSubscribedTime() {
		return subscribedTime;
	}

	public void setSubscribedTime(long subscribedTime) {
		this.subscribedTime = subscribedTime;
	}

	@Override
	public void onResume() {
		super.onResume();
		MessageHandler.bindDisplayContext(this);
		if (instrument == null)
			return;
		// Order: statistics first, then the depth subscription through showMbpView. onMbpUpdate
		// then redraws at once from cached data without waiting for the feed. After SymbolSearch
		// returns, this is where the new instrument gets its depth subscription.
		updateAuxiliaryValues(instrument);
		showMbpView(instrument);
		onMbpUpdate(instrument);
	}

	/**
	 * Depth is unsubscribed before the plain subscription. The back button and left-to-right swipe
	 * finish the activity, which leads here.
	 */
	@Override
	public void onDestroy() {
		sendMbpUnsubscriptionMessage();
		unsubsribeCurrentInstrument();
		MessageHandler.destroyPopup();
		finish();
		super.onDestroy();
	}

	private void onLeftToRightSwipe() {
		finish();
	}

	private void onRightToLeftSwipe() {

	}

	/**
	 * Called with the symbol picked in SymbolSearch. The old instrument's depth subscription and
	 * state listener are dropped before the field is replaced, otherwise the outgoing instrument
	 * would keep sending updates.
	 */
	@Override
	public void onInstrumentUpdate(Instrument instrument) {

		// Cells are zeroed first so no values from the old instrument remain visible.
		initializeUI();
		sendMbpUnsubscriptionMessage(this.instrument);
		this.instrument = instrument;
		this.instrument.addStateChangeListener(this);
		// Sets the flag so onDestroy later sends the matching unsubscribe for this new instrument.
		// The active order follows the newly picked symbol.
		MDSMessageController.getInstance().sendSubscribeMessage(instrument);
		unsubscribeInstrument = true;
		Workspace.setActiveOrder(new Order(instrument));
	}

	private void initializeUI() {
		bidQ[0].setText("0");
		bidP[0].setText("0");
		askP[0].setText("0");
		askQ[0].setText("0");
		bidQ[1].setText("0");
		bidP[1].setText("0");
		askP[1].setText("0");
		askQ[1].setText("0");
		bidQ[2].setText("0");
		bidP[2].setText("0");
		askP[2].setText("0");
		askQ[2].setText("0");
		bidQ[3].setText("0");
		bidP[3].setText("0");
		askP[3].setText("0");
		askQ[3].setText("0");
		bidQ[4].setText("0");
		bidP[4].setText("0");
		askP[4].setText("0");
		askQ[4].setText("0");
		ltPValue.setText("0");
		change.setText("0");
		totalBuyQtyValue.setText("0");
		totalSellQtyValue.setText("0");
		totalTradeQtyValue.setText("0");
		dayHighLowValue.setText("-");
		openPriceValue.setText("0");
		prevCloseValue.setText("0");
		if (ceilFloorValue != null)
			ceilFloorValue.setText("0");
		percentageChange.setText("0");
		ltQty.setText("0");

	}

	/**
	 * Unlike the no-argument version, this also removes the state listener and uses the controller
	 * singleton directly.
	 */
	private void sendMbpUnsubscriptionMessage(Instrument instrument) {
		if (instrument != null) {
			MDSMessageController.getInstance()
					.sendMbpUnSubscriptionRequest(instrument);
			instrument.removeMbpUpdateListener(this);
			instrument.removeStateChangeListener(this);
		}

	}

	@Override
	public void onInstrumentStateChange(Instrument data) {
		// Only stores the instrument. The screen changes on the next update() call.
		instrumentUpdate = data;
	}

}
