/*
 * Shows a price chart for the instrument of the active order, and lets the user place, modify and
 * cancel orders from that chart. Chart messages and live ticks become GraphValues points in two
 * lists. update() rebuilds the native GraphView from both lists on the UI thread, server points
 * first. A WebView charting page is loaded once, by the first order-status reply. Later replies
 * only push the open orders to it. The page calls back through WebInterface, which turns its JSON
 * into an Order, stores it as the Workspace active order and opens OrderForm or ConfirmOrder. The
 * chosen order is handled by that screen.
 */
package com.weldelin.flipmea.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.order.vos.ChartModifyOrderVO;
import com.weldelin.flipmea.ui.order.vos.ChartOrderVO;
import com.weldelin.flipmea.ui.report.OrderStatus;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.InstrumentType;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.enums.Themes;
import com.weldelin.flipmea.widgets.GraphView;
import com.google.gson.Gson;

import conf.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity plays three roles. It is a tick listener on the charted Instrument, the
 * chart-message sink of the MDS controller, and the MessageSource that receives OMS order-status
 * replies and errors.
 */
public class Graph extends FlipMeActivity implements Instrument.StateChangeListener, MDSMessageController.IChartMessage,
        MessageSource {

    /**
     * Up and down colours for the price and change texts in updateInstrumentData.
     */
    private static final int GraphGreen = Color.rgb(0, 169, 80);
    private static final int GraphRed = Color.rgb(251, 74, 74);

    /**
     * The native chart view. It stays null if the layout has no R.id.graph, and then the header
     * views are never looked up either.
     */
    GraphView graphObject = null;
    /**
     * Points from chart messages. A CopyOnWriteArrayList lets the message callbacks append while
     * updateChartData copies a snapshot on the UI thread.
     */
    List<GraphValues> graphValuesList_Server = new CopyOnWriteArrayList<>();
    /**
     * Points from live ticks in onInstrumentStateChange. Every REFRESH_TICK_SIZE counted ticks,
     * resetGraphUpdateValues thins this list.
     */
    List<GraphValues> graphValuesList_Update = new CopyOnWriteArrayList<>();

    Instrument selectedInstrument;

    /**
     * Chart x-axis bounds in seconds. The defaults are 14400 and 36000; updateChartData replaces
     * them from the data.
     */
    long openTime = (4 * 60 * 60);
    long closeTime = (10 * 60 * 60);

    /**
     * Price range for the y-axis, grown by setValuesToSecurityGraph. updateChartData resets lowest
     * to the first point on each rebuild, but highest is never reset, so it keeps the maximum seen
     * since creation.
     */
    float lowest = 0;
    float highest = 0;

    /**
     * Ticks counted since the last thinning of graphValuesList_Update. Ticks with a time below 1
     * are not counted.
     */
    int refreshTicks = 0;

    private TextView HeadView, PriceView, IntervalView, PerfView, contract;
    private TextView TouchView;
    private ImageView TrackerView;
    Button btnintraday,btn1M, btn6M, btn1J, btn5J, btnLineChart, btnCandleStick, btnOHLC;
    LinearLayout lyt1, lyt2;

    /**
     * In sdfOut and sdfIn, hh is the 12-hour hour. In sdfOut, S is milliseconds.
     */
    SimpleDateFormat sdfOut = new SimpleDateFormat("yyyyMMddhhmmS", Locale.getDefault());
    /**
     * Formats the loginTime value that handleOrderStatusData hands to the chart page.
     */
    SimpleDateFormat sdfChart = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    SimpleDateFormat sdfIn = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());

    /**
     * Black for the aqua-blue theme and white otherwise, chosen in onCreate.
     */
    int color;
    /**
     * Read from the "orient" intent extra. False forces landscape.
     */
    boolean orient;
    private WebView webview;
    private ProgressBar progressBar;
    /**
     * The Workspace active order found at creation. Its instrument is the one charted. The
     * online-switch, send and success-message methods all act on this field.
     */
    private Order order;
    /**
     * False until the chart page has finished its first load. After that, order-status replies
     * call updateOpenOrders instead of loading the page again. refreshData also sets it.
     */
    private boolean isRefresh = false;
    /**
     * Number of counted ticks between two thinning passes over the tick list.
     */
    private int REFRESH_TICK_SIZE = 10;

    MDSMessageController mdsController;
    private OMSMessageController omsMessageController;
    /**
     * Asks the page to close its connection, detaches the tick listener and clears the
     * controller's chart view, so no more callbacks reach this destroyed activity. Each step
     * checks for null because onCreate can finish early without an order. If any step throws,
     * control goes to finish().
     */
    @Override
    protected void onDestroy() {
        try {
            if (webview != null) {
                webview.loadUrl("javascript:closeConnection();");
            }
            if (selectedInstrument != null) {
                selectedInstrument.removeStateChangeListener(this);
            }
            if (mdsController != null) {
                mdsController.setChartView(null);
            }
            super.onDestroy();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Setup order matters. The active order must exist before the listener and chart registration.
     * Views and the WebView must be in place before the order-status request, because its reply
     * loads the chart page into the WebView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graphview);
        getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS,
                Window.PROGRESS_VISIBILITY_ON);
        setTitle(getResources().getString(R.string.loading));
        setProgress(100);
        // The launching intent must carry extras that include "orient"; getExtras() is
        // dereferenced directly.
        orient = getIntent().getExtras().getBoolean("orient");
        if (!orient)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (SettingsData.getInstance(this).theme == Themes.THEME_AQUABLUE.value())
            color = Color.BLACK;
        else
            color = Color.WHITE;

        Button buy = (Button) findViewById(R.id.gv_btnorder);
        Button sell = (Button) findViewById(R.id.sell_btnorder);

        progressBar = (ProgressBar) findViewById(R.id.loading_view);

        mdsController = MDSMessageController.getInstance();
        omsMessageController = OMSMessageController.getInstance();

        // With no active order there is nothing to chart. The method returns before any listener
        // or controller registration, so onDestroy finds selectedInstrument and webview still
        // null.
        order = Workspace.getActiveOrder();
        if(order==null){
            finish();
            return;
        }
        selectedInstrument = order.instrument;
        selectedInstrument.addStateChangeListener(this);

        // Buy and sell each put a fresh Order for the charted instrument into Workspace, which
        // replaces the active order. They then open OrderForm with the side in "OrderType". The
        // activity's own order field is not changed.
        buy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Graph.this, OrderForm.class);
                intent.putExtra("OrderType", Order.BUY);
                Workspace.setActiveOrder(new Order(selectedInstrument));
                startActivity(intent);
            }
        });

        sell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Graph.this, OrderForm.class);
                intent.putExtra("OrderType", Order.SELL);
                Workspace.setActiveOrder(new Order(selectedInstrument));
                startActivity(intent);
            }
        });

        // Registered before the views are found. Any chart message that arrives now does its view
        // work through runOnUiThread, which queues behind this onCreate call.
        mdsController.setChartView(this);
        setGraphLayout();
        setSecurityData();
        initializeWebView();

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if ((getSupportActionBar()) != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The reply to this request reaches handleOrderStatusData. On its first run that method
        // loads the chart page.
        omsMessageController.sendOmsOrderStatusRequestMessage(this, "", true);
    }

    /**
     * Rebinds MessageHandler to this activity on each resume, so its toasts and dialogs appear
     * here after returning from OrderForm or ConfirmOrder.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MessageHandler.bindDisplayContext(this);
        MessageHandler.orderFormContext = this;
    }

    /**
     * Fills the header from the instrument and gives the graph the previous close as a float,
     * parsed from its string form. Any exception, such as a null header view or an unparsable
     * price, is logged. The remaining header fields are then left unset.
     */
    private void setSecurityData() {
        if (selectedInstrument == null)
            return;
        try {
            this.HeadView.setText(selectedInstrument.symbol);
            this.contract.setText(selectedInstrument.exchangeCode + "-" + selectedInstrument.getFullContract());
            this.PriceView.setText(selectedInstrument.getLtpStringValue());
            // For a change of 1.25 and a percentage string of "+0.50", this shows "1.25 :+0.50 %".
            this.PerfView.setText("" + selectedInstrument.getPriceChange().stringValue(2) + " :" + selectedInstrument.percentageChangeStr + " %");
            graphObject.setSecurityData(Float.parseFloat(""+selectedInstrument.prevClosePrice.stringValue()), 0d, 0f);
            Log.d("prevClosePrice", "" + selectedInstrument.prevClosePrice.stringValue());
        } catch (Exception e) {
            Log.d("graph", e.toString());
        }
    }

    /**
     * initViews runs only when the GraphView exists. Without it the header TextViews stay null,
     * and setSecurityData fails inside its try and only logs.
     */
    private void setGraphLayout() {
        graphObject = (GraphView) findViewById(R.id.graph);
        if (graphObject != null) {
            graphObject.setBackgroundColor(Color.WHITE);
            initViews();
            graphObject.setDataSourceReady(true);
            graphObject.invalidate();
        }
    }

    /**
     * Finds the header, chart-type and period controls, hides linearLayout1 and sets text sizes.
     * It then hands the touch label, tracker image and buttons to GraphView, which uses them for
     * its own interaction.
     */
    public void initViews() {
        HeadView = (TextView) this.findViewById(R.id.HeadView1);
        PriceView = (TextView) this.findViewById(R.id.PriceView1);
        PerfView = (TextView) this.findViewById(R.id.PerfView1);
        contract = (TextView) this.findViewById(R.id.contract_graph);
        IntervalView = (TextView) this.findViewById(R.id.IntervalView1);
        btnLineChart = (Button) this.findViewById(R.id.btnLineChart);
        btnCandleStick = (Button) this.findViewById(R.id.btnCandleStick);
        btnOHLC = (Button) this.findViewById(R.id.btnOHLC);
        TouchView = (TextView) this.findViewById(R.id.TouchView3);
        TrackerView = (ImageView) this.findViewById(R.id.tracker);
        lyt1 = (LinearLayout) this.findViewById(R.id.linearLayout1);

        btn1M = (Button) this.findViewById(R.id.btn1M);
        btn6M = (Button) this.findViewById(R.id.btn6M);
        btn1J = (Button) this.findViewById(R.id.btn1J);
        btn5J = (Button) this.findViewById(R.id.btn5J);
        btnintraday = (Button) this.findViewById(R.id.btnintraday);
        lyt1.setVisibility(View.GONE);



        initHeadView();
        initPriceView();
        initPerfView();
        initIntervalView();
        initTouchView();

        graphObject.setButtonViews(TouchView, TrackerView, btnLineChart, btnCandleStick, btnOHLC, btnintraday, btn1M, btn6M, btn1J, btn5J);
    }

    /**
     * Snapshots both lists first, so points appended by other threads cannot change the count
     * between sizing the array and filling it. The array holds server points first, then tick
     * points. The x range runs from 50 s before the first point to 30 min after the last. The y
     * range is padded by 20% of the price span on each side.
     */
    private void updateChartData() {
        if (graphObject == null)
            return;
        List<GraphValues> serverValues = new java.util.ArrayList<GraphValues>(graphValuesList_Server);
        List<GraphValues> updateValues = new java.util.ArrayList<GraphValues>(graphValuesList_Update);
        int totalCount = serverValues.size() + updateValues.size();
        if (totalCount < 1)
            return;
        GraphView.SecurityValueHistoryValue[] openCloseValue;
        openCloseValue = new GraphView.SecurityValueHistoryValue[totalCount];

        try {
           // Starts the minimum at the first point of this rebuild, so prices from earlier
           // rebuilds do not pull it down. When there are no server points, the first tick point
           // is used.
           lowest = (serverValues.size() > 0 ? serverValues.get(0) : updateValues.get(0)).first;
            setValuesToSecurityGraph(serverValues, openCloseValue, 0);
            setValuesToSecurityGraph(updateValues, openCloseValue, serverValues.size());

            // Assumes element 0 is the earliest point and the last element the latest. Points
            // whose time runs backwards are only marked invalid, not moved.
            openTime = openCloseValue[0].firstDate - 50;
            closeTime = openCloseValue[totalCount - 1].firstDate + 30l * 60;

            // Example: with lowest 100 and highest 110, updown is 2, so the axis runs from 98 to
            // 112. If all prices are equal, the padding is 0.
            float updown = getAvgUpdown(lowest, highest);
            graphObject.setHistoryData(closeTime, openTime, highest + updown, lowest-updown, totalCount);
            graphObject.setArray(openCloseValue);
        } catch (Exception e) {
            Log.e("updateChartData", e.toString());
        }
    }

    /**
     * Returns 20% of the price span, as (110-100)*20/100 = 2.
     */
    private float getAvgUpdown(float lowest, float highest) {
        return (((highest-lowest)*20)/100);

    }

    /**
     * Copies each point into openCloseValue from index grphIndex upward and widens lowest and
     * highest by the point's first price. A point earlier than the last valid one gets valid=false
     * and does not move prevDate. For dates 100, 90, 120 this gives valid, invalid, valid.
     * prevDate restarts at 0 on each call, so tick points are checked only against each other.
     */
    private void setValuesToSecurityGraph(List<GraphValues> origData, GraphView.SecurityValueHistoryValue[] openCloseValue, int grphIndex) {

        long prevDate = 0;
        for (GraphValues graphVal : origData) {
            openCloseValue[grphIndex] = new GraphView.SecurityValueHistoryValue();
            try {
                openCloseValue[grphIndex].firstDate = graphVal.firstDate;
                openCloseValue[grphIndex].lastDate = graphVal.lastDate;
                openCloseValue[grphIndex].lowDate = graphVal.lowDate;
                openCloseValue[grphIndex].highDate = graphVal.highDate;
                openCloseValue[grphIndex].first = graphVal.first;
                openCloseValue[grphIndex].last = graphVal.last;
                openCloseValue[grphIndex].low = graphVal.low;
                openCloseValue[grphIndex].high = graphVal.high;
                openCloseValue[grphIndex].volume = graphVal.volume;

                openCloseValue[grphIndex].valid = true;
                if (openCloseValue[grphIndex].firstDate < prevDate) {
                    openCloseValue[grphIndex].valid = false;
                } else {
                    openCloseValue[grphIndex].valid = true;
                    prevDate = openCloseValue[grphIndex].firstDate;
                }
            } catch (Exception e) {
                Log.e("ValuesToSecurityGraph", e.toString());
            }

            // Only the first price feeds the y range. Points made in this class set only firstDate
            // and first, so their low, high and other fields stay 0.
            float price = graphVal.first;
            if (lowest > price)
                lowest = price;
            if (highest < price)
                highest = price;
            grphIndex++;
        }
    }

    public void initHeadView() {
        HeadView.setTextSize(15);
    }

    public void initPriceView() {
        PriceView.setTextSize(15);
    }

    public void initPerfView() {
        PerfView.setTextSize(12);
    }

    public void initIntervalView() {
    }

    /**
     * Places the touch label at half the display width less 16 px, and 25 px below the top. On a
     * 1080 px wide display the left margin is (1080-16)/2 = 532.
     */
    private void initTouchView() {
        Display display = getWindowManager().getDefaultDisplay();
        int projectedWidth = display.getWidth() - 16;
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLp.setMargins(projectedWidth / 2, 25, 0, 0);
        TouchView.setLayoutParams(buttonLp);
    }

    /**
     * Synchronized so two chart messages cannot interleave their appends. Messages for another
     * scrip code or venue are ignored. chartPrices must be at least as long as chartTimes. Times
     * that convert below 1 are skipped. prevPrice ends as the last accepted price. A time that
     * fails both parses in convertLtmToGraphTime throws out of here. Points already added remain,
     * and update() is not called.
     */
    public synchronized void handleChartData(String scripCode, int venueIndex, String[] chartTimes, float[] chartPrices) {
        if (scripCode == null || !scripCode.equals(selectedInstrument.scripCode)
                || venueIndex != selectedInstrument.venueIndex)
            return;
        for (int i=0; i<chartTimes.length; ++i) {
            if (chartTimes.length < 0)
                return;
            GraphValues gRaw = new GraphValues();
            gRaw.firstDate = convertLtmToGraphTime(chartTimes[i]);
            if (gRaw.firstDate < 1)
                continue;
            gRaw.first = chartPrices[i];
            prevPrice = gRaw.first;
            graphValuesList_Server.add(gRaw);

        }
        update();
    }

    /**
     * When the info text equals LocaleMsgs.str[48], the reply is treated as an empty order list.
     * This still drives the page load or update in handleOrderStatusData.
     */
    @Override
    public void handleMessageInfo(String info) {
        if (info.equals(LocaleMsgs.str[48])) {
            handleOrderStatusData(new ArrayList());
        }
    }

    /**
     * Shows the error as a toast, then goes on as if no orders came back, so the chart page still
     * loads.
     */
    @Override
    public void handleMessageError(String error) {
        MessageHandler.showMessage(MessageHandler.TOAST_MSG, error);
        handleOrderStatusData(new ArrayList());
    }

    /**
     * Turns each tick into a point. The time check comes before refreshTicks++, so dropped ticks
     * do not count toward thinning. Float.valueOf throws on a non-numeric LTP string after the
     * tick has been counted. After ten counted ticks, the tick list is thinned and the count
     * restarts before the redraw.
     */
    @Override
    public void onInstrumentStateChange(Instrument instrument) {
        GraphValues gRaw = new GraphValues();
        gRaw.firstDate = convertLtmToGraphTime(instrument.lastTradeTime);
        if (gRaw.firstDate < 1)
            return;
        refreshTicks++;
        gRaw.first = Float.valueOf(instrument.getLtpStringValue());
        curPrice = gRaw.first;
        graphValuesList_Update.add(gRaw);
        updateGraph(curPrice);
        if(refreshTicks >= REFRESH_TICK_SIZE) {
            resetGraphUpdateValues();
            refreshTicks = 0;
        }
        update();
    }

    /**
     * Called from message and listener threads. All view work is posted to the UI thread: the
     * loading title and spinners are cleared, the chart arrays are rebuilt, the header is
     * refreshed and the graph is redrawn.
     */
    public void update() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Replaces the loading title set in onCreate.
                Graph.this.setTitle(com.meltelin.sdk.R.string.app_name);
                getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS,
                        Window.PROGRESS_VISIBILITY_OFF);
                progressBar.setVisibility(View.GONE);
                updateChartData();
                updateInstrumentData();
                graphObject.invalidate();
            }
        });
    }

    /**
     * The price turns green only when the last trade direction is above 0, and red otherwise, zero
     * included. The change text is green only when percentageChangeStr starts with "+", so "+1.20"
     * is green and "0.00" is red. An empty string throws in substring; the exception is caught and
     * the later steps are skipped.
     */
    private void updateInstrumentData() {
        if (selectedInstrument == null)
            return;

        try {
            this.PriceView.setText(selectedInstrument.getLtpStringValue());
            this.PriceView.setTextColor(selectedInstrument.getLastTradePriceChangeDirection() > 0 ? GraphGreen : GraphRed);
            if(selectedInstrument.percentageChangeStr.substring(0,1).equalsIgnoreCase("+")){
                this.PerfView.setTextColor(GraphGreen);
            }else {
                this.PerfView.setTextColor(GraphRed);
            }
            this.PerfView.setText("" + selectedInstrument.getPriceChange().stringValue(2) + " :" + selectedInstrument.percentageChangeStr + " %");

            // Gives the graph the previous and current tick prices, then moves prevPrice forward
            // so the next call compares against this tick.
            graphObject.lastValueChanged(prevPrice, curPrice);
            prevPrice = curPrice;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns seconds since midnight, shifted. For "09:15:30": 9*3600 + 15*60 + 30 = 33330, less
     * 19800 = 13530. Times up to 05:30:00 give 0 or less, and callers drop those. A plain HH:mm:ss
     * string is tried first. If it fails, the text after the first space is parsed the same way.
     * If that fails too, the exception goes to the caller.
     */
    private long convertLtmToGraphTime(String time) {
        long retval;

        try {
            String[] ltta = Utils.split(time, ':');
            retval = Long.parseLong(ltta[0]) * 3600 + Long.parseLong(ltta[1]) * 60 + Long.parseLong(ltta[2]);
        } catch (Exception e) {
            // the time may be preceded by a date part separated by a space
            String[] ltta = Utils.split(Utils.split(time, ' ')[1], ':');
            retval = Long.parseLong(ltta[0]) * 3600 + Long.parseLong(ltta[1]) * 60 + Long.parseLong(ltta[2]);
        }

        // shift by 5h30m
        return (retval - 19800);
    }

    /**
     * Moves all tick points onto the end of the server list and empties the tick list.
     */
    private void updateFeedDataToServerList() {
        for (GraphValues gv_update : graphValuesList_Update) {
            graphValuesList_Server.add(gv_update);
        }
        graphValuesList_Update.clear();
    }

    /**
     * curPrice is the latest tick price. prevPrice is the price last given to the graph as the
     * previous value.
     */
    private float curPrice = 0;
    private float prevPrice;

    // Within each 30 minute window keep only the ticks that set a new low or high.
    private void resetGraphUpdateValues() {
        // The first window starts at the first tick's time. Within a window a point is kept only
        // if it sets a new low or a new high. The first point always does for positive prices,
        // because saveLow starts at Float.MAX_VALUE. For prices 100, 101, 100.5, 99, 99.5 the kept
        // ones are 100, 101 and 99. The list must be non-empty; the only caller has just added a
        // tick.
        List<Integer> delPositions = new java.util.ArrayList<Integer>();
        long 	startTime = graphValuesList_Update.get(0).firstDate;
        float	saveHigh = 0, saveLow = Float.MAX_VALUE;
        for (GraphValues updateValues : graphValuesList_Update) {
            if (updateValues.firstDate <= startTime + (30*60)) {
                boolean lowset = false, highset = false;
                if (saveLow > updateValues.first) {
                    saveLow = updateValues.first;
                    lowset = true;
                }
                if (saveHigh < updateValues.first) {
                    saveHigh = updateValues.first;
                    highset = true;
                }
                if (!lowset && !highset)
                    delPositions.add(graphValuesList_Update.indexOf(updateValues));
            } else {
                saveLow = Float.MAX_VALUE;
                saveHigh = 0;
                startTime = startTime + (30*60);
            }
        }
        // Removes from the highest index down, so the remaining indices stay valid. indexOf finds
        // the same object because GraphValues keeps Object's identity equals.
        for (int i=delPositions.size()-1; i>=0; --i) {
            graphValuesList_Update.remove(delPositions.get(i).intValue());
        }
    }

    /**
     * Each chart message feeds both the native chart and the web series.
     */
    @Override
    public void onChartMessage(String scripCode, int venueIndex, String[] chartTime, float[] chartPrice) {
        handleChartData(scripCode, venueIndex, chartTime, chartPrice);
        bindWebView(chartTime,chartPrice);
    }

    /**
     * Enables JavaScript, overview and wide viewport scaling, and DOM storage. WebInterface is
     * exposed to the page as the global "android". The page itself is loaded later, in
     * handleOrderStatusData.
     */
    private void initializeWebView() {
        webview = (WebView) this.findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.addJavascriptInterface(new WebInterface(this), "android");

    }

    /**
     * Builds, on the UI thread, a JSON array of {"Date", "Close"} objects: each time string goes
     * through formatDate, paired with its price. chartPrice must be at least as long as chartTime.
     * Otherwise the exception is caught and the series stops at the first missing price.
     */
    private void bindWebView(final String [] chartTime,final float[] chartPrice) {

        if (webview == null) return;
        runOnUiThread(new Runnable() {
            public void run() {
                JSONArray dataSeries = new JSONArray();
                try {
                    for (int i = 0; i < chartTime.length; i++) {
                        JSONObject dataObj = new JSONObject();
                        String formatDate = formatDate(chartTime[i]);
                        dataObj.put("Date",formatDate);
                        dataObj.put("Close",chartPrice[i]);
                        dataSeries.put(dataObj);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                final String securityName = selectedInstrument.symbol;

            }
        });
    }

    /**
     * updateGraph does its work only while this is true.
     */
    private boolean pageLoaded = false;
    private void updateGraph(final float price) {

        runOnUiThread(new Runnable() {
            public void run() {
                if (pageLoaded) {

                }
            }
        });
    }

    /**
     * Parses an "hh:mm:ss" time, copies its hour, minute and second onto the current date, and
     * formats the result with sdfOut. The current milliseconds are kept, because only the three
     * time fields are set. The output pattern has no seconds field, so the copied seconds do not
     * appear. A parse failure is logged and null is returned.
     */
    private String formatDate(String dateStr){

        String formattedDate = null;

        Calendar serverGmtCal = Calendar.getInstance(Locale.ENGLISH);
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        try {
            c.setTime(sdfIn.parse(dateStr));
            serverGmtCal.set(Calendar.HOUR_OF_DAY,c.get(Calendar.HOUR_OF_DAY));
            serverGmtCal.set(Calendar.MINUTE,c.get(Calendar.MINUTE));
            serverGmtCal.set(Calendar.SECOND,c.get(Calendar.SECOND));
            formattedDate = sdfOut.format(serverGmtCal.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;

    }


    /**
     * Shows the success dialog on the UI thread. The text depends on whether the activity's order
     * is online.
     */
    public void handleOrderExecutionSuccess() {
        runOnUiThread(new Runnable() {
            public void run() {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                        order.isOnline()?LocaleMsgs.str[166]:
                                "Order saved successfully.");
            }
        });
    }

    /**
     * Keeps the rows whose STATUS index maps to one of two localized status names. A non-numeric
     * or out-of-range STATUS throws, and the whole reply is then dropped. The kept rows go through
     * Gson into a JSONObject, and any failure there is caught before the page is touched. The
     * first call loads the page; later calls push the orders with updateOpenOrders.
     */
    public void handleOrderStatusData(ArrayList resultset) {
        try {
            ArrayList onlineApprovedOrders = new ArrayList();
            for (int i = 0; i < resultset.size(); i++) {
                Hashtable table = (Hashtable) resultset.elementAt(i);
                int statusIndex = Integer.parseInt((String) table.get("STATUS"));
                String status = OrderStatus.ONLINE_ORDER_STATUS[statusIndex];
                if (status.equals(LocaleMsgs.str[268]) || status.equals(LocaleMsgs.str[270]))
                    onlineApprovedOrders.addElement(table);
            }

            JSONObject obj = new JSONObject(new Gson().toJson(onlineApprovedOrders));
            final JSONObject orderData = obj;
            // The login time is the device clock when the reply is handled, in 24-hour form with
            // seconds.
            final String serverTime = sdfChart.format(new Date());

            runOnUiThread(new Runnable() {
                public void run() {
                    if (!isRefresh) {
                        // The payload is sent from onPageFinished, so the page's JavaScript
                        // functions exist before they are called.
                        webview.loadUrl("file:///android_asset/chart/stx-advanced-mobile.html");
                        webview.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                // The payload wraps the filtered orders under "orderData",
                                // together with the venue, user, login time and symbol
                                // identifiers. This local hides the outer orderData.
                                final JSONObject orderData = new JSONObject();
                                try {
                                    orderData.put("exchange", selectedInstrument.getVenueName());
                                    orderData.put("userCode", User.getInstance().userName);
                                    orderData.put("loginTime", serverTime);
                                    orderData.put("symbolCode", selectedInstrument.symbol);
                                    orderData.put("venueScripCode", selectedInstrument.scripCode);
                                    orderData.put("orderData", obj);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Sends the data, then closes and reopens the page's connection.
                                // isRefresh is set only after this, so replies that arrive before
                                // the page finishes still take the load path.
                                webview.loadUrl("javascript:onloadChart(" + orderData.toString() + ");");
                                webview.loadUrl("javascript:closeConnection();");
                                webview.loadUrl("javascript:connect();");
                                isRefresh = true;
                                try {
                                    progressBar.setVisibility(ProgressBar.GONE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } else {
                        if (webview != null) {
                            webview.loadUrl("javascript:updateOpenOrders(" + orderData.toString() + ");");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses for MF instruments and for productType 15, with a message. An offline order is
     * switched to online and sent at once. An online order is switched and sent only after the
     * user confirms.
     */
    public void handleMarketStatusSwitchCondition() {
        if (order.instrument.isMF()) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.offlinemode_not) +" for NSEMF." );

            return;
        } else if (order.productType == 15) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.offlinemode_not)+" for Smart Plus.");
            return;
        }
        if (!order.isOnline()) {
            switchOrderType();
            sendOrder();
        } else {
            String openVenue = getResources().getString(R.string.market_offline_mode)+order.instrument.getVenueName()+" ?";
            showOfflineConfirmation(openVenue);
        }
    }

    /**
     * Posts the dialog to the UI thread, since callers may be on other threads.
     */
    public void showOfflineConfirmation(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                getOfflineConfirmation(message);
            }
        });
    }


    /**
     * The dialog cannot be cancelled. Yes flips the online state and sends; No only dismisses. The
     * dialog is not shown once the activity is finishing, since it needs a live window.
     */
    private void getOfflineConfirmation(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        switchOrderType();
                        sendOrder();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog marketwatchoption = builder.create();
        marketwatchoption.setTitle(com.meltelin.sdk.R.string.app_name);
        marketwatchoption.setIcon(R.drawable.flipme);
        if (!isFinishing())    //show dialog
            marketwatchoption.show();
    }

    /**
     * Flips the global per-venue status in Config and the order's own flag together, keeping them
     * in step. The global flag is shared by everything that reads it for that venue.
     */
    public void switchOrderType() {
        if (order.isOnline()) {
            Config.VENUE_ONLINE_STATUS_TYPE[order.instrument.venueIndex] = false;
            order.setOnline(false);
        } else {
            Config.VENUE_ONLINE_STATUS_TYPE[order.instrument.venueIndex] = true;
            order.setOnline(true);
        }
    }

    /**
     * Sends by the order's action. Cancel and smart square-off both use the cancel message. Any
     * other action sends nothing.
     */
    public void sendOrder() {
        switch (order.action) {
            case Order.ACTION_NEW_ORDER: omsMessageController.sendOmsNewOrderMessage(order, this, 0); break;
            case Order.ACTION_MODIFY_ORDER: omsMessageController.sendOmsModifyOrderMessage(order, this); break;
            case Order.ACTION_CANCEL_ORDER: omsMessageController.sendOmsCancelOrderMessage(order, this); break;
            case Order.SMARTORDER_SQUAREOFF_ORDER: omsMessageController.sendOmsCancelOrderMessage(order, this); break;
            case Order.ACTION_SMART_ORDER_NEW: omsMessageController.sendOmsNewSmartOrderMessage(order, this); break;

        }
    }

    /**
     * Receives the result of ConfirmOrder, started with request code 0 by a chart cancel, and only
     * logs it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("onActivityResult Graph", "" + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Converts a "ddMMyyyy" expiry to "ddMMMyyyy", with the month as an upper-case three-letter
     * English abbreviation. An unparsable input is returned unchanged.
     */
    private String formatExpiryDate(String input) {
        SimpleDateFormat inSdf = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
        try {
            Date parsedDate = inSdf.parse(input);
            SimpleDateFormat outSdf = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);
            return outSdf.format(parsedDate).toUpperCase();
        } catch (ParseException e) {
            e.printStackTrace();
            return input;
        }
    }

    /**
     * Bridge for the chart page. Its methods run on the WebView's JavaScript thread, not the UI
     * thread.
     */
    private class WebInterface {

        private Context context;

        public WebInterface(Context context) {
            this.context = context;
        }

        /**
         * The type chooses the flow. "order" opens OrderForm for a new order, "replace" opens
         * OrderForm for a modify, and "cancel" opens ConfirmOrder. Each flow builds a fresh
         * Instrument and Order from the JSON and makes it the Workspace active order. Any
         * exception, such as bad JSON or a null venue code, is caught and logged, and no screen
         * opens.
         */
        @JavascriptInterface
        public void placeOrder(String type, String action, String data) {
            Log.e("melteLin order", data);
            Log.e("melteLin action", action);
            Log.e("melteLin type", type);
            try {
                if (type.equals("order")) {
                    ChartOrderVO vo = new Gson().fromJson(data, ChartOrderVO.class);
                    Intent intent = null;
                    int ordType;
                    int instrumentType = 1;
                    String price = "";
                    boolean isError = false;
                    // "buy" maps to BUY, and "sell" or "short" to SELL. Anything else, null
                    // included, falls back to BUY.
                    if (vo.getAction() != null && vo.getAction().equals("buy"))
                        ordType = Order.BUY;
                    else if (vo.getAction() != null && (vo.getAction().equals("sell") || vo.getAction().equals("short")))
                        ordType = Order.SELL;
                    else
                        ordType = Order.BUY;

                    String venueCodeStr = vo.getVenueCode();
                    int venueCode = Config.getVenueIndex(venueCodeStr);

                    // With no symbol details, the type defaults to 1, which matches none of the
                    // venue checks below, so they do not read the missing details.
                    if (vo.getSymbolDetails() != null && vo.getSymbolDetails().getResult() != null && vo.getSymbolDetails().getResult().getINSTRUMENTTYPE() != null)
                        instrumentType = InstrumentType.getInstance().getInstrumentType(vo.getSymbolDetails().getResult().getINSTRUMENTTYPE());
                    else
                        instrumentType = 1;


                    // Type 16 is rejected, and so is a payload with neither a scrip code nor a
                    // symbol code.
                    if (instrumentType != 16 && (vo.getScripCode() != null || vo.getSymbolCode() != null))
                        isError = false;
                    else
                        isError = true;
                    // Derivative checks by venue. Types 4, 5, 6 and 8 need an expiry. Types 2, 3
                    // and 9 also need call/put and a strike.
                    if (venueCodeStr.equals("NSEFO")) {
                        if ((instrumentType == 4 || instrumentType == 5) && vo.getSymbolDetails().getExpiry() == null)
                            isError = true;


                        if ((instrumentType == 2 || instrumentType == 3) &&
                                (vo.getSymbolDetails().getResult().getCALLPUT() == null || vo.getSymbolDetails().getExpiry() == null || vo.getSymbolDetails().getResult().getSTRIKEPRICE() == null))
                            isError = true;


                    } else if (venueCodeStr.equals("NSECD")) {
                        if ((instrumentType == 6) && vo.getSymbolDetails().getExpiry() == null)
                            isError = true;

                        if ((instrumentType == 9) && (vo.getSymbolDetails().getResult().getCALLPUT() == null || vo.getSymbolDetails().getExpiry() == null || vo.getSymbolDetails().getResult().getSTRIKEPRICE() == null))
                            isError = true;


                    } else if (venueCodeStr.equals("MCX")) {
                        if (instrumentType == 8 && vo.getSymbolDetails().getExpiry() == null)
                            isError = true;


                    }
                    if (isError) {
                        Toast.makeText(Graph.this, getString(R.string.top_ranking_order_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // NSE and BSE instruments get series "EQ".
                    String series = "";
                    if (venueCodeStr.equals("NSE") || venueCodeStr.equals("BSE"))
                        series = "EQ";
                    Instrument instrument = new Instrument(venueCode, instrumentType, vo.getScripCode(), vo.getSymbolCode(), series);
                    instrument.securityName = vo.getSymbolCode();
                    // Types 2, 3 and 9 get expiry, strike and option style. intValue() drops any
                    // fractional strike, which is stored as a Decimal with 0 places. Types 4, 5, 6
                    // and 8 get only the expiry.
                    if (instrumentType == 2 || instrumentType == 3 || instrumentType == 9) {
                        instrument.contractDate = formatExpiryDate(vo.getSymbolDetails().getExpiry());
                        instrument.strikePrice = new Decimal(vo.getSymbolDetails().getResult().getSTRIKEPRICE().intValue(), 0);
                        instrument.optionStyle = Instrument.getOptionType(vo.getSymbolDetails().getResult().getCALLPUT());
                    } else if (instrumentType == 4 || instrumentType == 5 || instrumentType == 6 || instrumentType == 8) {
                        instrument.contractDate = formatExpiryDate(vo.getSymbolDetails().getExpiry());
                    }

                    intent = new Intent(Graph.this, OrderForm.class);
                    final Order mOrder = new Order(instrument);
                    mOrder.type = ordType;
                    if (venueCodeStr.equals("NSE") || venueCodeStr.equals("BSE"))
                        mOrder.series = "EQ";
                    // Market actions set the market condition and flag it through
                    // "order_price_condition_set". Limit actions take the limit price and leave
                    // the condition to OrderForm. With no limit but a stop of 250.5, the price
                    // becomes "250.5" with the stop-loss condition.
                    if (action.equals("market_buy")) {
                        mOrder.priceCondition = Order.PRICE_CONDITION_MARKET;
                        intent.putExtra("order_price_condition_set", true);
                    } else if (action.equals("market_sell")) {
                        mOrder.priceCondition = Order.PRICE_CONDITION_MARKET;
                        intent.putExtra("order_price_condition_set", true);
                    } else if (action.equals("limit_buy")) {
                        if (vo.getLimit() != null)
                            price = vo.getLimit().toString();
                        else
                            price = "";
                        if ((price == null || price.length() == 0) && vo.getStop() != null) {
                            price = vo.getStop().toString();
                            mOrder.priceCondition = Order.PRICE_CONDITION_STOPLOSS;
                            intent.putExtra("order_price_condition_set", true);
                        }
                    } else if (action.equals("limit_short")) {
                        if (vo.getLimit() != null)
                            price = vo.getLimit().toString();
                        else
                            price = "";
                        if ((price == null || price.length() == 0) && vo.getStop() != null) {
                            price = vo.getStop().toString();
                            mOrder.priceCondition = Order.PRICE_CONDITION_STOPLOSS;
                            intent.putExtra("order_price_condition_set", true);
                        }
                    }
                    // OrderForm receives the side and the price as extras, and the order through
                    // the Workspace active order.
                    intent.putExtra("OrderType", ordType);
                    intent.putExtra("order_price", price);
                    Workspace.setActiveOrder(mOrder);
                    startActivity(intent);
                } else if (type.equals("replace")) {
                    ChartModifyOrderVO vo = new Gson().fromJson(data, ChartModifyOrderVO.class);
                    Intent intent = null;
                    int ordType;
                    int instrumentType = 1;
                    boolean isError = false;
                    if (vo.getAction() != null && vo.getAction().equals("buy"))
                        ordType = Order.BUY;
                    else if (vo.getAction() != null && (vo.getAction().equals("sell") || vo.getAction().equals("short")))
                        ordType = Order.SELL;
                    else
                        ordType = Order.BUY;

                    String venueCodeStr = vo.getVenueCode();
                    int venueCode = Config.getVenueIndex(venueCodeStr);

                    if (vo.getSymbolDetails() != null && vo.getSymbolDetails().getResult() != null && vo.getSymbolDetails().getResult().getINSTRUMENTTYPE() != null)
                        instrumentType = InstrumentType.getInstance().getInstrumentType(vo.getSymbolDetails().getResult().getINSTRUMENTTYPE());
                    else
                        instrumentType = 1;

                    if (instrumentType != 16 && (vo.getScripCode() != null || vo.getSymbolCode() != null))
                        isError = false;
                    else
                        isError = true;
                    if (venueCodeStr.equals("NSEFO")) {
                        if ((instrumentType == 4 || instrumentType == 5) && vo.getSymbolDetails().getExpiry() == null)
                            isError = true;


                        if ((instrumentType == 2 || instrumentType == 3) &&
                                (vo.getSymbolDetails().getResult().getCALLPUT() == null || vo.getSymbolDetails().getExpiry() == null || vo.getSymbolDetails().getResult().getSTRIKEPRICE() == null))
                            isError = true;


                    } else if (venueCodeStr.equals("NSECD")) {
                        if ((instrumentType == 6) && vo.getSymbolDetails().getExpiry() == null)
                            isError = true;

                        if ((instrumentType == 9) && (vo.getSymbolDetails().getResult().getCALLPUT() == null || vo.getSymbolDetails().getExpiry() == null || vo.getSymbolDetails().getResult().getSTRIKEPRICE() == null))
                            isError = true;


                    } else if (venueCodeStr.equals("MCX")) {
                        if (instrumentType == 8 && vo.getSymbolDetails().getExpiry() == null)
                            isError = true;


                    }
                    if (isError) {
                        Toast.makeText(Graph.this, getString(R.string.top_ranking_order_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String series = "";
                    if (venueCodeStr.equals("NSE") || venueCodeStr.equals("BSE"))
                        series = "EQ";
                    Instrument instrument = new Instrument(venueCode, instrumentType, vo.getScripCode(), vo.getSymbolCode(), series);
                    instrument.securityName = vo.getSymbolCode();
                    if (instrumentType == 2 || instrumentType == 3 || instrumentType == 9) {
                        instrument.contractDate = formatExpiryDate(vo.getSymbolDetails().getExpiry());
                        instrument.strikePrice = new Decimal(vo.getSymbolDetails().getResult().getSTRIKEPRICE().intValue(), 0);
                        instrument.optionStyle = Instrument.getOptionType(vo.getSymbolDetails().getResult().getCALLPUT());
                    } else if (instrumentType == 4 || instrumentType == 5 || instrumentType == 6 || instrumentType == 8) {
                        instrument.contractDate = formatExpiryDate(vo.getSymbolDetails().getExpiry());
                    }
                    intent = new Intent(Graph.this, OrderForm.class);
                    // This local hides the activity's order field, which is left unchanged.
                    final Order order = new Order(instrument);
                    order.type = ordType;
                    if (venueCodeStr.equals("NSE") || venueCodeStr.equals("BSE"))
                        order.series = "EQ";
                    if (vo.getProduct() != null && vo.getProduct().getOld() != null)
                        order.productType = Integer.parseInt(vo.getProduct().getOld());
                    order.action = Order.ACTION_MODIFY_ORDER;
                    if (vo.getQuantity() != null && vo.getQuantity().getNew() != null && !vo.getQuantity().getNew().equals("")) {
                        order.setQty(Integer.parseInt(vo.getQuantity().getNew()));
                        order.setPendingQty (Integer.parseInt(vo.getQuantity().getNew()));
                    }
                    if (vo.getId() != null)
                        order.transId = vo.getId();

                    if (vo.getLimit() != null && vo.getLimit().getNew() != null && !vo.getLimit().getNew().equals("")) {
                        order.priceCondition = Order.PRICE_CONDITION_LIMIT;
                        intent.putExtra("order_price_condition_set", true);
                        order.price = vo.getLimit().getNew();
                    } else if (vo.getStop() != null && vo.getStop().getNew() != null && !vo.getStop().getNew().equals("")) {
                        order.priceCondition = Order.PRICE_CONDITION_STOPLOSS;
                        intent.putExtra("order_price_condition_set", true);
                        order.price = vo.getStop().getNew();
                    } else {
                        order.priceCondition = Order.PRICE_CONDITION_MARKET;
                        intent.putExtra("order_price_condition_set", true);
                        order.price = "0";
                    }
                    intent.putExtra("OrderType", ordType);

                    Workspace.setActiveOrder(order);
                    startActivity(intent);
                }else if (type.equals("OCO")) {

                } else if (type.equals("cancel")) {
                    // Opens ConfirmOrder for result with request code 0. The limit is used when
                    // present and not 0, then the stop when present and not 0, and otherwise
                    // market at "0". For example, limit 0 and stop 98 gives a stop-loss at "98".
                    // The category, amc and convert extras are passed empty or false.
                    ChartOrderVO vo = new Gson().fromJson(data, ChartOrderVO.class);
                    Intent intent = null;
                    int ordType;
                    int instrumentType = 1;
                    boolean isError = false;
                    if (vo.getAction() != null && vo.getAction().equals("buy"))
                        ordType = Order.BUY;
                    else if (vo.getAction() != null && (vo.getAction().equals("sell") || vo.getAction().equals("short")))
                        ordType = Order.SELL;
                    else
                        ordType = Order.BUY;

                    String venueCodeStr = vo.getVenueCode();
                    int venueCode = Config.getVenueIndex(venueCodeStr);

                    if (vo.getSymbolDetails() != null && vo.getSymbolDetails().getResult() != null && vo.getSymbolDetails().getResult().getINSTRUMENTTYPE() != null)
                        instrumentType = InstrumentType.getInstance().getInstrumentType(vo.getSymbolDetails().getResult().getINSTRUMENTTYPE());
                    else
                        instrumentType = 1;

                    if (instrumentType != 16 && (vo.getScripCode() != null || vo.getSymbolCode() != null))
                        isError = false;
                    else
                        isError = true;
                    if (venueCodeStr.equals("NSEFO")) {
                        if ((instrumentType == 4 || instrumentType == 5) && vo.getSymbolDetails().getExpiry() == null)
                            isError = true;


                        if ((instrumentType == 2 || instrumentType == 3) &&
                                (vo.getSymbolDetails().getResult().getCALLPUT() == null || vo.getSymbolDetails().getExpiry() == null || vo.getSymbolDetails().getResult().getSTRIKEPRICE() == null))
                            isError = true;


                    } else if (venueCodeStr.equals("NSECD")) {
                        if ((instrumentType == 6) && vo.getSymbolDetails().getExpiry() == null)
                            isError = true;

                        if ((instrumentType == 9) && (vo.getSymbolDetails().getResult().getCALLPUT() == null
                                || vo.getSymbolDetails().getExpiry() == null || vo.getSymbolDetails().getResult().getSTRIKEPRICE() == null))
                            isError = true;


                    } else if (venueCodeStr.equals("MCX")) {
                        if (instrumentType == 8 && vo.getSymbolDetails().getExpiry() == null)
                            isError = true;


                    }
                    if (isError) {
                        Toast.makeText(Graph.this, getString(R.string.top_ranking_order_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String series = "";
                    if (venueCodeStr.equals("NSE") || venueCodeStr.equals("BSE"))
                        series = "EQ";
                    Instrument instrument = new Instrument(venueCode, instrumentType, vo.getScripCode(), vo.getSymbolCode(), series);
                    instrument.securityName = vo.getSymbolCode();
                    if (instrumentType == 2 || instrumentType == 3 || instrumentType == 9) {
                        instrument.contractDate = formatExpiryDate(vo.getSymbolDetails().getExpiry());
                        instrument.strikePrice = new Decimal(vo.getSymbolDetails().getResult().getSTRIKEPRICE().intValue(), 0);
                        instrument.optionStyle = Instrument.getOptionType(vo.getSymbolDetails().getResult().getCALLPUT());
                    } else if (instrumentType == 4 || instrumentType == 5 || instrumentType == 6 || instrumentType == 8) {
                        instrument.contractDate = formatExpiryDate(vo.getSymbolDetails().getExpiry());
                    }
                    intent = new Intent(Graph.this, ConfirmOrder.class);
                    final Order order = new Order(instrument);
                    order.type = ordType;
                    if (venueCodeStr.equals("NSE") || venueCodeStr.equals("BSE"))
                        order.series = "EQ";
                    if (vo.getProduct() != null){
                        order.productType = Integer.parseInt(vo.getProduct());
                    }


                    if (vo.getQuantity() != null){
                        order.setQty(vo.getQuantity());
                        order.setPendingQty(vo.getQuantity().intValue());
                    }


                    order.action = Order.ACTION_CANCEL_ORDER;
                    if (vo.getId() != null)
                        order.transId = vo.getId();
                    if (vo.getLimit() != null && vo.getLimit().doubleValue() != 0.0) {
                        order.priceCondition = Order.PRICE_CONDITION_LIMIT;
                        order.price = vo.getLimit().toString();
                    } else if (vo.getStop() != null && vo.getStop().doubleValue() != 0.0) {
                        order.priceCondition = Order.PRICE_CONDITION_STOPLOSS;
                        order.price = vo.getStop().toString();
                    } else {
                        order.priceCondition = Order.PRICE_CONDITION_MARKET;
                        order.price = "0";
                    }
                    Workspace.setActiveOrder(order);
                    intent.putExtra("category", "");
                    intent.putExtra("amc", "");
                    intent.putExtra("convert", false);
                    startActivityForResult(intent, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Shows the page's payload as a long toast.
         */
        @JavascriptInterface
        public void validateOrder(String data) {
            Toast.makeText(context, "validateOrder : " + data, Toast.LENGTH_LONG).show();
        }

        /**
         * Requests order status again and marks the page as loaded, so handleOrderStatusData
         * pushes updateOpenOrders instead of reloading the page.
         */
        @JavascriptInterface
        public void refreshData() {
            omsMessageController.sendOmsOrderStatusRequestMessage(Graph.this, "", true);
            isRefresh = true;
        }

    }

    /**
     * One chart point. This class sets only firstDate and first. The other fields stay 0 and are
     * copied as they are into GraphView values.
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
}
