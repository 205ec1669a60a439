/*
 * Shows the trade book screen: it asks the OMS controller for trade rows, keeps the rows whose
 * venue passes the drawer filter, and shows them in a swipe-menu list with running booked P&L, MTM
 * and total P&L figures. onResume restores the saved filter set and calls
 * sendTradeBookDataRequest, but only when a lock pattern is set or the user is logged in. The
 * controller answers through handleTradeBookData, and after a one-second delay addNewTradeBookData
 * builds the rows, attaches an Instrument to each and subscribes it to market data. Price changes
 * come back through onInstrumentStateChange, pass through the main-thread handler to updateMTM,
 * and updateSummary folds them into the totals. Row actions (buy, sell, square off, conversion)
 * come from the context menu, the swipe menu or the long-press dialog. Each one resolves
 * selectedIndex against tradeDataList, builds an Order, sets it as the Workspace's active order
 * and opens OrderForm or ProductConversion.
 */
package com.weldelin.flipmea.ui.report;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.rumi.markets.MarketsActivity;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.ProductConversion;
import com.weldelin.flipmea.ui.VenueSpinner;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.CustomAlertMenu;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.ui.fragments.TradeBookFilterFragment;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.LockDialog;
import com.weldelin.flipmea.util.OnMenuItemClickedListener;
import com.weldelin.flipmea.util.RetrieveSharedPreference;
import com.weldelin.flipmea.util.SaveSharedPreference;
import com.weldelin.flipmea.util.SwipyRefreshLayout;
import com.weldelin.flipmea.util.SwipyRefreshLayoutDirection;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import conf.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.weldelin.flipmea.conf.LocaleMsgs.str;
import static conf.Config.CONVERTABLE_PRODUCT_TYPES;
import static conf.Config.VENUES;
import static conf.Config.VENUE_ACCESS_SUPPORT;
import static conf.Config.VENUE_FLIPME_ACTIVE;
import static conf.Config.VENUE_IN_QTY;

/**
 * Trade book activity that is also the callback target for OMS replies, instrument price and depth
 * updates, the filter drawer, the swipe menu, pull-to-refresh and the workspace toolbar menu.
 */
public class TradeBook extends FlipMeActivity implements MessageSource, Instrument.StateChangeListener, Workspace.OnTabWidgetHide, Instrument.MbpUpdateListener,TradeBookFilterFragment.OnDrawerClosedListener, SwipeMenuClickListener ,SwipyRefreshLayout.OnRefreshListener , OnMenuItemClickedListener {
    /**
     * Backing list shared with the adapter. It is cleared before each load and filled only with
     * rows that pass the filter, so adapter positions match indexes into the filtered
     * tradeDataList.
     */
    List<TradeData> tradeListForAdapter = new ArrayList<TradeData>();
    private TradeBookSwipeAdapter adapter;
    private SwipyRefreshLayout swipeRefreshLayout;
    /**
     * Set by handleTradeBookData and consumed once by updateTradeBook, so one batch of data
     * triggers one rebuild.
     */
    private boolean newDataArrived;
    /**
     * Summary totals in BigDecimal. They are zeroed by initializeValues before a request and again
     * in addNewTradeBookData; updateSummary adjusts totMtm one row at a time.
     */
    BigDecimal totMtm, totPandL, bookedPandL, totTraded;
    /**
     * The summary text colour from the layout, read in onCreate and restored whenever a total is
     * exactly zero.
     */
    int txtColor;
    /**
     * Net quantity (bought minus sold) of the row last examined; recomputed before each menu build
     * and each square off.
     */
    int netPos = 0;
    /**
     * Gate for sendTradeBookDataRequest and onRightDrawerClosed. onRightToLeftSwipe clears it so
     * that returning from the details screen skips one reload, and both gated methods set it back
     * to true afterwards.
     */
    private boolean first;
    /**
     * Row handed to the details screen: onRightToLeftSwipe stores it here and then starts
     * TradeBookDetails.
     */
    private static TradeData tradeDataObj;
    /**
     * Index into venues of the chosen venue, or -1 for none; written by onActivityResult and reset
     * by onResume unless keepFilter is set.
     */
    public static int filter = -1;
    /**
     * One-shot flag: when true, onResume keeps the current filter index and clears the flag
     * instead of resetting the index to -1.
     */
    public static boolean keepFilter = false;
    private Map<String, Instrument> instrumentsMap;
    /**
     * Rows keyed by instrument.mapKey with the product name appended, so updateMTM can find the
     * row an Instrument callback belongs to.
     */
    Map<String, TradeData> tradeDataMap;
    /**
     * tradeDataList first holds the raw list from the controller. addNewTradeBookData then
     * replaces it with tradeDataListnew, the filtered subset, so every later index lookup uses
     * adapter positions.
     */
    private ArrayList tradeDataList, tradeDataListnew;
    OMSMessageController omsMessageController;
    private TextView empty;
    private ProgressDialog progressDialog ;
    TextView txtTotMTM, txtTotPandL, txtBookedPandL;
    private FloatingActionButton fabFilter,fabRefresh;
    RelativeLayout rl_fabBck;
    private static DataHelper dtHelper;
    private PrivilegeManager privilegeManager;
    private FloatingActionsMenu fab;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private TradeBookFilterFragment filterFragment ;
    /**
     * Venue codes chosen in the filter drawer, or a set holding only "ALL"; must be set before
     * addNewTradeBookData runs, because that method reads it for every row.
     */
    private Set<String> filters;
    private View layout;
    private ListView tradeBookListView;

    /**
     * Last touch point on the list and the row index under it; pointToPosition gives -1 when the
     * touch is not on a row.
     */
    private int xPosition, yPosition;
    private int selectedIndex;
    /**
     * Venues the user may access, with "" inserted at index 0 in onCreate, so a filter index of 0
     * selects the empty venue.
     */
    private List<String> venues = new ArrayList<String>();
    /**
     * Header indexes chosen for the three switchable columns; each is persisted under one of the
     * TRB_* preference keys below.
     */
    private int buyInfo = 0, sellInfo =0, posInfo=0;
    private String selectorIndicatorFirst = "TRB_FIRST";
    private String selectorIndicatorSecond = "TRB_SECOND";
    private String selectorIndicatorThird = "TRB_THIRD";
    private String mainHeader;
    private ArrayList<String> options;
    /**
     * Length argument passed to CustomAlertMenu when the long-press menu is shown.
     */
    private int MENU_ITEMS = 2;
    private int columnShown = 0;
    private String selectedVenue ="";
    /**
     * Preference key under which the selected venue is read at start-up.
     */
    private String TRADEBOOKFILTEROPTION = "TRADEBOOKFILTEROPTION";
    /**
     * Last text read by getErrorMessageFromDB; reset to null on each lookup.
     */
    private String errorMessageFromDB = null;

    /**
     * Static so the details activity can read the row that was tapped without it being put into
     * the Intent.
     */
    public static TradeData getTradeDataObj() {
        return tradeDataObj;
    }

    public void setTradeDataObj(TradeData dataObj) {
        tradeDataObj = dataObj;
    }

