/*
 * Shows one market instrument: a header with symbol, exchange, contract, last price and change, a
 * 52-week range plot, a tabbed pager and a chart that can be shown or hidden. onCreate takes the
 * instrument from the active order or from MarketWatchFragment.stocks by selectedIndex. For the
 * fund and "trading_ideasNew" contexts it first sends an ISIN symbol search; handleMessageInfo
 * then restarts the activity with context "orderstatus". Once the instrument is known, the
 * activity registers as its state-change listener, so each live tick feeds the graph lists and
 * calls update(), which redraws the header on the UI thread. The menu, buttons and rotation open
 * other screens by first setting a new Order as the Workspace active order. onDestroy detaches the
 * listener and the chart view.
 */
package com.weldelin.flipmea.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.symbolsearch.vos.FullSearchResponseVO;
import com.weldelin.flipmea.symbolsearch.vos.RECLIST;
import com.weldelin.flipmea.symbolsearch.vos.SEARCHRESP;
import com.weldelin.flipmea.ui.adapters.MultiViewPagerAdapter;
import com.weldelin.flipmea.ui.custom.melteLin.fragments.ChartFragment;
import com.weldelin.flipmea.ui.customtab.PagerSlidingTabStrip;
import com.weldelin.flipmea.ui.fragments.FundRecItemFragment;
import com.weldelin.flipmea.ui.optionchain.FutureAndOption;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.report.TopGainersLosers;
import com.weldelin.flipmea.ui.watch.MarketWatchFragment;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.RetrieveSharedPreference;
import com.weldelin.flipmea.util.SaveSharedPreference;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.enums.Themes;
import com.weldelin.flipmea.widgets.SimpleGraphView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import conf.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiView extends FlipMeActivity implements OnClickListener, Instrument.StateChangeListener, MDSMessageController.IChartMessage, MessageSource {
	private TextView symbol, exchangeName, ltPrice, percentage, change, contract;
	private TextView lastTradedTime;
	private TextView lastUpdatedTime;
	Button btnOrder, btnBack;
	private ImageView arrow;
	private LinearLayout graphContainer, lutContainer;
	private TextView tvPoweredBy;
	Instrument selectedInstrument;

	private ProgressDialog progressDialog;
	private ViewPager mPager;
	private MultiViewPagerAdapter multiViewPagerAdapter;
	private TextView showOrHide;
	private ImageView statusImg;
	private TextView bbPrice;
	private TextView bsPrice;
	private String selectedIndex;
	private PagerSlidingTabStrip tabs;
	private float prevPrice;

	private SettingsData instance;

	private TextView exchange;
	private String context;
	private int themeTextColor;
	private int xPosition;
	private int yPosition;

	/**
	 * Static, so it is shared by every instance. While true, rotation is ignored in
	 * onConfigurationChanged. onResume sets it back to false.
	 */
	public static boolean fromOptionChain = false;
	private ImageView fullImageView;
	/**
	 * Created as a field, so it is bound to the thread that builds the activity. TimeHandler tasks
	 * run on the Timer thread and post the flashed price view here, so that its background and
	 * theme text colour are restored on the UI thread.
	 */
	public Handler Timerhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView tv = (TextView) msg.obj;
			tv.setBackgroundDrawable(null);
			tv.setTextColor(themeTextColor);
		}
	};
	SimpleGraphView graphObject = null;

	/**
	 * Two lists: points from chart messages and points from live ticks. Copy-on-write lets the
	 * lists be iterated while ticks add to them.
	 */
	List<GraphValues> graphValuesList_Server = new CopyOnWriteArrayList<GraphValues>();
	List<GraphValues> graphValuesList_Update = new CopyOnWriteArrayList<GraphValues>();
	/**
	 * Four and ten hours, in seconds.
	 */
	long openTime = 4 * 3600;
	long closeTime = 10 * 3600;
	float lowest = 0;
	float highest = 0;
	/**
	 * Counts ticks kept by onInstrumentStateChange. When it reaches REFRESH_TICK_SIZE (10), the
	 * update list is thinned and the count goes back to zero.
	 */
	int refreshTicks = 0;
	SimpleDateFormat sdfOut = new SimpleDateFormat("yyyyMMddhhmm", Locale.getDefault());
	SimpleDateFormat sdfIn = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
	private int REFRESH_TICK_SIZE = 10;
	private float curPrice = 0;
	private boolean pageLoaded = false;
	/**
	 * Set true by the first chart message.
	 */
	private boolean graphInitial;
	private String MULTIVIEWCHARTOPTION = "MULTIVIEWCHARTOPTION";
	/**
	 * One timer thread runs every scheduled flash-reset task, in schedule order.
	 */
	private Timer updateBackGround = new Timer();
	private boolean isConnectionOpnned = false;

	MDSMessageController mdsController;

	@Override
	protected void onDestroy() {
		// Removing the listener stops the instrument from calling back into a destroyed activity.
		// Clearing the chart view does the same for the MDS controller. If either step throws, the
		// activity is finished instead.
		try {
			if (this.selectedInstrument != null) {
				this.selectedInstrument.removeStateChangeListener(this);
			}
			if (this.mdsController != null) {
				this.mdsController.setChartView(null);
			}
			super.onDestroy();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiview);
		Toolbar toolbar = findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		this.instance = SettingsData.getInstance(this);
		// Writes "1" on every create, so initializeWebView below starts with the chart hidden,
		// whatever the user chose last time.
		save(MULTIVIEWCHARTOPTION, "1", true);

		if (this.instance.theme == Themes.THEME_AQUABLUE.value()) {
			this.themeTextColor = Color.BLACK;
		} else {
			this.themeTextColor = Color.WHITE;
		}

		mdsController = MDSMessageController.getInstance();
		Bundle bundle = getIntent().getExtras();
		context = (String) bundle.get("context");
		// Support for fund details navigation: resolve the instrument by ISIN first
		if (context != null && context.equals(FundRecItemFragment.class.getSimpleName())) {
			// Returns before any view is bound and shows only the progress dialog. The restart
			// from handleMessageInfo brings the context "orderstatus", which then takes the
			// active-order branch below. symbolSearchCalled is per instance, so the restart relies
			// on the changed context, not on this flag.
			if (!symbolSearchCalled) {
				selectedInstrument = Workspace.getActiveOrder().instrument;
				showProgress();
				symbolSearchCalled = true;
				callSymbolSearchWithISIN();
				return;
			}
		} else if (context != null && context.equalsIgnoreCase("trading_ideasNew")) {
			if (!symbolSearchCalled) {
				selectedInstrument = Workspace.getActiveOrder().instrument;
				showProgress();
				symbolSearchCalled = true;
				callSymbolSearchWithISIN();
				return;
			}
		}
		selectedIndex = (String) bundle.get("selectedIndex");
		// In these contexts the instrument comes from the Workspace active order. With no active
		// order the screen closes.
		if (context != null && (context.equals("orderstatus") || context.equals("trading_ideas") || context.equals("portfolio") || context.equals("marketwatch") || context.equals(TopGainersLosers.class.getSimpleName()) || context.equals(FundRecItemFragment.class.getSimpleName()))) {
			Order o = Workspace.getActiveOrder();
			if (o == null) {
				finish();
				return;
			}
			selectedInstrument = o.instrument;
		} else if (selectedIndex == null) {
			FirebaseCrashlytics.getInstance().log(new Throwable("selectedIndex is null from " + this.context).toString());
			finish();
            return;
        } else {
            // Expects selectedIndex to be a numeric index within MarketWatchFragment.stocks.
            selectedInstrument = MarketWatchFragment.stocks.get(Integer.parseInt(selectedIndex)).getInstrument();
        }
		if (selectedInstrument == null) {
			finish();
			return;
		}
		TextView multiviewTitle = (TextView) findViewById(R.id.title_text);
		multiviewTitle.setText(getString(R.string.multiview));

		View headerBack = findViewById(R.id.header_linearlayout_back);
		headerBack.setOnClickListener((new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}));

		symbol = (TextView) findViewById(R.id.mv_symbol);
		exchangeName = (TextView) findViewById(R.id.mv_exchangeNamme);
		ltPrice = (TextView) findViewById(R.id.mv_ltp);
		percentage = (TextView) findViewById(R.id.mv_perchange);
		change = (TextView) findViewById(R.id.mv_change);
		contract = (TextView) findViewById(R.id.mv_Contract);
		btnOrder = (Button) findViewById(R.id.mv_btnorder);
		btnBack = (Button) findViewById(R.id.mv_btnMvBack);
		arrow = (ImageView) findViewById(R.id.arrow);
		this.lastTradedTime = (TextView) findViewById(R.id.lastTradedTime);

		this.showOrHide = ((TextView) findViewById(R.id.showorhide));

		graphContainer = (LinearLayout) findViewById(R.id.llgraph);

		this.lastUpdatedTime = ((TextView) findViewById(R.id.lastUpdatedTime));

		lutContainer = (LinearLayout) findViewById(R.id.lutContainer);

		tvPoweredBy = (TextView) findViewById(R.id.tvPoweredByMV);
		tvPoweredBy.setVisibility(View.INVISIBLE);

		btnOrder.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		// Subscribe for live updates when opened from trading ideas or order status
		if (context != null && (context.equals("trading_ideas") || context.equals("orderstatus"))) mdsController.sendSubscribeMessage(selectedInstrument);

		// Registered before the first header fill, so later ticks reach onInstrumentStateChange
		// and update().
		selectedInstrument.addStateChangeListener(this);

		setSymbolDetails(selectedInstrument);
		updateWatchDetails(selectedInstrument);
		update52WeekPlot(selectedInstrument);
		multiviewTitle.setText(this.selectedInstrument.symbol);
		this.lastTradedTime.setText(this.selectedInstrument.lastTradeTime);
		mPager = (ViewPager) findViewById(R.id.viewPager);
		multiViewPagerAdapter = new MultiViewPagerAdapter(MultiView.this, getSupportFragmentManager(), selectedInstrument);
		mPager.setAdapter(multiViewPagerAdapter);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(mPager);

		initializeWebView();
		this.fullImageView = ((ImageView) findViewById(R.id.fullView));
		this.fullImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MultiView.this.openGraph();
			}
		});
		this.showOrHide.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Flips the stored option: any value other than "0" becomes "0" (show chart and
				// load the fragment), and "0" becomes "1" (hide). For example, after onCreate
				// stores "1", the first tap shows the chart.
				String currentOption = RetrieveSharedPreference.getInstance().retriveSharedPreferenceInfo(MultiView.this, MultiView.this.MULTIVIEWCHARTOPTION, "1");
				String options = "1";
				if (!currentOption.equals("0")) {
					options = "0";
				}
				MultiView.this.webviewShowHide(options);
				MultiView.this.save(MultiView.this.MULTIVIEWCHARTOPTION, options, false);
			}
		});


		// The last-updated time row is shown only for commodities.
		if (selectedInstrument.isCommodity()) {
			lutContainer.setVisibility(View.VISIBLE);
		} else {
			lutContainer.setVisibility(View.GONE);
		}
	}


	/**
	 * Replaces whatever is in the container with a new ChartFragment, so each "show" builds a
	 * fresh chart.
	 */
	private void loadChartFragment() {
		ChartFragment fragment = ChartFragment.newInstance(selectedInstrument);
		getSupportFragmentManager().beginTransaction().replace(com.mirarel.hello_geojit.R.id.container, fragment).commit();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Clears the static flag so that later rotations open the graph again.
		MultiView.fromOptionChain = false;
		MessageHandler.bindDisplayContext(this);

		RetrieveSharedPreference.getInstance().retriveSharedPreferenceInfo(this, this.MULTIVIEWCHARTOPTION, "1");
		super.onResume();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.mv_btnorder) {
			callOrderActivity(1);
		} else if (v.getId() == R.id.mv_btnMvBack) {
			finish();
		}
	}


	/**
	 * orderType is 1 from the order button and the buy icon, and 2 from the sell icon. A fresh
	 * Order for the instrument becomes the active order before OrderForm starts with modify=false.
	 */
	private void callOrderActivity(int orderType) {
		Intent orderIntent = new Intent(MultiView.this, OrderForm.class);
		orderIntent.putExtra("OrderType", orderType);
		orderIntent.putExtra("modify", false);
		Order newOrder = new Order(selectedInstrument);
		Workspace.setActiveOrder(newOrder);
		startActivity(orderIntent);
	}


	/**
	 * Ignores data for any other scrip code or venue. Each time is converted by
	 * convertLtmToGraphTime, and points at or before the shift (result < 1) are dropped. For
	 * example, "09:15:00" gives 33300 - 19800 = 13500 and is kept, while "05:30:00" gives 0 and is
	 * skipped. prevPrice ends as the last kept price. Expects prices to be at least as long as
	 * times.
	 */
	public synchronized void handleChartData(String scripCode, int venueIndex, String[] times, float[] prices) {
		if (scripCode == null || !scripCode.equals(selectedInstrument.scripCode) || venueIndex != selectedInstrument.venueIndex) {
			return;
		}
		int timeLen = times.length;

		for (int i = 0; i < timeLen; ++i) {
			if (timeLen < 0) {
				return;
			}
			GraphValues gv = new GraphValues();
			gv.setFirstDate(convertLtmToGraphTime(times[i]));

			if (gv.getFirstDate() < 1)
				continue;
			gv.setFirst(prices[i]);
			prevPrice = gv.getFirst();
			graphValuesList_Server.add(gv);
		}

		update();
	}

	@Override
	public void handleMessageInfo(String message) {
		// Handle Fund Details Navigation Response..
		if (context != null && context.equals(FundRecItemFragment.class.getSimpleName())) {
			Gson gson = new Gson();
			FullSearchResponseVO responseVO = gson.fromJson(message, FullSearchResponseVO.class);
			for (SEARCHRESP searchresp : responseVO.getSEARCHRESP()) {
				if (searchresp.getERRORCODE() == 0) {
					for (RECLIST reclist : searchresp.getRECLIST()) {
						if (reclist.getErrorCode() == 0) {
							selectedInstrument.scripCode = reclist.getVenueScripCode();
							selectedInstrument.symbol = reclist.getScripName();
							selectedInstrument.securityName = reclist.getScripDescription();
							selectedInstrument.isin = reclist.getIsin();
							selectedInstrument.tickSize = reclist.getTickSize();

							Workspace.setActiveOrder(new Order(selectedInstrument));
							finish();
							startActivity(getIntent().putExtra("CurrentWatch", "").putExtra("selectedIndex", "").putExtra("selectedInstrument", selectedInstrument).putExtra("context", "orderstatus"));
							break;

						}
					}
				}
			}
		}
		// Handle Symbol Search Response For New Trading Ideas...
		if (context != null && context.equalsIgnoreCase("trading_ideasNew")) {
			Gson gson = new Gson();
			FullSearchResponseVO responseVO = gson.fromJson(message, FullSearchResponseVO.class);
			for (SEARCHRESP searchresp : responseVO.getSEARCHRESP()) {
				if (searchresp.getERRORCODE() == 0) {
					for (RECLIST reclist : searchresp.getRECLIST()) {
						if (reclist.getErrorCode() == 0) {
							selectedInstrument.scripCode = reclist.getVenueScripCode();
							selectedInstrument.symbol = reclist.getScripName();
							selectedInstrument.securityName = reclist.getScripDescription();
							selectedInstrument.isin = reclist.getIsin();
							selectedInstrument.tickSize = reclist.getTickSize();

							Workspace.setActiveOrder(new Order(selectedInstrument));
							finish();
							startActivity(getIntent().putExtra("CurrentWatch", "").putExtra("selectedIndex", "").putExtra("selectedInstrument", selectedInstrument).putExtra("context", "orderstatus"));
							break;

						}
					}
				}
			}
		}
		hideProgress();
	}

	@Override
	public void handleMessageError(String arg1) {
		hideProgress();
	}

	@Override
	public void onInstrumentStateChange(Instrument instrument) {
		GraphValues gv = new GraphValues();
		gv.setFirstDate(convertLtmToGraphTime(instrument.lastTradeTime));
		if (gv.getFirstDate() < 1) {
			return;
		}
		refreshTicks++;
		gv.setFirst(Float.valueOf(instrument.getLtpStringValue()).floatValue());
		curPrice = gv.getFirst();
		graphValuesList_Update.add(gv);

		if (refreshTicks >= REFRESH_TICK_SIZE) {
			resetGraphUpdateValues();
			refreshTicks = 0;
		}
		update();
	}

	/**
	 * runOnUiThread runs the body at once when already on the UI thread, and otherwise posts it,
	 * because the views may only be touched there.
	 */
	public void update() {
		runOnUiThread(new Runnable() {
			public void run() {
				updateInstrumentData();
				if (MultiView.this.graphInitial) {
				}
				updateWatchDetails(MultiView.this.selectedInstrument);
				update52WeekPlot(MultiView.this.selectedInstrument);
			}
		});
	}

	/**
	 * Decides orientation from the display size: equal width and height count as square, width
	 * less than height as portrait, and anything else as landscape.
	 */
	public int getScreenOrientation() {
		Display getOrient = getWindowManager().getDefaultDisplay();
		int orientation = Configuration.ORIENTATION_UNDEFINED;
		if (getOrient.getWidth() == getOrient.getHeight()) {
			orientation = Configuration.ORIENTATION_SQUARE;
		} else if (getOrient.getWidth() < getOrient.getHeight()) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		} else
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		return orientation;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation is ignored while the static option-chain flag is set.
		if (fromOptionChain) {
			return;
		}
		if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			// Outside "orderstatus", the instrument is read again from MarketWatchFragment.stocks
			// by selectedIndex. A blank, "null" or out-of-range index opens nothing. A null context
			// counts as outside "orderstatus".
			if ("orderstatus".equals(context)) {
				openGraph();
			} else {
				try {
					Intent graphIntent = new Intent().setClass(this, Graph.class);
					graphIntent.putExtra("orient", true);
					if (((this.selectedIndex == null) || (this.selectedIndex.equals("")) || (this.selectedIndex.equals("null"))))
						return;
					int index = Integer.parseInt(this.selectedIndex);
					if (index >= MarketWatchFragment.stocks.size()) {
						return;
					}
					// Graph reads the instrument from the active order, so the order is set from
					// the stored index before the start. A non-numeric index lands in the catch.
					Workspace.setActiveOrder(new Order(MarketWatchFragment.stocks.get(index).getInstrument()));

					startActivity(graphIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds text like "NSEFO-<type name>-<contract>". The type name is added only for NSEFO,
	 * NSECD and MCX with type > 0, and it is looked up at type - 1. For example, type 2 reads
	 * INSTRUMENT_TYPE_FULL_NAMES[1]. Without an exchange code or contract, only the symbol is set.
	 */
	private void setSymbolDetails(Instrument selectinstrument) {
		if (selectinstrument == null)
			return;
		this.symbol.setText(selectinstrument.symbol);

		if ((selectinstrument.exchangeCode == null) || (selectinstrument.getContract() == null)) {
			return;
		}
		StringBuffer details = new StringBuffer();
		details.append(selectinstrument.exchangeCode);
		if (((selectinstrument.exchangeCode.equals("NSEFO")) || (selectinstrument.exchangeCode.equals("NSECD")) || (selectinstrument.exchangeCode.equals("MCX")))) {
			if (selectinstrument.type > 0) {
				details.append("-");
				details.append(Config.INSTRUMENT_TYPE_FULL_NAMES[(selectinstrument.type - 1)]);
			}
		}
		if (selectinstrument.getContract() != null) {
			details.append("-");
			details.append(selectinstrument.getContract());
		}
		this.exchangeName.setText(details.toString());
	}

	private void updateWatchDetails(Instrument selectedInstrument) {
		if (selectedInstrument == null) {
			return;
		}
		this.lastTradedTime.setText(selectedInstrument.lastTradeTime);

		// A luTime of "00:00:00" leaves the previous last-updated text unchanged.
		if ((selectedInstrument.luTime != null) && (!selectedInstrument.luTime.equals("00:00:00")))
			this.lastUpdatedTime.setText(selectedInstrument.luTime);
		this.contract.setText(selectedInstrument.getFullContract());
		this.ltPrice.setText(selectedInstrument.getLtpStringValue());
		this.percentage.setText("(" + selectedInstrument.percentageChangeStr + "%)");

		this.change.setText(selectedInstrument.getPriceChangeStringValue());
		// Reduces the price-change direction to -1, 0 or 1 for the switch.
		int selectedIndex = selectedInstrument.getLastTradePriceChangeDirection();
		if (selectedIndex > 0) {
			selectedIndex = 1;
		} else if (selectedIndex < 0) {
			selectedIndex = -1;
		} else {
			selectedIndex = 0;
		}

		switch (selectedIndex) {
			case -1:
				ltPrice.setBackgroundColor(getResources().getColor(R.color.textRed));
				if (instance.theme == Themes.THEME_AQUABLUE.value()) {
					ltPrice.setTextColor(Color.WHITE);
				} else {
					ltPrice.setTextColor(Color.BLACK);
				}
				// The red or green flash is reset after 1000 ms through TimeHandler and
				// Timerhandler. Each up or down tick schedules another reset.
				updateBackGround.schedule(new TimeHandler(ltPrice), 1000);
				arrow.setBackgroundResource(R.drawable.round_red_down);
				break;
			// An unchanged price clears the flash at once, schedules nothing and leaves the arrow
			// as it was.
			case 0:
				if (instance.theme == Themes.THEME_AQUABLUE.value()) {
					ltPrice.setTextColor(Color.BLACK);
				} else {
					ltPrice.setTextColor(Color.WHITE);
				}
				ltPrice.setBackgroundColor(Color.TRANSPARENT);
				break;
			case 1:
				ltPrice.setBackgroundColor(getResources().getColor(R.color.textGreen));
				if (instance.theme == Themes.THEME_AQUABLUE.value()) {
					ltPrice.setTextColor(Color.WHITE);
				} else {
					ltPrice.setTextColor(Color.BLACK);
				}
				updateBackGround.schedule(new TimeHandler(ltPrice), 1000);
				arrow.setBackgroundResource(R.drawable.round_green_up);
		}

		try {
			// A zero change leaves the earlier colours. A non-numeric string is caught and logged.
			if (Double.parseDouble(selectedInstrument.percentageChangeStr) < 0) {
				this.percentage.setTextColor(getResources().getColor(R.color.textRed));
				this.change.setTextColor(getResources().getColor(R.color.textRed));
			} else if (Double.parseDouble(selectedInstrument.percentageChangeStr) > 0) {
				this.percentage.setTextColor(getResources().getColor(R.color.green_mview));
				this.change.setTextColor(getResources().getColor(R.color.green_mview));
			}
		} catch (Exception e) {
			Log.d("Noformat", e.getMessage());
		}
	}

	/**
	 * Runs on the Timer thread, which must not touch views, so it only passes its view to
	 * Timerhandler in a Message.
	 */
	public class TimeHandler extends TimerTask {

		private TextView tv;

		TimeHandler(TextView view) {
			this.tv = view;
		}

		@Override
		public void run() {
			Message msg = new Message();
			msg.obj = this.tv;
			Timerhandler.sendMessage(msg);
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Keeps the last tick price as the previous price.
	 */
	private void updateInstrumentData() {
		this.prevPrice = this.curPrice;
	}

	// Seconds since midnight, shifted back by 5h30m; accepts "hh:mm:ss" or "<date> hh:mm:ss"
	private long convertLtmToGraphTime(String lasttradetime) {
		try {
			String[] vals = Utils.split(lasttradetime, ':');
			// Expects hours, minutes and seconds. For example, "10:00:05" gives 36005 - 19800 =
			// 16205.
			long graphTime = Long.parseLong(vals[0]) * 60 * 60 + Long.parseLong(vals[1]) * 60 + Long.parseLong(vals[2]);
			return (graphTime - (5 * 60 * 60 + 30 * 60));
		} catch (Exception e) {
			// With a leading "<date> " part the first parse fails, so the text after the space is
			// parsed instead. If this parse also fails, the exception reaches the caller.
			String[] vals = Utils.split(Utils.split(lasttradetime, ' ')[1], ':');
			return (Long.parseLong(vals[0]) * 3600 + Long.parseLong(vals[1]) * 60 + Long.parseLong(vals[2])) - (5 * 60 * 60 + 30 * 60);
		}
	}

	/**
	 * Moves every pending tick point into the server list, then empties the pending list.
	 */
	private void updateFeedDataToServerList() {
		for (GraphValues g : this.graphValuesList_Update) {
			this.graphValuesList_Server.add(g);
		}
		this.graphValuesList_Update.clear();
	}

	/**
	 * Thins the tick list in 1800-second (30-minute) buckets that start at the first point's time.
	 * Inside a bucket, a point is kept only if it sets a new low or high, and the rest are removed
	 * in reverse index order so that earlier removals don't shift later indices. For example,
	 * prices 100, 101, 100.5 and 99 in one bucket keep 100, 101 and 99. A point past the bucket
	 * moves the start forward in 1800 steps until it fits, is kept, and resets the low and high to
	 * its own price.
	 */
	private void resetGraphUpdateValues() {
		List<Integer> indexList = new ArrayList();
		float lowest = 3.4028235E+38F;
		float highest = 0.0F;
		long chartStart = graphValuesList_Update.get(0).getFirstDate();

		int index = 0;
		for (GraphValues val : graphValuesList_Update) {
			if (val.getFirstDate() <= chartStart + 1800) {
				boolean lowupdated = false;
				boolean highupdated = false;
				if (lowest > val.getFirst()) {
					lowest = val.getFirst();
					lowupdated = true;
				}
				if (highest < val.getFirst()) {
					highest = val.getFirst();
					highupdated = true;
				}
				if ((!lowupdated) && (!highupdated)) {
					indexList.add(Integer.valueOf(index));
				}
			} else {
				while (val.getFirstDate() > chartStart + 1800) {
					chartStart = chartStart + 1800;
				}
				lowest = val.getFirst();
				highest = Math.max(0.0F, val.getFirst());
			}
			index++;
		}

		for (int i = indexList.size() - 1; i >= 0; i--) {
			graphValuesList_Update.remove(indexList.get(i).intValue());
		}
	}

	@Override
	public void onChartMessage(String scripCode, int venueIndex, String[] dateTime, float[] prices) {
		if (this.graphObject != null) this.graphObject.setDataSourceReady(true);
		this.graphInitial = true;
		handleChartData(scripCode, venueIndex, dateTime, prices);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.multiview, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The view's drawing cache is copied with createBitmap before the cache is disabled, so the
	 * bitmap stays valid. Any failure hides the label and shows a toast.
	 */
	private void takeScreenshot() {
		Date now = new Date();
		CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

		try {
			// image path on external storage, named after the current date
			String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";

			// create bitmap screen capture
			View v1 = getWindow().getDecorView().getRootView();
			v1.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
			v1.setDrawingCacheEnabled(false);

			File imageFile = new File(mPath);

			try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
				int quality = 100;
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
				outputStream.flush();
			}

			shareImage(imageFile);
		} catch (Throwable e) {
			e.printStackTrace();
			tvPoweredBy.setVisibility(View.INVISIBLE);
			Toast.makeText(MultiView.this, "Screenshot could not be saved", Toast.LENGTH_SHORT).show();
		}

	}

	private void shareImage(File file) {
		// The authority must match the app's declared FileProvider. The read-grant flag lets the
		// receiving app open the content URI.
		Uri uri = FileProvider.getUriForFile(this, "com.weldelin.flipmea.util.GenericFileProvider", file);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		try {
			MultiView.this.startActivity(Intent.createChooser(intent, "Share Screenshot"));
			tvPoweredBy.setVisibility(View.INVISIBLE);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(MultiView.this, "No App Available", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_search:
				showSymbolSearch();
				return true;
			case R.id.order_icon:
				callOrderActivity(1);
				return true;
			case R.id.order_icon_sell:
				callOrderActivity(2);
				return true;
			case R.id.menu_capture_screenshot:
				tvPoweredBy.setVisibility(View.VISIBLE);
				// The 100 ms delay lets the now-visible label be drawn before the capture.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						takeScreenshot();
					}
				}, 100);

				return true;
			case R.id.option_chain:
				// FutureAndOption starts with a fresh Order for this instrument as the active
				// order.
				Intent intent = new Intent(this, FutureAndOption.class);
				Order newOrder = new Order(selectedInstrument);
				Workspace.setActiveOrder(newOrder);
				startActivity(intent);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * "1" hides the chart, and any other value shows it and loads the fragment.
	 */
	private void initializeWebView() {
		String options = RetrieveSharedPreference.getInstance().retriveSharedPreferenceInfo(this, this.MULTIVIEWCHARTOPTION, "1");
		if (options.equals("1")) {
			graphContainer.setVisibility(View.GONE);
			this.showOrHide.setText("Show Chart");
		} else {
			graphContainer.setVisibility(View.VISIBLE);
			this.showOrHide.setText("Hide Chart");
			loadChartFragment();
		}
	}

	/**
	 * Graph reads its instrument from the active order, so the order is set before the
	 * start.
	 */
	private void openGraph() {
		Order newOrder = new Order(selectedInstrument);
		Workspace.setActiveOrder(newOrder);

		Intent graphIntent = new Intent().setClass(this, Graph.class);
		graphIntent.putExtra("orient", true);
		startActivity(graphIntent);
	}

	/**
	 * In this class only firstDate (the shifted seconds from convertLtmToGraphTime) and first (the
	 * price) are set; the other fields keep their default values.
	 */
	private class GraphValues {
		private long openTime;
		private long closeTime;
		private long firstDate;
		private long lastDate;
		private long highDate;
		private long lowDate;
		private float lowest;
		private float highest;
		private float first;
		private float last;
		private float low;
		private float high;
		private double volume;

		public long getOpenTime() {
			return openTime;
		}

		public void setOpenTime(long openTime) {
			this.openTime = openTime;
		}

		public long getCloseTime() {
			return closeTime;
		}

		public void setCloseTime(long closeTime) {
			this.closeTime = closeTime;
		}

		public long getFirstDate() {
			return firstDate;
		}

		public void setFirstDate(long firstDate) {
			this.firstDate = firstDate;
		}

		public long getLastDate() {
			return lastDate;
		}

		public void setLastDate(long lastDate) {
			this.lastDate = lastDate;
		}

		public long getHighDate() {
			return highDate;
		}

		public void setHighDate(long highDate) {
			this.highDate = highDate;
		}

		public long getLowDate() {
			return lowDate;
		}

		public void setLowDate(long lowDate) {
			this.lowDate = lowDate;
		}

		public float getLowest() {
			return lowest;
		}

		public void setLowest(float lowest) {
			this.lowest = lowest;
		}

		public float getHighest() {
			return highest;
		}

		public void setHighest(float highest) {
			this.highest = highest;
		}

		public float getFirst() {
			return first;
		}

		public void setFirst(float first) {
			this.first = first;
		}

		public float getLast() {
			return last;
		}

		public void setLast(float last) {
			this.last = last;
		}

		public float getLow() {
			return low;
		}

		public void setLow(float low) {
			this.low = low;
		}

		public float getHigh() {
			return high;
		}

		public void setHigh(float high) {
			this.high = high;
		}

		public double getVolume() {
			return volume;
		}

		public void setVolume(double volume) {
			this.volume = volume;
		}

	}

	private void loadWebView() {
	}

	/**
	 * Hides the plot when the instrument or any of its five prices is null. Otherwise it shows the
	 * plot and formats each value to the LTP's decimal places. Errors are logged, not thrown.
	 */
	private void update52WeekPlot(Instrument selectedInstrument) {
		try {
			Plot52WeekView _52weekView = (Plot52WeekView) findViewById(R.id.plot52week);

			if (selectedInstrument == null) {
				_52weekView.setVisibility(View.GONE);
				return;
			} else if ((selectedInstrument._52weekHigh == null) || (selectedInstrument._52weekLow == null) || (selectedInstrument.dayHighPrice == null) || (selectedInstrument.dayLowPrice == null) || (selectedInstrument.getLtp() == null)) {
				_52weekView.setVisibility(View.GONE);
				return;
			} else {
				_52weekView.setVisibility(View.VISIBLE);
			}

			int decimalPlaces = selectedInstrument.getLtpDecimalPositions();
			Decimal todaysHigh = selectedInstrument.dayHighPrice;
			Decimal todaysLow = selectedInstrument.dayLowPrice;
			if (todaysHigh != null) {
				_52weekView.setTodayLow(todaysLow.stringValue(decimalPlaces));
				_52weekView.setTodayHigh(todaysHigh.stringValue(decimalPlaces));
			}
			Decimal _52weekHigh = selectedInstrument._52weekHigh;
			Decimal _52weekLow = selectedInstrument._52weekLow;
			if ((_52weekHigh != null) && (_52weekLow != null)) {
				_52weekView.set_52weekLow(_52weekLow.stringValue(decimalPlaces));
				_52weekView.set_52weekHigh(_52weekHigh.stringValue(decimalPlaces));
			}
			Decimal lastValue = selectedInstrument.getLtp();

			if (lastValue != null) {
				_52weekView.setCurrVal(lastValue.stringValue(decimalPlaces));
			}
		} catch (Exception e) {
			Log.d("ERROR update52WeekPlot", e.toString());
		}
	}


	/**
	 * Option chain starts hidden. It is shown for a market index whose trimmed symbol is in
	 * OPTION_INDEXES, kept hidden for FUTCOM and MF, and shown for every other type. With no
	 * instrument it stays hidden.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.option_chain);
		if (item != null) {
			item.setVisible(false);
			if (selectedInstrument != null) {
				if (selectedInstrument.type == Instrument.TYPE_MARKET_INDEX) {
					String symbol = Utils.trimSpaces(selectedInstrument.symbol);
					if (conf.Config.OPTION_INDEXES.containsKey(symbol)) {
						item.setVisible(true);
					}
				} else if (selectedInstrument.type == Instrument.TYPE_FUTCOM || selectedInstrument.type == Instrument.TYPE_MF) {
					// option chain stays hidden for these instrument types
				} else {
					item.setVisible(true);
				}
			}
		}
		return true;
	}

	private void save(String key, String value, boolean inSharedPrefenceFile) {
		SaveSharedPreference.getInstance().insertSharedPreferenceInfo(this, key, value, inSharedPrefenceFile);
	}

	private void retrive(String key) {
	}

	/**
	 * Takes the same steps as initializeWebView, but for the value given. Each "show" reloads the
	 * chart fragment.
	 */
	private void webviewShowHide(String display) {
		if (display.equals("1")) {
			graphContainer.setVisibility(View.GONE);
			this.showOrHide.setText("Show Chart");
		} else {
			graphContainer.setVisibility(View.VISIBLE);
			this.showOrHide.setText("Hide Chart");
			loadChartFragment();
		}
	}

	private void showSymbolSearch() {
		// The listener is set on GlobalVenuSymbolSearch before it starts. A single picked
		// instrument becomes the active order and a new MultiView opens with context
		// "orderstatus", after which this one finishes. The list callback does nothing.
		GlobalVenuSymbolSearch.setListener(new SymbolAddListener() {
			@Override
			public void onInstrumentUpdate(Instrument instrument) {
				if (instrument != null) {
					Workspace.setActiveOrder(new Order(instrument));
					startActivity(new Intent(MultiView.this, MultiView.class).putExtra("CurrentWatch", "").putExtra("selectedIndex", "").putExtra("selectedInstrument", instrument).putExtra("context", "orderstatus"));
					finish();

				}
			}

			@Override
			public void onInstrumentUpdate(List<Instrument> instruments) {
			}
		});

		Intent intent = new Intent().setClass(MultiView.this, GlobalVenuSymbolSearch.class);
		intent.putExtra("Mode", GlobalVenuSymbolSearch.ADD_TO_OTHERS);
		intent.putExtra("FROM", "ORDERFORM");
		startActivity(intent);
	}

	private boolean symbolSearchCalled = false;

	/**
	 * Sends {"SEARCHREQ":[{...}]} with one request asking for at most one result from offset 0 for
	 * the instrument's venue and ISIN. The reply is handled in handleMessageInfo or
	 * handleMessageError, and both close the progress dialog.
	 */
	private void callSymbolSearchWithISIN() {
		try {
			JSONObject reqObj = new JSONObject();
			reqObj.put("reqType", 14);
			reqObj.put("venuecode", selectedInstrument.getVenueName());
			reqObj.put("limit", 1);
			reqObj.put("start", 0);
			reqObj.put("isin", selectedInstrument.getIsin());

			JSONArray searchReqArray = new JSONArray();
			searchReqArray.put(reqObj);

			JSONObject dataObj = new JSONObject();
			dataObj.put("SEARCHREQ", searchReqArray);
			Log.e(OrderForm.class.getSimpleName(), dataObj.toString());
			MDSMessageControllerWIthJsonData.getInstance().sendSymbolSearchWithRequest(this, dataObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new dialog on each call and replaces the field, so hideProgress can only dismiss
	 * the latest one.
	 */
	private void showProgress() {
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("");
			progressDialog.setMessage(this.getString(R.string.loading));
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