    /**
     * Handler built when the activity is constructed, on the main thread. onInstrumentStateChange
     * sends instruments through it, so updateMTM and its view updates run on the main looper.
     * manageFAB also posts a Runnable to it; posted Runnables run directly and do not reach
     * handleMessage.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Instrument instrument = (Instrument) msg.obj;
            updateMTM(instrument);
        }
    };

    /**
     * Builds a cash-market Instrument and registers this activity as its state listener, so later
     * price changes arrive in onInstrumentStateChange.
     */
    private Instrument createInstrument(int venueIndex,
                                        String venueCode, String InstrumentName,
                                        int instrumentType,
                                        String seriesCode) {
        Instrument instrument = new Instrument(venueIndex,
                instrumentType,
                venueCode,
                InstrumentName,
                seriesCode);

        instrument.addStateChangeListener(this);
        return instrument;
    }

    /**
     * Builds a derivative Instrument from option type, strike, expiry string and lot size. The
     * trailing null and empty strings fill constructor slots this screen has no data for. It
     * registers the same state listener as the cash form.
     */
    private Instrument createInstrument(int venueIndex,
                                        String venueCode,
                                        String InstrumentName,
                                        int instrumentType,
                                        int optionType,
                                        Decimal strikePrice,
                                        String contractDate, int lotSize) {
        Instrument instrument = new Instrument(venueIndex,
                venueCode,
                InstrumentName,
                null,
                instrumentType,
                optionType,
                strikePrice,
                contractDate,
                lotSize,
                "","");

        instrument.addStateChangeListener(this);
        return instrument;
    }

    /**
     * Back asks for exit confirmation through MessageHandler; if showing the message throws, the
     * activity simply finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION,
                    str[203]);
        } catch (Exception e) {
            Log.e(e.toString(), e.toString());
            finish();
        }
    }

    /**
     * Dismisses any open progress dialog before the window goes away. super.onDestroy is called on
     * both the normal and the exception path.
     */
    @Override
    public void onDestroy() {
        try {
            dismissProgress();
            super.onDestroy();
        } catch (Exception e) {
            super.onDestroy();
            finish();
        }
    }

    /**
     * Order matters here: privilegeManager must be assigned before loadVenues uses it, and
     * initializeNavigationDrawer must set filterFragment before onResume calls setFilterSelection
     * on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradebook);
        layout = findViewById(R.id.tb_img);
        txtTotMTM = (TextView) findViewById(R.id.tb_totmtm);
        txtTotPandL = (TextView) findViewById(R.id.tb_totpandl);
        txtBookedPandL = (TextView) findViewById(R.id.tb_bookedpandl);
        // Captures the layout's default text colour so zero totals can go back to it after turning
        // green or red.
        txtColor = txtTotMTM.getCurrentTextColor();
        tradeBookListView = (ListView) this.findViewById(R.id.tradebooklist);
        instrumentsMap = new HashMap<String, Instrument>();
        tradeDataMap = new HashMap<String, TradeData>();
        rl_fabBck = (RelativeLayout) findViewById(R.id.rl_fabBck);
        empty = (TextView) findViewById(R.id.empty);
        swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // The size and listener registration prepare pull-to-refresh; onRefresh then re-requests
        // data for the current venue.
        swipeRefreshLayout.setSize(0);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Restores the last selected venue, defaulting to "", which makes the title show only the
        // screen name.
        selectedVenue = RetrieveSharedPreference.getInstance().retriveSharedPreferenceInfo(this,TRADEBOOKFILTEROPTION,"");
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // A tap opens the details screen through onRightToLeftSwipe, which reads the index
        // recorded by the touch listener rather than the position argument.
        tradeBookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                onRightToLeftSwipe();
            }
        });

        // Turns pull-to-refresh off while the list is scrolled, so a downward drag scrolls the
        // list instead of triggering a reload.
        tradeBookListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                try {
                    // pull-to-refresh only while the first row is not scrolled off the top
                    if (tradeBookListView != null) {
                        View firstChild = tradeBookListView.getChildAt(0);
                        if (firstChild != null && firstChild.getTop() < 0) {
                            swipeRefreshLayout.setEnabled(false);
                        } else {
                            swipeRefreshLayout.setEnabled(true);
                        }
                    }
                }catch(Exception e){
                            e.printStackTrace();
                }
            }
        });

        // Records the row under each touch before click and menu handlers run. It returns false so
        // the list still gets the event for scrolling and clicks.
        tradeBookListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                xPosition = (int) event.getX();
                yPosition = (int) event.getY();
                selectedIndex = tradeBookListView.pointToPosition(xPosition, yPosition);
                return false;
            }
        });



        // The controller is a shared singleton; sendTradeBookDataRequest registers this activity
        // on it with setTradeBook before each request so replies come back here.
        omsMessageController = OMSMessageController.getInstance();
        adapter = new TradeBookSwipeAdapter(this,tradeListForAdapter);
        adapter.setSwipeMenuItemClickListener(this);
        tradeBookListView.setEmptyView(empty);
        first = true;
        privilegeManager = PrivilegeManager.getInstance();
        venues = loadVenues();
        // Empty entry at index 0 shifts the venue indexes by one. For example, loaded venues NSE
        // and BSE become "", NSE, BSE, and a picker result of 2 selects "BSE".
        venues.add(0,"");
        setActivityTitle(getResources().getString(R.string.tradebook),selectedVenue);
        initializeNavigationDrawer();
        manageFAB();
    }

    /**
     * The venue picker's result code is stored as the filter index. A code of 0 means no venue and
     * is mapped to -1, so selectedVenue stays unchanged on the next request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0)
            filter = -1;
        else
            filter = resultCode;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds an Instrument for row selectedIndex of tradeDataList. A null, blank or "CM"
     * instrument type gives the cash form with type 1; any other type gives the derivative form.
     * The option type is looked up only for option instruments.
     */
    public Instrument createInstrument(int selectedIndex) {

        Instrument instrument;
        TradeData	tradeObj = (TradeData) tradeDataList.get(selectedIndex);

        if (tradeObj.instrumentType == null
                || "CM".equalsIgnoreCase(tradeObj.instrumentType.trim())
                || (isEmpty(tradeObj.instrumentType.trim()))) {
            instrument = createInstrument(Config
                            .getVenueIndex(tradeObj.venue),
                    tradeObj.venueScripCode, tradeObj.symbol,
                    1, tradeObj.series);
        } else {
            int instrumentType = Instrument
                    .getInstrumentType(tradeObj.instrumentType);

            int optionType = -1;

            if (Instrument.isOption(instrumentType))
                optionType = Instrument.getOptionType(tradeObj.callput,
                        tradeObj.style);

            Decimal strikePrice = null;
            Date date = null;

            // Strike is kept at four decimal places; rows without a strike pass null.
            if (tradeObj.strikePrice != null)
                strikePrice = new Decimal(tradeObj.strikePrice,
                        4);
            // Expiry arrives as yyyy-MM-dd and is reformatted below to day, short month and year
            // in upper case, which is the form the derivative Instrument constructor receives. A
            // parse failure is only logged.
            SimpleDateFormat mFormat =  new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = mFormat.parse(tradeObj.expDate);
            } catch (ParseException e) {
                Log.d("Tb",e.toString());
                Log.e(e.toString(), e.toString());
            }

            instrument = createInstrument(
                    Config.getVenueIndex(tradeObj.venue),
                    tradeObj.venueScripCode,
                    tradeObj.symbol,
                    instrumentType,
                    optionType,
                    strikePrice,
                    DateFormat.format("ddMMMyyyy",
                            date).toString().toUpperCase(),
                    tradeObj.lotSize);

        }

        return instrument;
    }

    /**
     * Callers trim the text and test it for null before calling this.
     */
    private boolean isEmpty(String str) {
        return (str.length() == 0);
    }

    /**
     * Context-menu ids come from onCreateContextMenu: 0 buy, 1 sell, 3 conversion, 4 venue picker,
     * 5 square off. Every id except 4 first builds an Order for the selected row and stops with a
     * message if the row's venue is unknown or inactive.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        TradeData tradeData = null;
            // The row for the order form's product type is read from the list view only when rows
            // are shown; the Order itself is built from tradeDataList.
            if (tradeBookListView != null && tradeBookListView.getChildCount() > 0) {
                tradeData = (TradeData) tradeBookListView.getItemAtPosition(selectedIndex);
            }
        Order order = null; TradeData tData = null;
        if (item.getItemId() != 4) {
            Instrument instrument = createInstrument(selectedIndex);
            if (instrument.venueIndex < 0 || !VENUE_FLIPME_ACTIVE[instrument.venueIndex]) {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, str[169]);
                return true;
            }
            tData = (TradeData) tradeDataList.get(selectedIndex);
            order = new Order(instrument);
            order.productType = tData.productType;
            // The OrderForm and ProductConversion screens opened below receive no instrument in
            // the Intent; the order is set as the Workspace's active order here before they are
            // started.
            Workspace.setActiveOrder(order);
        }          
        if (item.getItemId() == 0) {
            Intent intent = new Intent().setClass(TradeBook.this,OrderForm.class);
            intent.putExtra("OrderType", Order.BUY);
            intent.putExtra("product_type", String.valueOf(tradeData.productType));
            intent.putExtra("modify", false);
            startActivity(intent);
        }
        else if (item.getItemId() == 1) {
            Intent intent = new Intent().setClass(TradeBook.this,OrderForm.class);
            intent.putExtra("OrderType", Order.SELL);
            intent.putExtra("modify", false);
            intent.putExtra("product_type", String.valueOf(tradeData.productType));
            startActivity(intent);            
        }		
        else if (item.getItemId() == 3){
            callProductConversion();
        }
        else if (item.getItemId() == 4) {
            Intent intent = new Intent(this, VenueSpinner.class);
            intent.putExtra("class", "tradebook");
            startActivityForResult(intent, 0);
            return true;
        }
        else if (item.getItemId() == 5){
            squareOff(order, tData);
        }
        return true;
    }

    /**
     * Builds the long-press context menu for the touched row. Rows whose product is smartplus get
     * no trading items. Conversion is offered only for equity rows, and square off only when the
     * net position is not zero.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            TradeData	tData = (TradeData) tradeDataList.get(selectedIndex);
            // For example, bought 100 and sold 40 gives a net position of 60, so the square-off
            // item is added.
            netPos = tData.getTotalBghtQty() - tData.getTotalSoldQty();

            if (v != findViewById(android.R.id.empty)) {
                Instrument instrument = createInstrument(selectedIndex);

                if(instrument.isEquity() && !tData.product.equalsIgnoreCase("smartplus"))    {
                    menu.add(0, 3, 5, str[294]);
                }
                if(!tData.product.equalsIgnoreCase("smartplus")){
                    menu.add(0, 0, 1, str[76]);
                    menu.add(0, 1, 2, str[77]);

                    if(netPos!=0){
                        menu.add(0, 5, 3, str[293]);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e.toString(), e.toString());
            Log.e("exptn :",e.toString());
        }
        // When no item was added (for example a smartplus row, or an exception while reading the
        // row) the venue picker opens directly. Otherwise the venue item is added last with order
        // 6.
        if (!menu.hasVisibleItems()) {            
            Intent intent = new Intent(this, VenueSpinner.class);
            intent.putExtra("class", "tradebook");
            startActivityForResult(intent, 0);
        }
        else
            menu.add(0, 4, 6, str[239]);
    }

    /**
     * Restores listeners and the filter set, then requests data if the user may see it.
     * super.onResume is called last, after all of this setup.
     */
    @Override
    public void onResume() {
        Workspace.setOnMenuItemClickedListener(TradeBook.this);
        MessageHandler.setCurrentCxt(this);
        runOnUiThread(new Runnable() {
            public void run() {
                dismissProgress();
            }
        });
        empty.setVisibility(View.GONE);
        
        // keepFilter preserves the venue index for exactly one resume; otherwise each return to
        // the screen starts with no venue index.
        if (keepFilter)
        	keepFilter = false;
        else
        	filter = -1;
        try {
            // The drawer selection is stored as a JSON string array. An empty preference falls
            // back to the set holding only "ALL", and the same set is pushed into the drawer so
            // the drawer and filters agree.
            String data = PreferenceHelper.getInstance(this).getSharedPreferenceString(PreferenceHelper.KEY_TRADEBOOK_FILTER,"");
            final Set<String> tFilter = new HashSet<String>();
            if(!data.isEmpty()){
                Type type = new TypeToken<Set<String>>() {}.getType();
                Gson gson = new Gson();
                final Set<String> iFilter =  gson.fromJson(data,type);
                filterFragment.setFilterSelection(iFilter);
                filters = iFilter;
            } else {
                tFilter.add("ALL");
                filterFragment.setFilterSelection(tFilter);
                filters = tFilter;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        setActivityTitle(getResources().getString(R.string.tradebook),selectedVenue);
        Workspace.addToStack( "tradebook");        
        // Data is requested at once only when a lock pattern is set or the user is logged in.
        // Otherwise the login listener below sends the request after a successful login, on the UI
        // thread.
        LockDialog progressLocVal=LockDialog.showLockScreen(this);
        if(progressLocVal.isPatternSet()|| User.getInstance().loggedIn){
            sendTradeBookDataRequest();
        }
        progressLocVal.setOnLoginSuccessListener(new LockDialog.LoginSuccessListener() {
            @Override
            public void onLogin() {
                // reload content after login
                Runnable r = new Runnable() {
                    public void run() {
                        sendTradeBookDataRequest();
                    }
                };
                runOnUiThread(r);
            }
        });
        super.onResume();
    }

    /**
     * Callback from the OMS controller with the raw rows; it stores them and hands off to
     * updateTradeBook, which rebuilds the screen once.
     */
    public void handleTradeBookData(ArrayList tradeDataList) {
        this.tradeDataList = tradeDataList;
        newDataArrived = true;
        updateTradeBook();
    }

    /**
     * Empties the visible list right away, then rebuilds it one second later. When nothing passed
     * the filter it shows the no-data toast and the empty view. A failure while scheduling shows
     * an error dialog.
     */
    private void updateTradeBook() {
        try {
            if (newDataArrived) {
                newDataArrived = false;
                runOnUiThread(new Runnable() {
                    public void run() {

                        tradeListForAdapter.clear();
                        adapter.notifyDataSetChanged();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed Runnable runs on the main looper where the Handler
                                // was created, so a looper already exists there and prepare is
                                // skipped.
                                if (Looper.myLooper() == null)
                                    Looper.prepare();
                                addNewTradeBookData();
                                dismissProgress();
                                if (tradeListForAdapter.size() == 0) {
                                    MessageHandler.showMessage(MessageHandler.TOAST_MSG, str[48]);
                                    empty.setText(getString(R.string.empty_listview_dialogue));
                                    empty.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 1000);
                    }
                });

            }
        } catch (Exception e) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    str[49]);
        }
    }

    /**
     * Collapses the FAB menu and clears the message context and toolbar listener, so messages and
     * menu clicks are not routed to this screen while it is paused.
     */
    @Override
    public void onPause() {
        try {
            fab.collapse();
            MessageHandler.setCurrentCxt(null);
            Workspace.setOnMenuItemClickedListener(null);
            LockDialog.dismissPopup();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Rebuilds rows, totals and subscriptions from tradeDataList on the UI thread. Totals, the map
     * and the new list are reset first, so repeated loads do not add up.
     */
    private void addNewTradeBookData() {
        runOnUiThread(new Runnable() {
            public void run() {
                tradeBookListView.setAdapter(adapter);
                totPandL = new BigDecimal(0, MathContext.DECIMAL64);
                bookedPandL = new BigDecimal(0, MathContext.DECIMAL64);
                totMtm = new BigDecimal(0, MathContext.DECIMAL64);
                tradeDataMap = new HashMap<String, TradeData>();
                tradeDataListnew = new ArrayList();
                int size = tradeDataList.size();
                for (int i = 0; i < size; i++) {
                    TradeData tradeObj = (TradeData) tradeDataList.get(i);
                    // Each row gets its Instrument before filtering; callProductConversion later
                    // reads it back with getInstrument.
                    Instrument instrument = createInstrument(i);
                    instrument.setDisplayvenuecode(tradeObj.displayvenue);
                    tradeObj.setInstrument(instrument);

                    boolean istrue = false;

                    // Filter rule: with "CM" selected, NSE and BSE rows always pass. Any row also
                    // passes when its venue is in the set, or when the set's first element in
                    // iteration order is "ALL". For example, {"CM"} accepts a BSE row, and {"MCX"}
                    // rejects an NSE row.
                    if (filters.contains("CM")) {
                        if ("NSE".equalsIgnoreCase(tradeObj.venue) || "BSE".equalsIgnoreCase(tradeObj.venue) || filters.contains(tradeObj.venue) ||(filters.iterator().next()).equals("ALL")) {

                            istrue = true;
                        }

                    } else {
                        if (filters.contains(tradeObj.venue)||(filters.iterator().next()).equals("ALL")) {

                            istrue = true;
                        }

                    }



                    if (istrue) {

                        tradeDataListnew.add(tradeObj);
                        try {

                            // Values are parsed as text and then doubles. If parsing fails, the
                            // row is still shown but adds nothing to booked P&L.
                            BigDecimal  buyValue = new BigDecimal(Double.parseDouble(tradeObj.totalBuyValue.toString()));
                            BigDecimal  sellValue = new BigDecimal(Double.parseDouble(tradeObj.totalSellValue.toString()));
                            totTraded = buyValue.add(sellValue);
                            double pandlVal = Double.parseDouble(tradeObj.pandl);
                            BigDecimal pandl = new BigDecimal(pandlVal);
                            // Booked P&L is rounded to two places after each row: rows of 10.005
                            // and -2.50 give 10.01 and then 7.51.
                            bookedPandL = bookedPandL.add(pandl);
                            bookedPandL = bookedPandL.setScale(2, BigDecimal.ROUND_HALF_UP);
                        } catch (Exception e) {
                            Log.e(e.toString(), e.toString());
                        }
                        tradeListForAdapter.add(tradeObj);
                        // Appending the product makes the key unique per product, so one
                        // instrument held under two products becomes two map entries. The key must
                        // be extended before the put and the subscriptions, so later callbacks
                        // carry the same key.
                        instrument.mapKey += tradeObj.product;
                        tradeDataMap.put(instrument.mapKey, tradeObj);
                        // Subscribes quotes and market depth for every row that passes; price
                        // changes then arrive through onInstrumentStateChange.
                        MDSMessageController.getInstance().
                                sendSubscribeMessage(instrument);
                        sendMbpSubscriptionMessage(instrument);
                    }

                }

                // From here on, tradeDataList holds only the rows that passed, in adapter order,
                // so selectedIndex lookups match what is on screen.
                tradeDataList = tradeDataListnew;
                adapter.notifyDataSetChanged();
                txtBookedPandL.setText(getBookedPandL());
                BigDecimal bigZero = new BigDecimal(0);
                // Positive booked P&L shows green, negative red, and zero the original layout
                // colour.
                if (bookedPandL.compareTo(bigZero) > 0) {
                    txtBookedPandL.setTextColor(getResources().getColor(R.color.textGreen));
                } else if (bookedPandL.compareTo(bigZero) < 0) {
                    txtBookedPandL.setTextColor(getResources().getColor(R.color.textRed));
                } else {
                    txtBookedPandL.setTextColor(txtColor);
                }
            }
        });
    }

    /**
     * Failure reply from the controller: clears the rows and shows the empty view on the UI
     * thread, then shows the message as a toast.
     */
    public void handleMessageError(String msg) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                dismissProgress();
                tradeListForAdapter.clear();
                adapter.notifyDataSetChanged();
                empty.setText(getString(R.string.empty_listview_dialogue));
                empty.setVisibility(View.VISIBLE);
            }
        });
        MessageHandler.showMessage(MessageHandler.TOAST_MSG, msg);
    }

    /**
     * Information reply: blanks the totals, clears the map and rows, and shows the empty view only
     * for the exact text "No data found.".
     */
    public void handleMessageInfo(final String msg) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                txtTotMTM.setText("");
                txtTotPandL.setText("");
                txtBookedPandL.setText("");
                dismissProgress();
                tradeDataMap.clear();
                tradeListForAdapter.clear();
                adapter.notifyDataSetChanged();
                if (msg.equals("No data found.")) {
                    empty.setText(getString(R.string.empty_listview_dialogue));
                    empty.setVisibility(View.VISIBLE);
                }
                dismissProgress();
            }
        });
    }

    /**
     * Opens the details screen for the touched row. Clearing first makes the next onResume skip
     * the reload, so coming back from details keeps the list as it was. Touches outside any row
     * give -1 and do nothing.
     */
    private void onRightToLeftSwipe() {
        first = false;
        if(selectedIndex > -1){
            setTradeDataObj((TradeData) tradeDataList.get(selectedIndex));
            Intent intent = new Intent(this, TradeBookDetails.class);
            startActivity(intent);
        }
    }
    
    private void onLeftToRightSwipe() {
    }
    
    /**
     * Hides or shows the screen's header layout to match the Workspace tab bar state.
     */
    @Override
    public void tabHide() {
    	if (Workspace.isHide) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}	
    }

    /**
     * May be called off the main thread; it only wraps the instrument in a Message and lets the
     * handler call updateMTM on the main looper.
     */
    public void onInstrumentStateChange(Instrument instrument) {
        Message message = new Message();
        message.obj = instrument;
        handler.sendMessage(message);
    }

    /**
     * Refreshes the row's Instrument, recomputes the totals and redraws the list. An instrument
     * whose key is not in the map makes updateSummary throw; the catch logs it and the list is
     * still redrawn.
     */
    public void updateMTM(Instrument instrument) {
        try {
            if (tradeDataMap.containsKey(instrument.mapKey)) {
                TradeData tradeData = tradeDataMap.get(instrument.mapKey);
                tradeData.setInstrument(instrument);
            }
            updateSummary(instrument);
        } catch (Exception e) {
            Log.e(e.toString(), e.toString());
        }
        runOnUiThread(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Updates totMtm without summing all rows again: it removes the row's previous mtmValue, lets
     * getMTM recompute it, then adds the new value. For example, a total of 150.00 with a row
     * moving from 50 to 80 becomes 180.00.
     */
    private void updateSummary(Instrument instrument) {
        double mtm = tradeDataMap.get(instrument.mapKey).mtmValue;
        BigDecimal bigMTM = new BigDecimal(mtm);
        BigDecimal bigZero = new BigDecimal(0);

        totMtm = totMtm.subtract(bigMTM);
        // getMTM() refreshes mtmValue, which is then added back
        tradeDataMap.get(instrument.mapKey).getMTM();
        totMtm = totMtm.add(new BigDecimal(tradeDataMap.get(instrument.mapKey).mtmValue));

        totMtm = totMtm.setScale(2, BigDecimal.ROUND_HALF_UP);
        txtTotMTM.setText(totMtm.toString());

        if (totMtm.compareTo(bigZero) > 0) {
            txtTotMTM.setTextColor(getResources().getColor(R.color.textGreen));
        } else if (totMtm.compareTo(bigZero) < 0) {
            txtTotMTM.setTextColor(getResources().getColor(R.color.textRed));
        } else {
            txtTotMTM.setTextColor(txtColor);
        }

        bigZero = new BigDecimal(0);
        // Total P&L is live MTM plus booked P&L: 180.00 with booked -30.25 shows 149.75, in green.
        totPandL = totMtm.add(bookedPandL);
        totPandL = totPandL.setScale(2, BigDecimal.ROUND_HALF_UP);
        txtTotPandL.setText(totPandL.toString());

        if (totPandL.compareTo(bigZero) > 0) {
            txtTotPandL.setTextColor(getResources().getColor(R.color.textGreen));
        } else if (totPandL.compareTo(bigZero) < 0) {
            txtTotPandL.setTextColor(getResources().getColor(R.color.textRed));
        } else {
            txtTotPandL.setTextColor(txtColor);
        }
    }

    /**
     * Formats to two decimals, for example 3.456 becomes "3.46" and 5 becomes "5.00".
     */
    public String getStringValue(double value) {
        DecimalFormat df = new DecimalFormat("0.00");

        return df.format(value);
    }

    /**
     * Null until initializeValues or a load has set totTraded.
     */
    public String getTotTraded() {
        return totTraded.toString();
    }

    public String getBookedPandL() {
        return bookedPandL.toString();
    }
    
	/**
	 * Case-insensitive lookup of a product type in the venue's row of the config table. An index
	 * at or past the table's end returns false.
	 */
	public boolean isConvertableProduct(int venueIndex, String type) {
		if (venueIndex < CONVERTABLE_PRODUCT_TYPES.length) {
			String[] pTypes = CONVERTABLE_PRODUCT_TYPES[venueIndex];
			for (String pType : pTypes) {
				if (pType.equalsIgnoreCase(type)) {
					return true;
				}
			}
		}
		return false;
	}    
    /**
     * Gives the totals a zero base before a request, so updateSummary has values to adjust even
     * before rows are built.
     */
    private void initializeValues() {

        totMtm = new BigDecimal(0);
        bookedPandL = new BigDecimal(0);
        totPandL = new BigDecimal(0);
        totTraded = new BigDecimal(0);
    }

    /**
     * Keeps, in config order, only the venues that access support allows and that the privilege
     * manager reports active.
     */
    private List<String> loadVenues() {
        List<String> list = new ArrayList<String>();
        for (String venue : VENUES) {
            if (VENUE_ACCESS_SUPPORT[Config.getVenueIndex(venue)]
                    && privilegeManager.isVenueActive(Config.getVenueIndex(venue))) {
                list.add(venue);
            }
        }
        return list;
    }

    /**
     * Registers for depth updates before subscribing, so the first update already has a listener.
     * onMbpUpdate takes no action.
     */
    private void sendMbpSubscriptionMessage(Instrument instrument) {

        instrument.addMbpUpdateListener(this);
        MDSMessageController.getInstance().
                sendMbpSubscriptionMessage(instrument);
    }

    /**
     * The title view belongs to the parent activity. A real venue is shown after a colon, for
     * example "Trade Book:NSE"; an empty venue or "ALL" shows the name alone. A failure is
     * reported in a dialog with the exception text.
     */
    public void setActivityTitle(final String type,final String venue){
        try{
            TextView title = (TextView)getParent().findViewById(R.id.title_text);
            if(venue != (null) && !venue.equals("") && !venue.equalsIgnoreCase("ALL")){
                title.setText(type+":"+venue );
            }else {
                title.setText(type);
            }

        }catch (Exception e) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.action_failed) + e.getMessage());
        }
    }

    @Override
    public void onMbpUpdate(Instrument instrument) {
    }

    /**
     * Wires the filter drawer to the parent's toolbar and registers for drawer-close callbacks.
     * The fragment must be in the layout, because onResume uses it right away.
     */
    private void initializeNavigationDrawer(){
        LinearLayout appbar = (LinearLayout)getParent().findViewById(R.id.app_bar);
        toolbar = (Toolbar)appbar.findViewById(R.id.app_bar1);
        drawer = (DrawerLayout)findViewById(R.id.tradeBook_drawerLayout);
        filterFragment = (TradeBookFilterFragment) getFragmentManager().findFragmentById(R.id.tradeBookFiler_fragment);
        filterFragment.setUp(drawer, toolbar);
        filterFragment.toggleDrawerIndicatorEnabled(true);
        drawer.setFocusableInTouchMode(true);
        filterFragment.setOnDrawerClosedListener(this);
    }

    /**
     * Applying a drawer selection saves it as JSON, requests every venue (empty venue string),
     * resets the title and zeroes the totals. The new set is used when the reply reaches
     * addNewTradeBookData. Pull-to-refresh, turned off when the drawer opened, is turned back on
     * here.
     */
    @Override
    public void onRightDrawerClosed(Set<String> fltr) {
        try {
            swipeRefreshLayout.setEnabled(true);
            if (first) {
                filters = fltr;
                omsMessageController.setTradeBook(TradeBook.this);
                Gson gson = new Gson();
                String tradeBookFltr = gson.toJson(fltr);
                PreferenceHelper.getInstance(this).setSharedPreferenceString(PreferenceHelper.KEY_TRADEBOOK_FILTER, tradeBookFltr);
                omsMessageController.sendTradeBookMessage("",TradeBook.this);
                tradeListForAdapter.clear();
                adapter.notifyDataSetChanged();
                setActivityTitle(getResources().getString(R.string.tradebook), "");
                Workspace.setOnTabWidgetHide(TradeBook.this);
                progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
                progressDialog.setCancelable(true);
                initializeValues();
            }
            first = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the set-based close callback drives reloads; this overload is left empty.
     */
    @Override
    public void onRightDrawerClosed(int selectedPosition) {

    }
     // PopUp for on Click view
    @Override
    public void onMenuItemSelected(View v, int position, int menuType) {
        // Every menu type resolves the row first and rejects unknown or inactive venues, so each
        // branch below can rely on order and tData.
        try {
            Order order;
            TradeData tData;
            selectedIndex =position;
            Instrument instrument = createInstrument(position);
            if (instrument.venueIndex < 0 || !VENUE_FLIPME_ACTIVE[instrument.venueIndex]) {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, str[169]);
                return;
            }
            tData = (TradeData)tradeDataList.get(selectedIndex);
            instrument.setDisplayvenuecode(tData.displayvenue);
            order = new Order(instrument);
            order.productType = tData.productType;
            Workspace.setActiveOrder(order);
              // Fallback text used when the database has no message for code 3309.
              String smartfolio = " The scrip which you are trying to place orders are bought through the smartfolio portal.  Please visit https://portfolio-portal.example if you wish to transact in these stocks.  Also if you find any discrepancy in the Quantity or rates of Smartfolio Stocks, kindly write to us at support@portfolio-portal.example .";

                
                // menuType codes: 3 buy, 8 square off, 9 conversion, 5 details, 14 multi view, 17
                // option list. Rows with product SMARTFOLIO are stopped with a dialog for 3, 8 and
                // 9.
                if(menuType == SwipeMenuClickListener.TRADE){
                    try {
                        TradeData data = (TradeData)tradeBookListView.getItemAtPosition(selectedIndex);
                        if (data.product.equalsIgnoreCase("SMARTFOLIO")){

                        String smartfolioMsg = null;
                        // Each call runs a new database query, so a code with a message is looked
                        // up twice here.
                        if (getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()) {
                            smartfolioMsg = getErrorMessageFromDB("3309");
                        } else {
                            smartfolioMsg = smartfolio;
                        }

                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(smartfolioMsg)
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.setTitle(com.meltelin.sdk.R.string.app_name);
                        alert.setIcon(R.drawable.logo);
                        alert.show();
                        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                        }
                        return;
                    }
                    }catch (Exception e){
                            e.printStackTrace();
                            return;
                    }
                    // Only rows whose product is not SMARTFOLIO reach this point; the buy form
                    // gets the row's product type.
                    TradeData data1 = (TradeData) tradeBookListView.getItemAtPosition(selectedIndex);
                    Intent intent = new Intent().setClass(TradeBook.this, OrderForm.class);
                    intent.putExtra("OrderType", Order.BUY);
                    intent.putExtra("product_type", String.valueOf(data1.productType));
                    intent.putExtra("modify", false);
                    startActivity(intent);

                }else if (menuType == SwipeMenuClickListener.SQUARE_OFF){
                try {
                    TradeData data = (TradeData) tradeBookListView.getItemAtPosition(selectedIndex);
                    if (data.product.equalsIgnoreCase("SMARTFOLIO")) {
                        String smartfolioMsg = null;
                        if (getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()) {
                            smartfolioMsg = getErrorMessageFromDB("3309");
                        } else {
                            smartfolioMsg = smartfolio;
                        }

                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(smartfolioMsg)
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.setTitle(com.meltelin.sdk.R.string.app_name);
                        alert.setIcon(R.drawable.logo);
                        alert.show();
                        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                        }
                        return;
                    }
                    }catch (Exception e){
                        e.printStackTrace();
                        return;
                    }
                    // Uses the order and row prepared at the top of this method.
                    squareOff(order, tData);

                }else if (menuType == SwipeMenuClickListener.CONVERT_TO){
                try {
                    TradeData data = (TradeData) tradeBookListView.getItemAtPosition(selectedIndex);
                    if (data.product.equalsIgnoreCase("SMARTFOLIO")) {
                        String smartfolioMsg = null;
                        if (getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()) {
                            smartfolioMsg = getErrorMessageFromDB("3309");
                        } else {
                            smartfolioMsg = smartfolio;
                        }
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(smartfolioMsg)
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.setTitle(com.meltelin.sdk.R.string.app_name);
                        alert.setIcon(R.drawable.logo);
                        alert.show();
                        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                        }
                        return;
                    }
                    }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                    callProductConversion();

                }else if (menuType == SwipeMenuClickListener.ITEM){
                    onRightToLeftSwipe();
                }
                else if (menuType == SwipeMenuClickListener.MUTIVIEW) {
                    Intent intent = new Intent(this, MultiView.class);
                    intent.putExtra("CurrentWatch","0");
                    intent.putExtra("selectedIndex", "0");
                    intent.putExtra("context", "portfolio");
                    startActivity(intent);
                }  else if(menuType == SwipeMenuClickListener.LONG_PRESS){
                    // Labels built here must match the texts tested in showMenuItems, because its
                    // callback dispatches by label.
                    options = new ArrayList();
                    if(instrument.isEquity() && !tData.product.equalsIgnoreCase("smartplus")){
                        options.add("Product Conversion");  // for product Conversion
                        options.add("Conversion History");  // for Conversion History
                    }
                    if(!tData.product.equalsIgnoreCase("smartplus")){
                        options.add("Buy");                 //for Buy
                        options.add("Sell");                //for Sell
                        netPos = tData.getTotalBghtQty() - tData.getTotalSoldQty();
                        if(netPos!=0){
                            options.add("Square Off");      // for Square off
                        }
                    }
                    // Shows the labels with length MENU_ITEMS and columnShown as the selected
                    // position.
                    showMenuItems(MENU_ITEMS, options, columnShown);
                }
        }catch (Exception e) {
            Log.e(e.toString(),e.toString());
            e.printStackTrace();
        }
    }

    /**
     * A touch-down outside the expanded FAB menu collapses it; the event is always passed on, so
     * the touched view still handles it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (fab.isExpanded()) {
                Rect outRect = new Rect();
                fab.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())  )
                    fab.collapse();
            }

        }
        return super.dispatchTouchEvent( event );
    }

    /**
     * Sends one trade book request unless first was cleared by a visit to the details screen. A
     * set filter index replaces selectedVenue with that venue before sending. Cancelling the
     * progress dialog shows the empty view instead of a blank list.
     */
    private void sendTradeBookDataRequest() {
        if (first) {
            omsMessageController.setTradeBook(TradeBook.this);
            if(!venues.isEmpty()&& ((filter)!=-1)){
                selectedVenue = venues.get(filter);
            }
            omsMessageController.sendTradeBookMessage(selectedVenue,TradeBook.this);
            tradeListForAdapter.clear();
            adapter.notifyDataSetChanged();
            progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
            progressDialog.setCancelable(true);

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface arg0) {
                    empty.setText(getString(R.string.empty_listview_dialogue));
                    empty.setVisibility(View.VISIBLE);
                }
            });
            initializeValues();
        }
        first = true;
    }

    /**
     * The filter button turns pull-to-refresh off while the drawer is open; onRightDrawerClosed
     * turns it back on. Refresh reuses sendTradeBookDataRequest with its first gate.
     */
    private void manageFAB(){
        fab = (FloatingActionsMenu) findViewById(R.id.multiple_fab);
        fabFilter = (FloatingActionButton) findViewById(R.id.btn_tradebook_filter);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.collapse();
                swipeRefreshLayout.setEnabled(false);
                openFilter();
            }
        });
        fabRefresh = (FloatingActionButton) findViewById(R.id.btn_tradefook_refresh);
        fabRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.collapse();
                sendTradeBookDataRequest();
            }
        });

        fab.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                rl_fabBck.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                // The dimmed background is hidden 200 ms after collapse, through the same handler
                // that carries instrument updates.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_fabBck.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });

          }

    /**
     * Maps a picker position to a header index: 0 gives 1, 1 gives 2, and any other position gives
     * 0. The chosen header is stored under the column's TRB_* key and then shown in the given text
     * view.
     */
    private void setTextBasedOnPosition(int position, final TextView textview, final ArrayList<String> headers,
                                        String matchWith){
        int val =0;
        if(position <2){
            val = position+1;
        }

        try{
            if(matchWith.equals(getResources().getString(R.string.buy_qty))){
                buyInfo = val;
                SaveSharedPreference.getInstance().
                        insertSharedPreferenceInfo(this, selectorIndicatorFirst, headers.get(buyInfo), false);
            }else if(matchWith.equals(getResources().getString(R.string.sell_qty))){
                sellInfo = val;
                SaveSharedPreference.getInstance().
                        insertSharedPreferenceInfo(this, selectorIndicatorSecond, headers.get(sellInfo), false);
            }else if(matchWith.equals(getResources().getString(R.string.netpos))){
                posInfo = val;
                SaveSharedPreference.getInstance().
                        insertSharedPreferenceInfo(this, selectorIndicatorThird, headers.get(posInfo), false);
            }

            mainHeader = headers.get(val);


            runOnUiThread(new Runnable() {
                public void run() {

                    adapter.notifyDataSetChanged();
                    textview.setText(mainHeader);
                }
            });
        }catch (Exception e){
            Log.e(e.toString(),e.toString());
        }
    }

    /**
     * Opens the right-hand filter drawer with pull-to-refresh turned off, so the drawer gesture is
     * not taken as a refresh.
     */
    private void openFilter(){

        if (drawer != null) {
            swipeRefreshLayout.setEnabled(false);
            drawer.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Re-requests the current venue without the first gate or a progress dialog. The refresh
     * spinner stops when dismissProgress runs on the reply.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if(!venues.isEmpty()&& ((filter)!=-1)){
            selectedVenue = venues.get(filter);
        }
        omsMessageController.sendTradeBookMessage(selectedVenue,TradeBook.this);
        tradeListForAdapter.clear();
        adapter.notifyDataSetChanged();
    }


    /**
     * Closes both the progress dialog and the pull-to-refresh spinner; any exception is only
     * printed.
     */
    private void dismissProgress()
    {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onMenuItemClicked(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_capture_screenshot:
                // Below API 23 the storage permission check is skipped. The capture runs 100 ms
                // after Workspace.changeVisibilityToVisible, giving that change a chance to draw
                // first.
                if (ContextCompat.checkSelfPermission(TradeBook.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 23 )  {
                    Workspace.changeVisibilityToVisible();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            takeScreenshot();
                        }
                    }, 100);
                } else {
                    Toast.makeText(TradeBook.this, "Storage permission is required to capture a screenshot!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_filter:
                openFilter();
                break;
            case R.id.menu_refresh:
                onRefresh(SwipyRefreshLayoutDirection.TOP);
                break;
            case R.id.menu_signals:
                Intent intent = new Intent(TradeBook.this, MarketsActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Saves the whole window as a JPEG named by a timestamp in 12-hour form, then offers it
     * through the share chooser. Any Throwable, including running out of memory for the bitmap,
     * calls Workspace.changeVisibilityToGone and shows a toast.
     */
    private void takeScreenshot() {
        Date now = new Date();
        CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // create bitmap screen capture
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The drawing cache is copied into a new bitmap before the cache is turned off.
            Bitmap b = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                b.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }

            shareImage(imageFile);
        } catch (Throwable e) {
            Workspace.changeVisibilityToGone();
            e.printStackTrace();
            Toast.makeText(TradeBook.this, "Unable to capture screenshot", Toast.LENGTH_SHORT).show();
        }
    }
    private void shareImage(File file) {
        // The authority string must match the FileProvider declared for the app; the read grant
        // lets the receiving app open the file.
        Uri uri = FileProvider.getUriForFile(TradeBook.this, "com.weldelin.flipmea.util.GenericFileProvider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
            // Reached when the chooser started; if no app handles the share, the catch hides them.
            Workspace.changeVisibilityToGone();
        } catch (ActivityNotFoundException e) {
            Workspace.changeVisibilityToGone();
            Toast.makeText(TradeBook.this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    // For Select The OrderType(Conversion, Buy, Sell).

    private void showMenuItems(final int length, final ArrayList<String> items, int selectedItemPosition){
        String[] item = items.toArray(new String[items.size()]);
        CustomAlertMenu alertMenu = new CustomAlertMenu();
        alertMenu.showDialog(this, alertMenu.arrayToObject(item, selectedItemPosition), selectedItemPosition, length);
        alertMenu.setPositionCallback(new CustomAlertMenu.PositionCallback() {
            @Override
            public void getPosition(int i, String menuItem, int iactual) {
                Instrument instrument;
                Order order;
                TradeData tData;
                if (selectedIndex == -1)
                    return;
                instrument = createInstrument(selectedIndex);
                if (instrument.venueIndex < 0
                        || !Config.VENUE_FLIPME_ACTIVE[instrument.venueIndex]) {
                    MessageHandler.showMessage(
                            MessageHandler.DIALOG_OK,
                            str[169]);
                    return;
                } else {
                    tData = (TradeData) tradeDataList
                            .get(selectedIndex);
                    instrument.setDisplayvenuecode(tData.displayvenue);
                    order = new Order(instrument);
                    order.productType = tData.productType;

                    Workspace.setActiveOrder(order);

                }

                String smartfolio = " The scrip which you are trying to place orders are bought through the smartfolio portal.  Please visit https://portfolio-portal.example if you wish to transact in these stocks.  Also if you find any discrepancy in the Quantity or rates of Smartfolio Stocks, kindly write to us at support@portfolio-portal.example .";

                // Dispatch is by label text, so these strings must match those added in the menuType
                // == LONG_PRESS branch.
                if (menuItem.equalsIgnoreCase("Buy")) {
                    try {
                        TradeData data = (TradeData) tradeBookListView.getItemAtPosition(selectedIndex);
                        if (data.product.equalsIgnoreCase("SMARTFOLIO")) {

                            String smartfolioMsg = null;
                            if (getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()) {
                                smartfolioMsg = getErrorMessageFromDB("3309");
                            } else {
                                smartfolioMsg = smartfolio;
                            }

                            final AlertDialog.Builder builder = new AlertDialog.Builder(TradeBook.this);
                            builder.setMessage(smartfolioMsg)
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.setTitle(com.meltelin.sdk.R.string.app_name);
                            alert.setIcon(R.drawable.logo);
                            alert.show();
                            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                            if (messageText != null) {
                                messageText.setGravity(Gravity.CENTER);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    TradeData data1 = (TradeData) tradeBookListView.getItemAtPosition(selectedIndex);
                    Intent intent = new Intent().setClass(TradeBook.this, OrderForm.class);
                    intent.putExtra("OrderType", Order.BUY);
                    intent.putExtra("product_type", String.valueOf(data1.productType));
                    intent.putExtra("modify", false);
                    startActivity(intent);
                } else if (menuItem.equalsIgnoreCase("Sell")) {
                    try {
                        TradeData data = (TradeData) tradeBookListView.getItemAtPosition(selectedIndex);
                        if (data.product.equalsIgnoreCase("SMARTFOLIO")) {

                            String smartfolioMsg = null;
                            if (getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()) {
                                smartfolioMsg = getErrorMessageFromDB("3309");
                            } else {
                                smartfolioMsg = smartfolio;
                            }

                            final AlertDialog.Builder builder = new AlertDialog.Builder(TradeBook.this);
                            builder.setMessage(smartfolioMsg)
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.setTitle(com.meltelin.sdk.R.string.app_name);
                            alert.setIcon(R.drawable.logo);
                            alert.show();
                            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                            if (messageText != null) {
                                messageText.setGravity(Gravity.CENTER);

                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    TradeData data1 = (TradeData) tradeBookListView.getItemAtPosition(selectedIndex);
                    Intent intent = new Intent().setClass(TradeBook.this, OrderForm.class);
                    intent.putExtra("OrderType", Order.SELL);
                    intent.putExtra("modify", false);
                    intent.putExtra("product_type", String.valueOf(data1.productType));
                    startActivity(intent);

                } else if (menuItem.equalsIgnoreCase("Square Off")) {
                    try {
                        TradeData data = (TradeData) tradeBookListView.getItemAtPosition(selectedIndex);
                        if (data.product.equalsIgnoreCase("SMARTFOLIO")) {
                            String smartfolioMsg = null;
                            if (getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()) {
                                smartfolioMsg = getErrorMessageFromDB("3309");
                            } else {
                                smartfolioMsg = smartfolio;
                            }

                            final AlertDialog.Builder builder = new AlertDialog.Builder(TradeBook.this);
                            builder.setMessage(smartfolioMsg)
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.setTitle(com.meltelin.sdk.R.string.app_name);
                            alert.setIcon(R.drawable.logo);
                            alert.show();
                            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                            if (messageText != null) {
                                messageText.setGravity(Gravity.CENTER);
                            }
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        return;
                    }
                    squareOff(order, tData);
                } else if (menuItem.equalsIgnoreCase("Product Conversion")) {
                    try {
                        TradeData data = (TradeData) tradeBookListView.getItemAtPosition(selectedIndex);
                        if (data.product.equalsIgnoreCase("SMARTFOLIO")) {
                            String smartfolioMsg = null;
                            if (getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()) {
                                smartfolioMsg = getErrorMessageFromDB("3309");
                            } else {
                                smartfolioMsg = smartfolio;
                            }
                            final AlertDialog.Builder builder = new AlertDialog.Builder(TradeBook.this);
                            builder.setMessage(smartfolioMsg)
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.setTitle(com.meltelin.sdk.R.string.app_name);
                            alert.setIcon(R.drawable.logo);
                            alert.show();
                            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                            if (messageText != null) {
                                messageText.setGravity(Gravity.CENTER);
                            }
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        return;
                    }
                    callProductConversion();

                } else if (menuItem.equalsIgnoreCase("Conversion History")) {
                    Intent intent = new Intent(TradeBook.this, ProductConversionHistory.class);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Moves the parent tab host back to the previous tab recorded on the Workspace stack, then
     * closes any progress dialog.
     */
    public void switchToPrevious() {
        String lastTab = Workspace.getPrevFromStack();
        TabHost tabHost = (TabHost)getParent().findViewById(android.R.id.tabhost);
        if(tabHost != null){
            tabHost.setCurrentTabByTag(lastTab);
        }
        dismissProgress();
    }
    /**
     * Opens product conversion for the selected row's net quantity. It stops with a message for
     * smart orders, a zero net position, or a product type other than 1, 2, 5, 6, 8 or 10. For
     * example, bought 10 and sold 25 gives a quantity of 15.
     */
    private void callProductConversion() {
        TradeData tData = (TradeData) tradeDataList.get(selectedIndex);
        Instrument instrument = tData.getInstrument();
        Order order = new Order(instrument);
        order.productType = tData.productType;
        boolean isSmartOrder = order.isSmartOrder();
        if (isSmartOrder) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, getString(R.string.productNotSupported));
            return;
        }
        int qty = Math.abs(tData.getTotalBghtQty() - tData.getTotalSoldQty());

        if (qty == 0) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, str[169] + ", " + str[306]);
            return;
        }
        if (order.productType != 1 && order.productType != 2 && order.productType != 5 && order.productType != 6 && order.productType != 8 && order.productType != 10 ) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, getString(R.string.productNotSupported));
            return;
        }
        order.setQty(qty);
        Workspace.setActiveOrder(order);
        Intent intent = new Intent(TradeBook.this, ProductConversion.class);
        intent.putExtra("isFromTradeBook", 1);
        startActivity(intent);
    }

    /**
     * Ordinary orders open OrderForm with the net position as quantity or lots, depending on the
     * venue: type 10 when long, type 11 otherwise. For example, a net of -30 gives 30 and type 11.
     * Smart orders set the opposite side and ask for confirmation, and the reply comes back
     * through handleOrderExecutionSuccess or handleMessageErrorsqroff.
     */
    private void squareOff(final Order order, TradeData tData) {
        boolean isSmartOrder = order.isSmartOrder();
        netPos = tData.getTotalBghtQty() - tData.getTotalSoldQty();
        if (!isSmartOrder){
            boolean isInQty = VENUE_IN_QTY[order.instrument.venueIndex];
            final Intent intent = new Intent().setClass(TradeBook.this, OrderForm.class);

            intent.putExtra("modify", false);
            intent.putExtra("product_type", String.valueOf(tData.productType));
            if(!isInQty){
                order.setLots(Math.abs(netPos));
            }else {
                order.setQty(Math.abs(netPos));
            }
            if(netPos>0){
                intent.putExtra("OrderType", 10);
            }else {
                intent.putExtra("OrderType", 11);
            }
            startActivity(intent);
        }else {
            if(netPos>0){
                order.type = Order.SELL;
            }else {
                order.type = Order.BUY;
            }

            String message = "Do you want to Square Off "+order.instrument.getVenueName() + " "+order.instrument.symbol+" (BO) ?";
            final AlertDialog.Builder builder = new AlertDialog.Builder(TradeBook.this);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton("NO",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            progressDialog = ProgressDialog.show(TradeBook.this, "", getResources().getString(R.string.loading));
                            progressDialog.setCancelable(true);
                            omsMessageController.sendsmartsquareoff(order,TradeBook.this);
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.setTitle(com.meltelin.sdk.R.string.app_name);
            alert.setIcon(R.drawable.logo);
            alert.show();
            TextView messageText= (TextView)alert.findViewById(android.R.id.message);
            if(messageText != null){
                messageText .setGravity(Gravity.CENTER);
            }

        }

    }

    /**
     * Looks up a message by numeric error code (the text must parse as an int). The last row's
     * second column wins, the result is null when there are no rows, and the cursor is always
     * closed.
     */
    public String getErrorMessageFromDB(String code){
        dtHelper = DataHelper.getInstance(TradeBook.this);
        Cursor cursor = dtHelper.getErrorMessageByErrorCode(Integer.parseInt(code));
        errorMessageFromDB = null;
        if(cursor != null && cursor.moveToFirst())
            do {
                errorMessageFromDB = cursor.getString(1);
            } while (cursor.moveToNext());
        if (cursor != null)
            cursor.close();
        return errorMessageFromDB;
    }

    /**
     * Reply to a smart square off: closes the progress dialog opened on confirmation and reports
     * success.
     */
    public void handleOrderExecutionSuccess() {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Square Off order send successfully");
    }

    /**
     * Failure reply to a smart square off: closes the progress dialog and reports that the order
     * failed.
     */
    public void handleMessageErrorsqroff() {
        if(progressDialog != null)
        progressDialog.dismiss();
        MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Square Off order send failed");
    }
}
