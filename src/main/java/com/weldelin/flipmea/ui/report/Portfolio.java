package com.weldelin.flipmea.ui.report;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.rumi.markets.MarketsActivity;
import com.weldelin.flipmea.ui.CustomAlert;
import com.weldelin.flipmea.ui.MojoInsightsActivity;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.ProductConversion;
import com.weldelin.flipmea.ui.SecurityInfo;
import com.weldelin.flipmea.ui.SymbolAddListener;
import com.weldelin.flipmea.ui.VenueSpinner;
import com.weldelin.flipmea.ui.WebviewLoader;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.CustomAlertMenu;
import com.weldelin.flipmea.ui.custom.CustomListView;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.ui.fragments.PortfolioFilterFragment;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.portfolio.PortfolioItem;
import com.weldelin.flipmea.ui.portfolio.PortfolioResponseVO;
import com.weldelin.flipmea.ui.portfolio.PortfolioSplitUpActivity;
import com.weldelin.flipmea.ui.watch.MarketWatchFragment;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.CustomAlertSortUpDown;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.LockDialog;
import com.weldelin.flipmea.util.OnMenuItemClickedListener;
import com.weldelin.flipmea.util.ProductType;
import com.weldelin.flipmea.util.SaveSharedPreference;
import com.weldelin.flipmea.util.ShowPopUP;
import com.weldelin.flipmea.util.SwipyRefreshLayout;
import com.weldelin.flipmea.util.SwipyRefreshLayoutDirection;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.enums.Themes;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import conf.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for instrument ticks, tab-hide events, swipe-menu clicks,
 * pull-to-refresh, toolbar menu clicks, sort choices, filter-drawer closes and the category
 * buttons, so every one of those callbacks lands in a method of this class.
 */
public class Portfolio extends FlipMeActivity implements MessageSource, Instrument.StateChangeListener,
        Workspace.OnTabWidgetHide, SwipeMenuClickListener, SwipyRefreshLayout.OnRefreshListener, OnMenuItemClickedListener, CustomAlertSortUpDown.PositionCallback, PortfolioFilterFragment.OnDrawerClosedListener, View.OnClickListener {
    /**
     * Also sent as the "context" extra when security info is opened from here.
     */
    public static String TAG = "Portfolio";
    /**
     * Raw field table of each row, keyed by instrument.mapKey; updatePortfolio writes the live
     * price into it under LASTTRADEPRICE, and it is cleared on every new response.
     */
    public Map<String, Hashtable> fieldValuesMap = new HashMap<>();
    TextView avllqty;
    FloatingActionsMenu fab;
    LinearLayout headerCol2, headerCol3, headerCol4;
    TextView qtylockqty;
    Instrument instrument;
    /**
     * Row for each instrument.mapKey, the lookup updatePortfolio uses for a ticking instrument; a
     * new map is created in initialize, in onRefresh and on each response, and a tick whose mapKey
     * has no entry is ignored.
     */
    Map<String, PortfolioItems> portfolioMap;
    /**
     * The rows on screen. The same list object is handed to the adapter in onCreate and is only
     * ever cleared and refilled in place, never reassigned, so in-place changes followed by
     * notifyDataSetChanged are what update the screen.
     */
    List<PortfolioItems> portfolioDataList = new java.util.ArrayList<>();
    /**
     * Unfiltered copy of the rows; the first category filter run after it was emptied copies
     * portfolioDataList into it, and every filter method then reads from it and writes its matches
     * back into portfolioDataList.
     */
    private List<PortfolioItems> tempportitems = new java.util.ArrayList<>();
    String tempString;
    TextView os_tv;
    private TextView txtTotBuyValue;
    private TextView txtTotMktValue;
    TextView portfolio_header;
    private TextView txtTotPL;
    private Handler handlerMain;
    /**
     * Position of the row being acted on; set by the touch listener through pointToPosition (which
     * gives -1 outside any row), by item taps and by the swipe-menu callback, and read by the
     * helper methods that open screens for a row.
     */
    private int selectedItem;
    /**
     * While true, onResume clears and rebuilds the list and a drawer close applies filters;
     * onRightToLeftSwipe sets it false before opening details so that returning from there skips
     * the rebuild, and it is set true again in initialize, onResume and onRightDrawerClosed.
     */
    private boolean first;
    private int xPosition;
    private int yPosition;
    private ProgressDialog progressDialog;
    /**
     * The three totals shown in the summary bar; they are summed only over rows whose group serial
     * number is at most 1, which leaves out the child rows that handleRowExpansion links to a
     * parent.
     */
    private BigDecimal totProfitLoss;
    private BigDecimal totPurValue;
    private BigDecimal totMarketValue;
    /**
     * Zero to compare against when setSummary picks the P/L colour.
     */
    private BigDecimal zeroBG;
    private boolean ascendingValu;
    /**
     * Category buttons; onClick tells them apart by view id, highlights the pressed one and
     * refilters the list.
     */
    private TextView btnEQUITY, btnFOF, btnCDF, btnCOMF, btnCOMO, btnMF, btnFOO, btnCDO, btnALL, btnBond;
    /**
     * Venue filter set chosen in the filter drawer and saved as JSON; populateFieldValues keeps
     * every record when the first element its iterator returns is "ALL".
     */
    private Set<String> filters;
    private PortfolioSwipeAdapter adapter;
    private SwipyRefreshLayout swipeRefreshLayout;
    private CustomListView lstViewPortfolio;
    private LinearLayout header,filterview;
    private TextView symbolheader;
    private PrivilegeManager privilegeManager;
    /**
     * Static, so it is shared by every instance of this activity; maps venue name + venue scrip
     * code + product type + group serial number to the Instrument this activity listens to.
     */
    private static Hashtable instrumentsMap;
    /**
     * Venues the user may pick from; onResume rebuilds it and puts an empty entry at index 0, so
     * the picker's result code can be used as an index directly.
     */
    private List<String> venues = new java.util.ArrayList<String>();
    private String venuecode = null;
    /**
     * Device IP placed in the pledge request; NetwordDetect refreshes it, and it starts as a
     * single space.
     */
    private String IPaddress = " ";
    private OMSMessageController omsMessageController;
    /**
     * Settings read in onResume to decide whether the portfolio header is shown.
     */
    private SettingsData INSTANCE;
    /**
     * One Hashtable of raw string fields per kept record, filled by populateFieldValues and read
     * by setListViewRows; static, so it is reachable as Portfolio.fieldValues, and it is emptied
     * at the start of each rebuild.
     */
    public static ArrayList fieldValues = new ArrayList();
    private java.util.ArrayList<PortfolioItem> listData;
    /**
     * Index into venues of the venue chosen in the picker, or -1 when none is chosen; static, so
     * another screen can set it before this one resumes.
     */
    public static int filter = -1;
    /**
     * When true the next onResume keeps filter and clears this flag; otherwise onResume resets
     * filter to -1 and the venue code to ALL.
     */
    public static boolean keepFilter = false;
    private FloatingActionButton sort;
    private volatile boolean dataReceived;
    private PortfolioFilterFragment filterFragment;
    private DrawerLayout drawer;
    private View layout;
    private RelativeLayout rl_fabBckgrnd;
    private RelativeLayout rl_fabBck;
    /**
     * Index used with col3_data, col4_data and col5_data together for the rate, value and P/L
     * header columns.
     */
    int chosenIndex2 = 0;
    /**
     * chosenQtyColumn is the index used with col6_data and col7_data for the two quantity columns.
     */
    int chosenRateColumn = 0, chosenQtyColumn = 0;
    private ImageView sortimgImage;
    private boolean sortBySymbolName = true;
    private boolean sortByGainOrLoss = true;
    /**
     * Hands instrument ticks to the thread this Handler was created on, the main thread, because
     * the field is set while the activity is built there; updatePortfolio can then change the list
     * and the totals safely with the views, and any exception it throws is printed and dropped.
     */
    public Handler handlerm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                updatePortfolio((Instrument) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private FloatingActionButton fabFilter;
    private FloatingActionButton fabInsights;
    private java.util.ArrayList<String> options;
    private java.util.ArrayList<String> Waitedlist;
    private TextView mtmPercent;
    /**
     * Static receiver of "add to watch"; set through setListener and cleared in onDestroy, and
     * addToWatch calls it, so it has to be set whenever that action is reachable.
     */
    private static SymbolAddListener pf_SymbolAddListener;

    /**
     * Text colours for a negative and a positive total P/L, loaded at the end of onCreate.
     */
    private int green;
    private int red;
    /**
     * Result of the last getErrorMessageFromDB call, null when no row matched.
     */
    private String errorMessageFromDB = null;
    private static DataHelper dtHelper;
    /**
     * Preference keys: PORT_FIRST receives columnShown from handleVisibleColumn and PORT_SECOND
     * receives chosenQtyColumn from loadHeaderqty.
     */
    private String selectorIndicatorFirst = "PORT_FIRST";
    private String selectorIndicatorSecond = "PORT_SECOND";
    private String selectorIndicatorThird = "PORT_THIRD";
    final int[] col2_data = new int[]{
            R.string.qtylot,
            R.string.dpqty,
            R.string.todays_buy,
            R.string.todays_sell,

    };
    /**
     * One index picks an entry from col3_data, col4_data and col5_data at the same time, so the
     * three arrays must keep the same length, three entries each; loadHeader(int) throws for any
     * index outside 0 to 2.
     */
    final int[] col3_data = new int[]{
            R.string.avgrate,
            R.string.closeRate,
            R.string.WTDAvg,
    };
    final int[] col4_data = new int[]{
            R.string.mkt_value,
            R.string.d_gl,
            R.string.mkt_value,
    };
    final int[] col5_data = new int[]{
            R.string.unRealPl_change,
            R.string.d_gl_per,
            R.string.PLByWghtAvg,
    };
    /**
     * Quantity header labels; loadHeaderqty uses one index for both col6_data and col7_data, which
     * have two entries each.
     */
    final int[] col6_data = new int[]{
            R.string.qtty,
            R.string.Pldgqty,
    };
    final int[] col7_data = new int[]{
            R.string.SF_qty,
            R.string.locqty,
    };
    int temp = 0;
    /**
     * number of menu items
     */
    private int MENU_ITEMS = 2;
    /**
     * Which of the three rate-column modes is shown, 0 to 2; it is also the entry preselected in
     * the P/L popup.
     */
    private int columnShown = 0;
    /**
     * Always prints at least one integer digit and exactly two decimals, for example 1234.5 gives
     * "1234.50" and 0.456 gives "0.46".
     */
    DecimalFormat twoDForm = new DecimalFormat("#0.00");
    /**
     * Sort key: 0 is symbol and 1 is gain/loss percentage, the same order as the entries in the
     * sort popup.
     */
    private int selectedPositionForSort = 0;
    /**
     * Direction each sort key was last applied in, handed to the sort popup so it can show the
     * current direction.
     */
    private boolean symbol_sort = true;
    private boolean mtm_sort = true;
    /**
     * Category filter in force, kept so applyfilter can apply it again after a reload: 0 all, 1
     * equity, 2 filterFof, 3 filterCdf, 4 filtercomf, 5 filterComo, 6 mutual funds, 7 filterFoo, 8
     * filterCdo, 9 bond.
     */
    private int fltrnumber = 0;

    /**
     * Static, so a receiver can be registered before this activity exists; addToWatch passes the
     * chosen instrument to it.
     */
    public static void setListener(SymbolAddListener listener) {
        pf_SymbolAddListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfolio);
        handlerMain = new Handler();
        header = (LinearLayout) findViewById(R.id.pf_heading);
        layout = findViewById(R.id.pf_img);
        lstViewPortfolio = (CustomListView) findViewById(R.id.portfoliolist);
        os_tv = (TextView) findViewById(android.R.id.empty);
        lstViewPortfolio.setEmptyView(os_tv);
        portfolio_header = (TextView) findViewById(R.id.port_header);
        headerCol2 = (LinearLayout) findViewById(R.id.headerCol2);
        headerCol3 = (LinearLayout) findViewById(R.id.headerCol3);
        headerCol4 = (LinearLayout) findViewById(R.id.headerCol4);
        qtylockqty = (TextView) findViewById(R.id.qtylockqty);
        avllqty = (TextView) findViewById(R.id.avllqty);
        omsMessageController = OMSMessageController.getInstance();
        zeroBG = new BigDecimal(0, MathContext.DECIMAL64);
        first = true;
        INSTANCE = SettingsData.getInstance(this);
        privilegeManager = PrivilegeManager.getInstance();
        sort = (FloatingActionButton) findViewById(R.id.sort);
        filterview = (LinearLayout) findViewById(R.id.filterview);
        Waitedlist = new java.util.ArrayList<>();
        Waitedlist.add("P/L By FIFO");
        Waitedlist.add("Day P/L");
        Waitedlist.add("P/L By Wght. Avg");
        // The adapter gets portfolioDataList itself, which is why the rest of the class only edits
        // that list in place.
        adapter = new PortfolioSwipeAdapter(this, portfolioDataList);
        lstViewPortfolio.setAdapter(adapter);
        adapter.setSwipeMenuItemClickListener(this);
        initializeButton();
        initializeview(Portfolio.this);
        // Must come after the adapter is set and the header columns are found, because loadHeader
        // writes into headerCol3 and headerCol4 and calls adapter.setChosenRateColumn.
        retrieveListHeader();
        swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        symbolheader = (TextView) findViewById(R.id.symbolheader);
        sortimgImage = (ImageView) findViewById(R.id.sortimgImage);
        swipeRefreshLayout.setSize(0);
        swipeRefreshLayout.setOnRefreshListener(this);
        rl_fabBckgrnd = (RelativeLayout) findViewById(R.id.rl_fabBck);
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // Sorts by symbol; because sortBySymbolName flips its flag after each sort, repeated taps
        // on the symbol header alternate between A to Z and Z to A.
        symbolheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedPositionForSort = 0;
                sortBySymbolName();
            }
        });
        // Opens the sort popup with the current key preselected and that key's current direction;
        // the user's choice comes back through getPosition(int, String, int, boolean).
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShowPopUP.getInstance();
                java.util.ArrayList<String> menuList = new java.util.ArrayList<>();
                menuList.add("Symbol");
                menuList.add("Gain/loss percentage");
                boolean isAscending = true;
                // Only keys 0 and 1 exist; any other value keeps the ascending default.
                switch (selectedPositionForSort) {
                    case 0:
                        isAscending = symbol_sort;
                        break;
                    case 1:
                        isAscending = mtm_sort;
                }

                // fab is assigned in manageFAB further down in onCreate, so it is set before any
                // click can arrive.
                fab.collapse();

                ShowPopUP.showPopup(1, menuList, selectedPositionForSort, Portfolio.this,
                        (Context) Portfolio.this, isAscending);


            }
        });

        setActivityTitle(false);
        manageFAB();
        // The header click listeners are attached from a runnable posted to the main thread, so
        // they are in place only after onCreate has returned.
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                manageHeaderClicks();
            }
        });
        // The toolbar is looked up through getParent(), so this activity has to run inside a
        // parent activity whose layout has the app bar.
        initializeNavigationDrawer();

        // setSummary reads these colours, and it first runs from onResume, after they are loaded
        // here.
        red = ContextCompat.getColor(this, R.color.textRed);
        green = ContextCompat.getColor(this, R.color.green_mview);
    }

    /**
     * All ten buttons share onClick of this activity, which uses the view id to pick the filter.
     */
    private void initializeButton() {
        btnEQUITY = (TextView) findViewById(R.id.btnEQUITY);
        btnFOF = (TextView) findViewById(R.id.btnFOF);
        btnCDF = (TextView) findViewById(R.id.btnCDF);
        btnCOMF = (TextView) findViewById(R.id.btnCOMF);
        btnCOMO = (TextView) findViewById(R.id.btnCOMO);
        btnMF = (TextView) findViewById(R.id.btnMF);
        btnFOO = (TextView) findViewById(R.id.btnFOO);
        btnCDO = (TextView) findViewById(R.id.btnCDO);
        btnALL = (TextView) findViewById(R.id.btnALL);
        btnBond = (TextView) findViewById(R.id.btnBond);
        btnEQUITY.setOnClickListener(this);
        btnFOF.setOnClickListener(this);
        btnCDF.setOnClickListener(this);
        btnCOMF.setOnClickListener(this);
        btnCOMO.setOnClickListener(this);
        btnMF.setOnClickListener(this);
        btnFOO.setOnClickListener(this);
        btnCDO.setOnClickListener(this);
        btnALL.setOnClickListener(this);
        btnBond.setOnClickListener(this);
    }

    /**
     * Shows a CustomAlert list with selected preselected; the position the user picks becomes
     * columnShown and is applied at once through handleVisibleColumn.
     */
    private void showPopup(final int menuType, final java.util.ArrayList<String> listItems, int selected) {

        String[] theArray = new String[listItems.size()];
        theArray = listItems.toArray(theArray);

        CustomAlert alert = new CustomAlert();
        alert.showDialog(this, alert.arrayToObject(theArray, selected), selected, menuType);

        alert.setPositionCallback(new CustomAlert.PositionCallback() {
            @Override
            public void getPosition(int menuType, String object, int position) {

                // Storing the position first lets handleVisibleColumn load the matching header and
                // save it.
                columnShown = position;

                handleVisibleColumn(false);
            }
        });

    }

    /**
     * Applies columnShown to the header and adapter, then saves it under PORT_FIRST. With
     * nextValue true it first moves columnShown on, wrapping from 2 to 0, so the saved value would
     * be the next mode rather than the one just shown; the only call here passes false. A value
     * outside 0 to 2 leaves the header as it is.
     */
    private void handleVisibleColumn(boolean nextValue) {

        if (columnShown == 0) {
            loadHeader(0);
        } else if (columnShown == 1) {
            loadHeader(1);
        } else if (columnShown == 2) {
            loadHeader(2);
        }

        if (nextValue) {
            columnShown++;
            if (columnShown == 3) {
                columnShown = 0;
            }
        }


        SaveSharedPreference.getInstance().insertSharedPreferenceInfo(Portfolio.this, selectorIndicatorFirst, String.valueOf(columnShown), false);

    }

    /**
     * Reads the saved filter JSON and gives the drawer and this.filters the same set; an empty
     * saved string gives the set {"ALL"}. The title shows FILTERED unless the set contains ALL.
     * filterFragment must already be set up, which initializeNavigationDrawer does in onCreate,
     * and any exception is printed while the earlier filters stay.
     */
    private void retrieveFilters() {
        try {
            String filterString = PreferenceHelper.getInstance(this).getSharedPreferenceString(PreferenceHelper.KEY_PORTFOLIO_FILTERS, "");
            Set<String> filters = new HashSet<>();
            // Gson needs a TypeToken to produce a Set<String> rather than a raw collection.
            if (!filterString.isEmpty()) {
                Type type = new TypeToken<Set<String>>() {
                }.getType();
                filters = new Gson().fromJson(filterString, type);
                filterFragment.setFilterSelection(filters);
                this.filters = filters;
            } else {
                filters.add("ALL");
                filterFragment.setFilterSelection(filters);
                this.filters = filters;
            }
            setActivityTitle(!this.filters.contains("ALL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeNavigationDrawer() {
        Toolbar toolbar = null;

        // filterFragment.setUp ties the drawer toggle to this toolbar, which belongs to the
        // parent's layout and not to this activity's.
        toolbar = (Toolbar) ((LinearLayout) getParent().findViewById(R.id.app_bar)).findViewById(R.id.app_bar1);
        drawer = (DrawerLayout) findViewById(R.id.tradeBook_drawerLayout);
        filterFragment = (PortfolioFilterFragment) getFragmentManager().findFragmentById(R.id.tradeBookFiler_fragment);
        filterFragment.setUp(drawer, toolbar);
        filterFragment.toggleDrawerIndicatorEnabled(true);
        drawer.setFocusableInTouchMode(true);
        filterFragment.setOnDrawerClosedListener(this);
    }

    /**
     * headerCol4 opens the three-entry P/L popup with the current mode preselected; headerCol2
     * steps through the quantity columns.
     */
    private void manageHeaderClicks() {
        headerCol4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showPopup(2, Waitedlist, columnShown);
            }
        });
        // Any exception from loadHeaderqty is swallowed, so a tap on a broken header does nothing.
        headerCol2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    loadHeaderqty();
                } catch (Exception e) {
                }
            }
        });
    }

    private void loadHeader() {
        chosenRateColumn = ((chosenRateColumn < col3_data.length - 1) ? chosenRateColumn + 1 : 0);

        String lblColumn3Text = this.getResources().getString(col3_data[chosenRateColumn]);
        String lblColumn4Text = this.getResources().getString(col4_data[chosenRateColumn]);
        String lblColumn5Text = this.getResources().getString(col5_data[chosenRateColumn]);

        ((TextView) headerCol3.getChildAt(1)).setText(lblColumn3Text);
        ((TextView) headerCol4.getChildAt(0)).setText(lblColumn4Text);
        ((TextView) headerCol4.getChildAt(1)).setText(lblColumn5Text);

        adapter.setChosenRateColumn(chosenRateColumn);
        PreferenceHelper.getInstance(this).setSharedPreferenceInt(PreferenceHelper.KEY_PORTFOLIO_FILTER, chosenRateColumn);
    }

    /**
     * Writes the rate label into the second child of headerCol3 and the value and P/L labels into
     * the two children of headerCol4, tells the adapter which mode to draw, and saves the index
     * under KEY_PORTFOLIO_FILTER, where retrieveListHeader reads it back on the next start.
     */
    private void loadHeader(int index) {
        String lblColumn3Text = this.getResources().getString(col3_data[index]);
        String lblColumn4Text = this.getResources().getString(col4_data[index]);
        String lblColumn5Text = this.getResources().getString(col5_data[index]);

        ((TextView) headerCol3.getChildAt(1)).setText(lblColumn3Text);
        ((TextView) headerCol4.getChildAt(0)).setText(lblColumn4Text);
        ((TextView) headerCol4.getChildAt(1)).setText(lblColumn5Text);
        adapter.setChosenRateColumn(index);
        PreferenceHelper.getInstance(this).setSharedPreferenceInt(PreferenceHelper.KEY_PORTFOLIO_FILTER, index);
    }

    /**
     * Cycles the quantity header 0↔1 and hands the index to the adapter.
     */
    private void loadHeaderqty() {
        // With two entries this goes 0, 1, 0, 1; the labels and the adapter are updated with the
        // same index, and the value is saved as a string under PORT_SECOND.
        chosenQtyColumn = ((chosenQtyColumn < col6_data.length - 1) ? chosenQtyColumn + 1 : 0);

        String lblColumn6Text = this.getResources().getString(col6_data[chosenQtyColumn]);
        String lblColumn7Text = this.getResources().getString(col7_data[chosenQtyColumn]);

        qtylockqty.setText(lblColumn6Text);
        avllqty.setText(lblColumn7Text);

        adapter.setChosenQtyColumn(chosenQtyColumn);
        SaveSharedPreference.getInstance().insertSharedPreferenceInfo(Portfolio.this, selectorIndicatorSecond, String.valueOf(chosenQtyColumn), false);
    }


    /**
     * When first is true it finds the summary views, creates an empty instrumentsMap and
     * portfolioMap and zero totals, sets the header text and attaches the list's listeners.
     * onResume can run it twice in one pass, once in its first block and again before sending the
     * request, and each run replaces the maps, so only the maps of the last run receive the
     * response.
     */
    public void initialize() {
        if (first) {
            txtTotBuyValue = (TextView) findViewById(R.id.totbuyvalue);
            txtTotMktValue = (TextView) findViewById(R.id.totmktvalue);
            txtTotPL = (TextView) findViewById(R.id.totpl);
            mtmPercent = (TextView) findViewById(R.id.mtmPer);
            rl_fabBck = (RelativeLayout) findViewById(R.id.rl_fabBck);
            instrumentsMap = new Hashtable();
            portfolioMap = new HashMap();
            totProfitLoss = new BigDecimal(0, MathContext.DECIMAL64);
            totPurValue = new BigDecimal(0, MathContext.DECIMAL64);
            totMarketValue = new BigDecimal(0, MathContext.DECIMAL64);

            // With a venue chosen, the header shows a localized prefix followed by that venue's
            // name from venues.
            if (filter != -1) {
                portfolio_header.setText(LocaleMsgs.str[122] + " - " + venues.get(filter));
            } else {

                portfolio_header.setText(getResources().getString(R.string.portfolio));
            }


            // A tap on a row opens its details screen.
            lstViewPortfolio.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int pos,
                                        long id) {


                    selectedItem = pos;

                    onRightToLeftSwipe();
                }
            });

            // Records the row under the finger on every touch event and returns false, so the list
            // still scrolls and clicks as usual; the context menu reads selectedItem set here.
            lstViewPortfolio.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    xPosition = (int) event.getX();
                    yPosition = (int) event.getY();


                    selectedItem = lstViewPortfolio.pointToPosition(xPosition, yPosition);

                    return false;
                }
            });

            lstViewPortfolio.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                // Pull-to-refresh stays enabled only while the first visible row's top is at or
                // below the list top, so a downward drag in the middle of the list scrolls instead
                // of refreshing; with no rows at all it stays enabled.
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    try {
                        if (lstViewPortfolio != null) {

                            View topView = lstViewPortfolio.getChildAt(0);
                            if (topView != null) {
                                if (topView.getTop() < 0) {
                                    swipeRefreshLayout.setEnabled(false);
                                } else {
                                    swipeRefreshLayout.setEnabled(true);
                                }
                            } else {
                                swipeRefreshLayout.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        first = true;
    }

    /**
     * A press outside the expanded floating menu collapses it; the event is passed on either way,
     * so the view under the finger still gets it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (fab.isExpanded()) {
                Rect outRect = new Rect();
                fab.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY()))
                    fab.collapse();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds entries for the row at selectedItem; ids 6, 3, 0, 1 and 5 match the branches in
     * onContextItemSelected. If the row lookup throws, the exception is only logged, no row entry
     * is added and the venue picker opens instead; otherwise id 4, the venue picker, is appended.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            PortfolioItems item = (PortfolioItems) lstViewPortfolio.getItemAtPosition(selectedItem);

            if (!item.getNetQty().equals("0")) {
                menu.add(0, 6, 6, LocaleMsgs.str[293]);
            }
            menu.add(0, 3, 3, LocaleMsgs.str[65]);
            // Buy and sell entries appear only for venues whose VENUE_FLIPME_ACTIVE flag is set at
            // that venue's index.
            if (Config.VENUE_FLIPME_ACTIVE[Config.getVenueIndex(item.getVenueCode().toUpperCase())]) {
                menu.add(0, 0, 0, LocaleMsgs.str[77]);
                menu.add(0, 1, 1, LocaleMsgs.str[76]);
            }
            if (item.getProduct().equals("BTST")) {
                menu.add(0, 5, 5, "BTST History");
            }
        } catch (Exception e) {
            Log.d("exception ignored", "exception ignored");
        }
        // An empty menu means nothing usable was found for the row, so the venue picker opens in
        // its place with a cleared venue code.
        if (!menu.hasVisibleItems()) {
            setVenuecode(null);
            Intent intent = new Intent(Portfolio.this, VenueSpinner.class);
            intent.putExtra("class", "portfolio");
            startActivityForResult(intent, 0);
        } else {
            menu.add(0, 4, 4, LocaleMsgs.str[239]);
        }
    }


    /**
     * Keeps the Config.VENUES entries whose access-support flag is set and that the privilege
     * manager reports active, in Config.VENUES order; onResume then inserts an empty entry at
     * index 0.
     */
    private List<String> loadVenues() {
        List<String> venues = new java.util.ArrayList<String>();
        for (String venue : Config.VENUES) {
            int venueIndex = Config.getVenueIndex(venue);

            if (Config.VENUE_ACCESS_SUPPORT[venueIndex]) {
                if (privilegeManager.isVenueActive(Config.getVenueIndex(venue))) {
                    venues.add(venue);
                }
            }
        }
        return venues;
    }


    /**
     * The venue picker returns its choice as resultCode, and 0, also what a cancelled activity
     * returns, clears the venue filter. A code at or past the end of venues means ALL; for example
     * with venues ["", "NSE", "BSE"], code 1 picks NSE and code 3 picks ALL.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0) {
            Portfolio.filter = -1;
        } else {
            Portfolio.filter = resultCode;
            // The title shows FILTERED only when a real venue was picked.
            if (venues.size() <= resultCode) {
                setVenuecode("ALL");
                setActivityTitle(false);
            } else {
                setVenuecode(venues.get(resultCode));
                setActivityTitle(true);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Acts on the row at selectedItem. For every id except 4 it finds the row's Instrument under
     * its instrumentsMap key, returns false when there is none, shows a message for venues that
     * can't take orders, copies the row's series onto the instrument and makes a new Order the
     * Workspace's active order before branching.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        PortfolioItems portfolioItem = null;
        // With no visible children there is nothing to act on, and the method returns false.
        if (lstViewPortfolio != null && lstViewPortfolio.getChildCount() > 0) {
            portfolioItem = (PortfolioItems) lstViewPortfolio.getItemAtPosition(selectedItem);
        }

        if (portfolioItem == null)
            return false;

        // Id 4 only reopens the venue picker and needs no instrument.
        if (item.getItemId() != 4) {
            int venueIndex = Config.getVenueIndex(portfolioItem.getVenueCode());
            String key = Config.VENUES[venueIndex] + portfolioItem.getVenueScripCode() + portfolioItem.getProductType() + portfolioItem.getRowSlNo();
            instrument = (Instrument) instrumentsMap.get(key);
            if (instrument == null)
                return false;

            if (instrument.venueIndex < 0 || !Config.VENUE_FLIPME_ACTIVE[instrument.venueIndex]) {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[169]);
                return true;
            }
            // The instrument is shared by every row of this scrip and key, so the row's series is
            // written onto it before the order is built from it.
            instrument.series = portfolioItem.getSeries();
            Order order = new Order(this.instrument);
            Workspace.setActiveOrder(order);
        }
        // Id 0 opens the order form as a sell and id 1 as a buy; both pass modify=true, the row's
        // product type and initiator "portfolio".
        if (item.getItemId() == 0) {
            Intent intent = new Intent().setClass(this, OrderForm.class);
            intent.putExtra("OrderType", Order.SELL);
            intent.putExtra("modify", true);
            intent.putExtra("product_type", portfolioItem.getProductType());
            intent.putExtra("initiator", "portfolio");
            startActivity(intent);
        } else if (item.getItemId() == 1) {
            Intent intent = new Intent().setClass(this, OrderForm.class);
            intent.putExtra("OrderType", Order.BUY);
            intent.putExtra("modify", true);
            intent.putExtra("product_type", portfolioItem.getProductType());
            intent.putExtra("initiator", "portfolio");
            startActivity(intent);
        } else if (item.getItemId() == 3) {
            addToWatch(instrument);
        } else if (item.getItemId() == 4) {
            setVenuecode(null);
            Intent intent = new Intent(Portfolio.this, VenueSpinner.class);
            intent.putExtra("class", "portfolio");
            startActivityForResult(intent, 0);
            return true;
        } else if (item.getItemId() == 5) {
            String venueCode = portfolioItem.getVenueCode();
            String venue_scrip = portfolioItem.getVenueScripCode();
            String security_code = portfolioItem.getSymbol();
            Log.e("portfolioItem", "" + portfolioItem);
            Intent intent = new Intent(this, BTSTHistoryView.class);
            intent.putExtra("security_code", security_code);
            intent.putExtra("venue_scrip", venue_scrip);
            intent.putExtra("venue_code", venueCode);
            startActivity(intent);
        } else if (item.getItemId() == 6) {
            Order order = new Order(this.instrument);
            Workspace.setActiveOrder(order);
            squareOff(order, portfolioItem);
        }
        return true;
    }

    /**
     * Works only when MarketWatchFragment.selectedWatch is set and isn't the "+" entry; otherwise
     * it shows a message and switches the parent Workspace to tab 0. Before the instrument is
     * handed on, it must carry the fields its type needs, otherwise a toast is shown and nothing
     * is added.
     */
    private void addToWatch(Instrument nSelectedInstrument) {
        if (MarketWatchFragment.selectedWatch != null && MarketWatchFragment.selectedWatch != "+") {
            boolean error = false;
            int type = nSelectedInstrument.type;
            String exchangeCode = nSelectedInstrument.exchangeCode;
            String scripCode = nSelectedInstrument.scripCode;
            String symbol = nSelectedInstrument.symbol;
            String series = nSelectedInstrument.series;
            String contractDate = nSelectedInstrument.contractDate;
            Decimal strikePrice = nSelectedInstrument.strikePrice;
            int optionStyle = nSelectedInstrument.optionStyle;
            // Equities need a series, options need a contract date, a strike and an option style
            // other than -1, and futures need a contract date.
            if (type == Instrument.TYPE_EQUITY && series == null) {
                error = true;
            } else if (type == Instrument.TYPE_OPTSTK || type == Instrument.TYPE_OPTIDX || type == Instrument.TYPE_OPTCUR) {
                if (contractDate == null || strikePrice == null || optionStyle == -1) {
                    error = true;
                }
            } else if ((type == Instrument.TYPE_FUTSTK || type == Instrument.TYPE_FUTIDX || type == Instrument.TYPE_FUTCUR || type == Instrument.TYPE_FUTCOM)
                    && contractDate == null) {
                error = true;
            }
            // Every type also needs a known type, exchange code, scrip code and symbol.
            if (type == -1 || exchangeCode == null || scripCode == null || symbol == null) {
                error = true;
            }
            if (error) {
                Toast.makeText(this, getString(R.string.portfolio_add_to_watch_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // Sends one unsubscribe message for every Instrument in instrumentsMap, not just this
            // one, before the listener gets the instrument.
            sendUnSubscriptionMessage(nSelectedInstrument);
            pf_SymbolAddListener.onInstrumentUpdate(nSelectedInstrument);
        } else {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[230]);
            ((Workspace) Portfolio.this.getParent()).switchTab(0);
        }
    }

    /**
     * Opens PortfolioDetails for the row at selectedItem, passing its position and the row object.
     * It returns without opening anything when the position is past the end, when the venue is
     * unknown (with a message) or when no Instrument exists under the row's key.
     */
    private void onRightToLeftSwipe() {

        if (portfolioDataList.size() <= selectedItem)
            return;

        PortfolioItems portfolioItem = (PortfolioItems) lstViewPortfolio.getItemAtPosition(selectedItem);
        final int venueIndex = Config.getVenueIndex(portfolioItem.getVenueCode());


        if (venueIndex < 0) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[169]);
            return;
        }

        String key = Config.VENUES[venueIndex] + portfolioItem.getVenueScripCode() + portfolioItem.getProductType() + portfolioItem.getRowSlNo();
        Instrument mSelectedInstrument = (Instrument) instrumentsMap.get(key);

        if (mSelectedInstrument == null)
            return;


        Order order = new Order(mSelectedInstrument);


        Workspace.setActiveOrder(order);


        // Cleared so that returning from details does not make onResume clear and rebuild the
        // list.
        this.first = false;
        Intent intent = new Intent().setClass(Portfolio.this, PortfolioDetails.class);
        intent.putExtra("selectedItem", selectedItem);
        intent.putExtra("portfolioItem", portfolioItem);
        startActivity(intent);

    }


    /**
     * Asks the market-data controller for live updates on each Instrument with a known venue;
     * those updates come back through onInstrumentStateChange. A failure on one instrument is
     * logged and the loop goes on.
     */
    private void subscribeInstruments() {
        if (instrumentsMap != null) {
            Enumeration en = instrumentsMap.elements();
            while (en.hasMoreElements()) {
                Instrument ins = (Instrument) en.nextElement();
                try {
                    if (ins.venueIndex != -1) {
                        MDSMessageController.getInstance().sendSubscribeMessage(ins);
                    }
                } catch (Exception e) {
                    Log.d("portfolioSub", e.toString());
                }
            }
        }
    }

    /**
     * Posted to handlerMain so the views are touched on the main thread whatever thread calls
     * this; it empties the visible list and shows the empty-list text, and portfolioMap is left
     * untouched.
     */
    @Override
    public void handleMessageError(final String msg) {

        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                portfolioDataList.clear();
                adapter.notifyDataSetChanged();
                os_tv.setText(getString(R.string.empty_listview_dialogue));
                os_tv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Like handleMessageError, but it also clears portfolioMap, so later ticks find no row, and
     * shows msg as a toast.
     */
    @Override
    public void handleMessageInfo(final String msg) {

        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                portfolioMap.clear();
                portfolioDataList.clear();
                adapter.notifyDataSetChanged();
                MessageHandler.showMessage(MessageHandler.TOAST_MSG, msg);
            }
        });
    }

    /**
     * Turns each Hashtable in fieldValues into a PortfolioItems row and its Instrument, stores the
     * row in portfolioMap, fieldValuesMap and portfolioDataList, and adds parent rows into the
     * totals. It relies on populateFieldValues having filled fieldValues and on fresh maps and
     * zero totals. Records with an unknown venue are skipped, and an exception in one record, such
     * as a missing GRPTYPE, drops only that record.
     */
    public void setListViewRows() {
        if (fieldValues.size() <= 0) {
            return;
        }

        int numPositions = fieldValues.size();
        for (int i = 0; i < numPositions; i++) {
            try {
                // The local name hides the static list, which is why the element is read through
                // Portfolio.fieldValues.
                Hashtable fieldValues = (Hashtable) Portfolio.fieldValues.elementAt(i);
                String securityCode = (String) fieldValues.get("SECURITYCODE");
                String venueCode = (String) fieldValues.get("VENUECODE");
                String venueScripCode = (String) fieldValues.get("VENUESCRIPCODE");
                String otherseries = (String) fieldValues.get("OTHERSERIES");
                String otherscripcode = (String) fieldValues.get("OTHERVENUESCRIPCODE");

                // -1 from getVenueIndex means a venue this build doesn't know, and such a record
                // gets no row.
                int venueIndex = Config.getVenueIndex(venueCode);
                if (venueIndex < 0)
                    continue;

                String series = (String) fieldValues.get("SERIES");
                String expDate = (String) fieldValues.get("EXPIRATIONDATE");


                int decimalPlaces = Config.getDecimalPlaces(venueCode);
                String lastRate = "";

                // The last rate is MKTRATE when it is non-zero, else CLOSERATE, else "0"; when
                // MKTRATE is missing it is "0" even if CLOSERATE exists. For example MKTRATE "0"
                // and CLOSERATE "101.5" give 101.5 at the venue's decimal places.
                if (fieldValues.get("MKTRATE") != null) {
                    String mktRate = (String) fieldValues.get("MKTRATE");
                    Decimal mdlAdjustmentAmount = new Decimal(mktRate, decimalPlaces);
                    if (mdlAdjustmentAmount.value() != 0)
                        lastRate = mdlAdjustmentAmount.stringValue();
                    else if (fieldValues.get("CLOSERATE") != null) {
                        String closeRate = (String) fieldValues.get("CLOSERATE");
                        Decimal last = new Decimal(closeRate, decimalPlaces);
                        lastRate = last.stringValue();
                    } else {
                        lastRate = "0";
                    }
                } else {
                    lastRate = "0";
                }

                String type = "";
                if (fieldValues.get("INSTRUMENTTYPE") != null) {
                    type = (String) fieldValues.get("INSTRUMENTTYPE");
                    type = type.trim();
                }
                String netQty = (String) fieldValues.get("AVAILABLENETQTY");
                // The average rate starts as zero at the venue's decimal places, and an AVGRATE
                // holding the text "null" counts as missing.
                String avgRate = new Decimal("0", decimalPlaces).stringValue();
                if (fieldValues.containsKey("AVGRATE")) {
                    if (!fieldValues.get("AVGRATE").toString().equals("null")) {
                        String rate = (String) fieldValues.get("AVGRATE");
                        Decimal AdjAmt = new Decimal(rate, decimalPlaces);
                        avgRate = AdjAmt.stringValue();
                    }
                }

                // "-1" marks a missing product type; otherwise the value from
                // ProductType.getProductName is kept as text, and it must be numeric because
                // Integer.parseInt reads it back when the product label is built.
                String producttype = "-1";
                String prcdentype = (String) fieldValues.get("PRODUCTTYPE");
                if (prcdentype != null) {
                    producttype = String.valueOf(ProductType.getProductName(prcdentype));
                }

                String isin = (String) fieldValues.get("ISIN");
                // GRPTYPE and GRPSLNO must both be present and numeric, or parseInt throws and the
                // record is dropped.
                int grpctypestr = Integer.parseInt((String) fieldValues.get("GRPTYPE"));
                int slnoint = Integer.parseInt((String) fieldValues.get("GRPSLNO"));

                // Missing or empty lot-size and ratio fields stay 0, which also makes shareUnit 0
                // further down.
                double lotsize = 0;

                if (fieldValues.get("LOTSIZE") != null && !fieldValues.get("LOTSIZE").equals(""))
                    lotsize = Double.parseDouble((String) fieldValues.get("LOTSIZE"));

                double pricenum = 0;
                double priceden = 0;
                double gennum = 0;
                double genden = 0;


                if (fieldValues.get("PRICENUM") != null && !fieldValues.get("PRICENUM").equals(""))
                    pricenum = Double.parseDouble((String) fieldValues.get("PRICENUM"));

                if (fieldValues.get("PRICEDEN") != null && !fieldValues.get("PRICEDEN").equals(""))
                    priceden = Double.parseDouble((String) fieldValues.get("PRICEDEN"));

                if (fieldValues.get("GENNUM") != null && !fieldValues.get("GENNUM").equals(""))
                    gennum = Double.parseDouble((String) fieldValues.get("GENNUM"));

                if (fieldValues.get("GENDEN") != null && !fieldValues.get("GENDEN").equals(""))
                    genden = Double.parseDouble((String) fieldValues.get("GENDEN"));

                boolean isEQuity = false;
                // An instrument type of "CM" or an empty type marks an equity; type can't be null
                // here since it starts as "".
                if (type != null && ("CM".equals(type) || (isEmpty(type)))) {
                    isEQuity = true;
                }

                // An empty net quantity counts as 0; a missing one throws and drops the record.
                double netPosition = 0;
                if (!netQty.equals(""))
                    netPosition = Double.parseDouble(netQty);

                // Only strings longer than six characters are converted, from slash-separated
                // day/month/year to day, month name and year; shorter ones are kept as they are.
                if (expDate != null) {
                    if (expDate.length() > 6) {
                        expDate = convertDateToNetworkFormat(expDate);
                    }
                }

                // shareUnit = lotsize × pricenum × gennum ÷ (priceden × genden), or 0 when either
                // denominator is 0. For example lot size 50 with all four ratio fields 1 gives 50,
                // so a net quantity of 2 becomes a netPosition of 100.
                double shareUnit = 0;
                if (priceden != 0 && genden != 0) {
                    shareUnit = lotsize * pricenum * gennum / (priceden * genden);
                }

                // From here on netPosition is in share units rather than in the quantity the
                // server sent, and the totals use it that way.
                netPosition = netPosition * shareUnit;


                Instrument instrument = null;

                // Derivative records get an Instrument built from type, option type (options
                // only), strike at four decimal places, expiry and lot size; equity records use
                // the simpler constructor with type 1 plus the other venue's scrip code and
                // series.
                if (!isEQuity) {
                    int instType = Instrument.getInstrumentType(type);
                    int optionType = 0;
                    if (Instrument.isOption(instType)) {
                        String OptType = (String) fieldValues.get("OPTIONTYPE");

                        optionType = Instrument.getOptionType(OptType);
                    }

                    Decimal strikePrice = null;
                    String strikeprice = (String) fieldValues.get("STRIKEPRICE");
                    if (strikeprice != null)
                        strikePrice = new Decimal(strikeprice, 4);

                    instrument = createInstrument(venueIndex, venueScripCode, securityCode, instType, optionType, strikePrice, expDate,
                            (int) lotsize, producttype, slnoint);
                    if (instrument != null) {
                        instrument.priceQuoteFactor = (String) fieldValues.get("PRICEQUOTEFACTOR");
                    }
                    instrument.tradingUnit = (String) fieldValues.get("TRADINGUNIT");
                    instrument.series = series;

                } else {
                    // Equity instruments go through the same key cache, so a second record with
                    // the same key reuses the first Instrument.
                    instrument = createInstrument(venueIndex, venueScripCode, securityCode, 1, series, producttype, slnoint, otherscripcode, otherseries);
                }

                // A row is built only when the instrument reports a full contract name.
                if (instrument.getFullContract() != null) {

                    // The "FAO INTRADAY" label is shown as "INTRADAY".
                    String product = ProductType.getProductType(Integer.parseInt(producttype));
                    if (product != null && product.equals("FAO INTRADAY")) {
                        product = "INTRADAY";
                    }
                    PortfolioItems item = new PortfolioItems(securityCode, venueCode, venueScripCode, netPosition + "", avgRate, lastRate, Double.parseDouble("0"), 0,
                            instrument.getFullContract(), product, series, lotsize, shareUnit, producttype, isin, instrument);

                    item.setRowType(grpctypestr);
                    item.setRowSlNo(slnoint);
                    item.setPendingBuyQty((String) fieldValues.get("PENDINGBOUGHTQTY"));
                    item.setPendingSellQty((String) fieldValues.get("PENDINGSOLDQTY"));
                    item.setDpQty((String) fieldValues.get("DPQTY"));
                    item.setDispalyvenue((String) fieldValues.get("DISPLAYVENUECODE"));
                    item.setTodaysBuy((String) fieldValues.get("INTRADAYBUY"));
                    item.setTodaysSell((String) fieldValues.get("INTRADAYSELL"));
                    item.setScripCode(instrument.scripCode);
                    // Every row starts with the parent colour; handleRowExpansion later gives
                    // child rows the child colour.
                    item.setBgColor(getRowBackgroundColor(true));
                    item.setPriceDen(priceden);
                    item.setPriceNum(pricenum);
                    item.setGenDen(genden);
                    item.setGenNum(gennum);
                    item.setStrikePrice((String) fieldValues.get("STRIKEPRICE"));
                    item.setRealPAndL(Double.parseDouble((String) fieldValues.get("REALPL")));
                    item.setAvailQty((String) fieldValues.get("AVAILABLENETQTY"));
                    item.setPledgeqty((String) fieldValues.get("PLEDGEQTY"));
                    item.setBlokcedqty((String) fieldValues.get("BLOCKEDQTY"));
                    item.setSecurtyname((String) fieldValues.get("SECURITYNAME"));
                    item.setSfQty((String) fieldValues.get("SFQTY"));
                    String contractAvgRate = (String) fieldValues.get("CONTRACTAVGRATE");
                    item.setContractavgrate(new Decimal(contractAvgRate, decimalPlaces));
                    item.setShareunits(netPosition);
                    item.setCATEGORYDESC((String) fieldValues.get("CATEGORYDESC"));
                    // Despite its name this holds the group serial number; average-rate editing is
                    // switched on only for serial number 1 rows on NSE or BSE with a non-zero DP
                    // quantity, the same test that gates the split-up view.
                    int rowType = item.getRowSlNo();
                    if (rowType == 1) {
                        if (venueCode.equals("NSE") || venueCode.equals("BSE")) {
                            if (item.getDpQty() != null && !item.getDpQty().isEmpty()) {
                                if (Double.parseDouble(item.getDpQty()) != 0.0) {
                                    item.setAvgRateEnabled(true);
                                }
                            }
                        }
                    }


                    // Both maps use instrument.mapKey, which createInstrument extends with product
                    // type and serial number, so one scrip held under two products or serial
                    // numbers gets two separate rows.
                    portfolioMap.put(instrument.mapKey, item);
                    fieldValuesMap.put(instrument.mapKey, fieldValues);
                    // Purchase value is |avgRate × |netPosition|| and market value is |lastRate ×
                    // netPosition|; for example avgRate 100, lastRate 110 and netPosition -10 add
                    // 1000 and 1100, and the row's own P/L is added to the P/L total.
                    if (item.getRowSlNo() <= 1) {

                        double mPurvalue = Math.abs(Double.parseDouble(avgRate)
                                * Math.abs(netPosition));
                        BigDecimal vMPurvalue = new BigDecimal(mPurvalue);
                        this.totPurValue = totPurValue.add(vMPurvalue);

                        double mbamarket = Math.abs(Double
                                .parseDouble(lastRate) * netPosition);
                        BigDecimal totMktval = new BigDecimal(mbamarket);
                        this.totMarketValue = totMarketValue.add(totMktval);

                        double mprofit = item.getProfitloss();
                        BigDecimal totProfit = new BigDecimal(mprofit);
                        this.totProfitLoss = totProfitLoss.add(totProfit);
                    }
                    // The row is taken back out of portfolioMap, so the list and the map hold the
                    // same object and updatePortfolio's changes show up in the list.
                    portfolioDataList.add(portfolioMap.get(instrument.mapKey));
                    instrument.setDisplayvenuecode(item.getDispalyvenue());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for exit confirmation through MessageHandler; if that throws, the activity simply
     * finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);

        } catch (Exception e) {
            finish();
        }
    }

    @Deprecated
    private String converToNetworkFormat(String expDate) {

        String year, month, date;
        year = expDate.substring(8);
        date = expDate.substring(0, 4);
        month = expDate.substring(5, 7);
        int monthInt = Integer.parseInt(month);
        monthInt = monthInt - 1;
        expDate = year + LocaleMsgs.MONTHS[monthInt] + date;
        return expDate;
    }

    /**
     * Rewrites "day/month/year" as day + LocaleMsgs.MONTHS[month - 1] + year, for example a month
     * part "03" picks MONTHS[2]. On any failure, such as fewer than three parts or a non-numeric
     * month, the input comes back unchanged.
     */
    private String convertDateToNetworkFormat(String date) {
        try {
            String[] dateX = date.split("/");
            String day = dateX[0];
            String year = dateX[2];
            int month = Integer.parseInt(dateX[1]) - 1;
            date = day + LocaleMsgs.MONTHS[month] + year;
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Returns the cached Instrument for the key or creates and caches a new one. A new Instrument
     * gets product type and serial number appended to its mapKey, so it matches its row in
     * portfolioMap, and this activity is registered for its state changes; a repeated record
     * reuses the old Instrument without changing its fields.
     */
    private Instrument createInstrument(int venueIndex, String venueScripCode, String securityCode,
                                        int instType, int optionType, Decimal strikePrice, String expDate,
                                        int lotSize, String producttype, int slno) {
        String key = Config.VENUES[venueIndex] + venueScripCode + producttype + slno;
        Instrument instrument = (Instrument) instrumentsMap.get(key);
        if (instrument == null) {
            instrument = new Instrument(venueIndex, venueScripCode, securityCode, null, instType, optionType, strikePrice, expDate, lotSize, "", "");
            // Without this suffix two rows of the same scrip with different products or serial
            // numbers would share one portfolioMap entry.
            instrument.mapKey += producttype + slno;
            instrument.addStateChangeListener(this);
            instrumentsMap.put(key, instrument);
        }
        return instrument;
    }

    /**
     * Writes the three totals and the P/L percentage into the summary bar and colours them; it
     * must run on the main thread after initialize has found the views. A P/L of exactly zero
     * keeps whatever colour the text had before.
     */
    public void setSummary() {
        final Decimal bg_total_value = new Decimal(totPurValue.toString(), 2);
        txtTotBuyValue.setText(Utils.currencyFormat(bg_total_value.stringValue()));
        final Decimal total_mkt_value = new Decimal(totMarketValue.toString(), 2);
        txtTotMktValue.setText(Utils.currencyFormat(total_mkt_value.stringValue()));
        // The P/L total is formatted straight through twoDForm rather than through Decimal like
        // the other two.
        txtTotPL.setText(Utils.currencyFormat(twoDForm.format(totProfitLoss)));
        try {
            BigDecimal mtmBD;
            // Percentage = P/L × 100 ÷ purchase value, rounded half-up to two places, or 0 when
            // the purchase value is 0; for example P/L 250 on a purchase value of 10000 shows
            // "(2.50%)".
            if (totPurValue.compareTo(BigDecimal.ZERO) != 0) {
                mtmBD = totProfitLoss.multiply(new BigDecimal(100)).divide(totPurValue, 2, RoundingMode.HALF_UP);
            } else {
                mtmBD = BigDecimal.ZERO;
            }
            final String mtmPercentStr = "(" + twoDForm.format(mtmBD.doubleValue()) + "%)";
            mtmPercent.setText(mtmPercentStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Red for a loss and green for a gain, on both the P/L total and the percentage.
            if (totProfitLoss.compareTo(zeroBG) < 0) {
                txtTotPL.setTextColor(red);
                mtmPercent.setTextColor(red);
            } else if (totProfitLoss.compareTo(zeroBG) > 0) {
                txtTotPL.setTextColor(green);
                mtmPercent.setTextColor(green);

            }
        } catch (Exception e) {
            Log.d("Noformat", e.getMessage());

        }


    }

    /**
     * Equity form of the cached lookup; a newly created Instrument also stores the other venue's
     * scrip code and series, and a reused one keeps what it had.
     */
    private Instrument createInstrument(int venueIndex, String venueScripCode, String securityCode,
                                        int instType, String series, String producttype, int grpslno, String otherscripcode, String otherseries) {
        String key = Config.VENUES[venueIndex] + venueScripCode + producttype + grpslno;
        Instrument instrument = (Instrument) instrumentsMap.get(key);

        if (instrument == null) {
            instrument = new Instrument(venueIndex, instType, venueScripCode, securityCode, series);
            instrument.mapKey += producttype + grpslno;
            instrument.otherseries = otherseries;
            instrument.otherscripcode = otherscripcode;
            instrument.addStateChangeListener(this);
            instrumentsMap.put(key, instrument);
        }

        return instrument;
    }

    /**
     * Runs on the main thread through handlerm for each tick. For a parent row that is on screen
     * it takes the row's current market value and P/L out of the totals, stores the new last
     * traded price and its direction, and adds the recomputed values back, so the totals move only
     * by the difference; for example a market value going from 1000 to 1050 raises totMarketValue
     * by 50.
     */
    public void updatePortfolio(Instrument i) {

        Log.e(i.symbol, i.mapKey);
        if (portfolioMap.get(i.mapKey) == null) {
            return;
        }
        // The subtract step here and the add step below use the same two tests; the totals only
        // stay balanced when both give the same answer.
        if (portfolioMap.get(i.mapKey).getRowSlNo() <= 1) {

            if (portfolioDataList.contains(portfolioMap.get(i.mapKey))) {
                double mbamarket = portfolioMap.get(i.mapKey).getMktValue();

                BigDecimal totMktval = new BigDecimal(mbamarket);
                this.totMarketValue = totMarketValue.subtract(totMktval);

                double mprofit = portfolioMap.get(i.mapKey).getProfitloss();
                BigDecimal totProfit = new BigDecimal(mprofit);
                this.totProfitLoss = totProfitLoss.subtract(totProfit);
            }
        }

        portfolioMap.get(i.mapKey).setMktRate(i.getLtpStringValue());
        portfolioMap.get(i.mapKey).setChangeDirection(i.getLastTradePriceChangeDirection());

        // For a row where isB2b() holds and whose average rate is zero, the live market rate is
        // copied into the average rate.
        if (portfolioMap.get(i.mapKey).isB2b() && portfolioMap.get(i.mapKey).isAvgRateZero()) {
            portfolioMap.get(i.mapKey).setAvgRate(portfolioMap.get(i.mapKey).getMktRate());
        }
        // The redraw is posted to the main-thread queue and runs after this method returns.
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        // The summary is refreshed only when a visible parent row changed the totals.
        if (portfolioMap.get(i.mapKey).getRowSlNo() <= 1) {
            if (portfolioDataList.contains(portfolioMap.get(i.mapKey))) {
                double mbamarket = portfolioMap.get(i.mapKey).getMktValue();

                BigDecimal totMktval = new BigDecimal(mbamarket);
                this.totMarketValue = totMarketValue.add(totMktval);

                double mprofit = portfolioMap.get(i.mapKey).getProfitloss();
                BigDecimal totProfit = new BigDecimal(mprofit);
                this.totProfitLoss = totProfitLoss.add(totProfit);
                setSummary();
            }
        }

        // Keeps the raw field table in step with the live price when one exists for this key.
        if (!fieldValuesMap.containsKey(i.mapKey)) {
            return;
        }

        fieldValuesMap.get(i.mapKey).put("LASTTRADEPRICE", i.getLtpStringValue());
    }

    /**
     * Code 6004 gets its own localized text; any other code is shown as a generic localized
     * message followed by the code in brackets, for example code 12 gives "<message>: [12]".
     */
    public void handlePortfolioError(int errorCode) {
        String message = LocaleMsgs.str[49] + ": [" + errorCode + "]";
        if (errorCode == 6004)
            message = LocaleMsgs.str[48];

        handleMessageInfo(message);
    }

    /**
     * Throws on null; the caller in setListViewRows always passes a non-null string.
     */
    public boolean isEmpty(String text) {
        return text.length() == 0;
    }


    /**
     * Registers this activity as the menu listener and message context, resets the venue filter
     * unless keepFilter was set, rebuilds the venue list and header visibility, and when first is
     * true clears the rows and runs initialize. Filters are then reloaded; if a lock pattern is
     * set or the user is logged in, the portfolio is requested at once, otherwise the request
     * waits for the lock screen's login callback. super.onResume runs on both the normal path and
     * the exception path.
     */
    @Override
    public void onResume() {
        try {
            Workspace.setOnMenuItemClickedListener(this);
            MessageHandler.setCurrentCxt(Portfolio.this);
            os_tv.setVisibility(View.INVISIBLE);
            // keepFilter lasts for one resume only.
            if (keepFilter) {
                keepFilter = false;
            } else {
                Portfolio.filter = -1;
                setVenuecode("ALL");
                setActivityTitle(false);

            }
            // Index 0 is an empty placeholder, so a picker result code lines up with its venue.
            venues = loadVenues();
            venues.add(0, "");
            if (!INSTANCE.pfHeader) {
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
            }

            // While first is true the old rows are cleared before the new request, so stale data
            // isn't shown.
            if (first) {
                if (!venues.isEmpty()) {
                    // filter here is -1 unless keepFilter kept it, because the reset above runs
                    // first.
                    if (Portfolio.filter != -1) {
                        setVenuecode(venues.get(Portfolio.filter));
                        setActivityTitle(true);
                    }
                }
                portfolioDataList.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                Workspace.setOnTabWidgetHide(this);
                MessageHandler.bindDisplayContext(Portfolio.this);

                initialize();
            }
            retrieveFilters();
            first = true;
            Workspace.addToStack("portfolio");
            // The lock screen decides whether the request goes out now or after login.
            LockDialog dialog = LockDialog.showLockScreen(this);
            if (dialog.isPatternSet() || User.getInstance().loggedIn) {
                initialize();
                sendPortfolioDataRequest();
                // initialize has just reset the totals, so this shows zeros until the response is
                // handled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSummary();
                    }
                });
            }
            // After a successful unlock the same three steps run as in the already-logged-in case.
            dialog.setOnLoginSuccessListener(new LockDialog.LoginSuccessListener() {
                @Override
                public void onLogin() {

                    initialize();
                    sendPortfolioDataRequest();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setSummary();
                        }
                    });
                }
            });
            super.onResume();
        } catch (Exception e) {
            super.onResume();
            e.printStackTrace();
        }
    }


    /**
     * Shows a cancelable loading dialog unless one is already showing.
     */
    private void showProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                return;

            progressDialog = ProgressDialog.show(Portfolio.this, "",
                    this.getString(R.string.loading));
            progressDialog.setCancelable(true);
            // Cancelling only shows the empty-list text; the request itself carries on, and a
            // later response still fills the list.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    os_tv.setText(Portfolio.this
                            .getString(R.string.empty_listview_dialogue));
                    os_tv.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the static listener so it no longer points at a receiver once this activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        pf_SymbolAddListener = null;
        super.onDestroy();
    }

    /**
     * Closes any open swipe menus and unregisters this activity as message context and menu
     * listener; onResume registers it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            adapter.closeAllItems();

            MessageHandler.setCurrentCxt(null);

            Workspace.setOnMenuItemClickedListener(null);

            LockDialog.dismissPopup();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called by the Instruments this activity registered with in createInstrument, on whatever
     * thread they use; handing the Instrument to handlerm makes updatePortfolio run on the main
     * thread.
     */
    @Override
    public void onInstrumentStateChange(Instrument i) {
        Message m = new Message();
        m.obj = i;
        handlerm.sendMessage(m);
    }


    /**
     * Hides the pf_img view while the Workspace's isHide flag is set and shows it otherwise.
     */
    @Override
    public void tabHide() {
        if (Workspace.isHide) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public String getVenuecode() {
        return venuecode;
    }

    private void setVenuecode(String venuecode) {
        this.venuecode = venuecode;
    }

    /**
     * Sets the parent's title view to the portfolio name followed by ":FILTERED" or ":ALL"; it
     * needs a parent activity.
     */
    public void setActivityTitle(boolean filtered) {

        TextView title = (TextView) getParent().findViewById(R.id.title_text);
        title.setText(getString(R.string.portfolio));
        if (filtered)
            title.append(":FILTERED");
        else
            title.append(":ALL");
    }


    /**
     * Handles swipe-menu actions for the row at position in portfolioDataList. It finds the row's
     * Instrument under its instrumentsMap key and returns when there is none, shows a message for
     * venues that can't take orders, then sets a new active Order before dispatching on menuType.
     * Any exception in the method is printed and dropped.
     */
    @Override
    public void onMenuItemSelected(View view, int position, int menuType) {

        PortfolioItems portfolioItem = null;
        try {


            // Set first because the helpers this method calls read the row through selectedItem.
            this.selectedItem = position;
            portfolioItem = portfolioDataList.get(position);

            if (portfolioItem == null)
                return;

            final int venueIndex = Config.getVenueIndex(portfolioItem.getVenueCode());
            String key = Config.VENUES[venueIndex] + portfolioItem.getVenueScripCode() + portfolioItem.getProductType() + portfolioItem.getRowSlNo();
            instrument = (Instrument) instrumentsMap.get(key);

            if (instrument == null)
                return;

            if (instrument.venueIndex < 0 || !Config.VENUE_FLIPME_ACTIVE[instrument.venueIndex]) {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[169]);
                return;
            }

            instrument.series = portfolioItem.getSeries();
            Order order = new Order(instrument);
            Workspace.setActiveOrder(order);

            // Fallback text for rows with product SMARTFOLIO, used when the database has no
            // non-empty message for code 3309.
            String smartfolioMsg = " The scrip which you are trying to place orders are bought through the smartfolio portal.  Please visit https://invest-portal.example if you wish to transact in these stocks.  Also if you find any discrepancy in the Quantity or rates of Smartfolio Stocks, kindly write to us at help@invest-portal.example .";

            // Mutual-fund rows open security info and all other rows open MultiView.
            if (menuType == SwipeMenuClickListener.ITEM) { // graph / security info
                if (instrument.isMF()) {
                    showSecurityInfoView();
                } else {
                    loadMutiview();
                }
            } else if (menuType == SwipeMenuClickListener.ADD_TO_WATCH) { // add to watch
                addToWatch(instrument);
            } else if (menuType == SwipeMenuClickListener.TRADE) { // buy
                try {
                    // Rows with product SMARTFOLIO can't be traded from here: a dialog shows the
                    // database text for code 3309 when it is non-empty, else the fallback, and
                    // getErrorMessageFromDB may be queried up to three times for one dialog.
                    if (portfolioItem.getProduct().equalsIgnoreCase("SMARTFOLIO")) {
                        String msg = getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()
                                ? getErrorMessageFromDB("3309") : smartfolioMsg;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                        AlertDialog alert1 = builder.create();
                        alert1.setTitle(com.meltelin.sdk.R.string.app_name);
                        alert1.setIcon(R.drawable.logo);

                        alert1.show();

                        TextView textView = (TextView) alert1.findViewById(android.R.id.message);
                        if (textView != null)
                            textView.setGravity(Gravity.CENTER);
                    } else {
                        Intent intent = new Intent().setClass(this, OrderForm.class);
                        intent.putExtra("OrderType", Order.BUY);
                        intent.putExtra("modify", true);
                        intent.putExtra("product_type", portfolioItem.getProductType());
                        intent.putExtra("initiator", "portfolio");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (menuType == SwipeMenuClickListener.SQUARE_OFF) { // square off
                try {
                    if (portfolioItem.getProduct().equalsIgnoreCase("SMARTFOLIO")) {
                        String msg = getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()
                                ? getErrorMessageFromDB("3309") : smartfolioMsg;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                        AlertDialog alert1 = builder.create();
                        alert1.setTitle(com.meltelin.sdk.R.string.app_name);
                        alert1.setIcon(R.drawable.logo);

                        alert1.show();

                        TextView textView = (TextView) alert1.findViewById(android.R.id.message);
                        if (textView != null)
                            textView.setGravity(Gravity.CENTER);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                squareOff(order, portfolioItem);
            } else if (menuType == SwipeMenuClickListener.CONVERT_TO) { // product conversion
                try {
                    if (portfolioItem.getProduct().equalsIgnoreCase("SMARTFOLIO")) {
                        String msg = getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()
                                ? getErrorMessageFromDB("3309") : smartfolioMsg;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                        AlertDialog alert1 = builder.create();
                        alert1.setTitle(com.meltelin.sdk.R.string.app_name);
                        alert1.setIcon(R.drawable.logo);

                        alert1.show();

                        TextView textView = (TextView) alert1.findViewById(android.R.id.message);
                        if (textView != null)
                            textView.setGravity(Gravity.CENTER);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Smart orders aren't converted. Otherwise the quantity comes from the net
                // quantity for mutual funds and from the available quantity for everything else,
                // and it must parse as a number.
                if (!order.isSmartOrder()) {
                    boolean qtyInQty = Config.VENUE_IN_QTY[order.instrument.venueIndex];
                    float netPos;
                    if (order.instrument.isMF()) {
                        netPos = Float.parseFloat(portfolioItem.getNetQtyDouble());
                    } else {
                        netPos = Integer.parseInt(portfolioItem.getAvailQty());
                    }

                    if (!qtyInQty) {
                        // Venues without the VENUE_IN_QTY flag take the quantity as lots, the
                        // others as quantity, always as an absolute value; for example an
                        // available quantity of "-25" on a lot venue ends in setLots(25).
                        order.setLots((int) netPos);
                        String qty = String.valueOf((int) netPos);
                        if (qty.contains("-")) {
                            qty = qty.replace("-", "");
                        }
                        order.setLots(Math.abs(Integer.parseInt(qty)));
                    } else {
                        order.setNetPos(Math.abs(netPos));
                        order.setQty((int) Math.abs(netPos));
                    }

                    if (portfolioItem.getProductType() != null && !portfolioItem.getProductType().isEmpty()) {
                        order.productType = Integer.parseInt(portfolioItem.getProductType());
                    }

                    Workspace.setActiveOrder(order);
                    // The conversion screen opens only for product type codes 1, 2, 5, 6, 8 and 10
                    // with a non-zero available quantity; other codes do nothing on this path,
                    // while the long-press path shows a not-supported message for them.
                    if (!portfolioItem.getAvailQty().equals("0")) {
                        if (portfolioItem.getProductType().equalsIgnoreCase("1") || portfolioItem.getProductType().equalsIgnoreCase("2") ||
                                portfolioItem.getProductType().equalsIgnoreCase("5") || portfolioItem.getProductType().equalsIgnoreCase("6")
                                || portfolioItem.getProductType().equalsIgnoreCase("8") || portfolioItem.getProductType().equalsIgnoreCase("10")) {
                            callProductConversion();
                        }
                    } else {
                        MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[169] + ", " + LocaleMsgs.str[306]);
                    }
                } else {
                    MessageHandler.showMessage(MessageHandler.DIALOG_OK, getString(R.string.productNotSupported));
                }
            } else if (menuType == SwipeMenuClickListener.DETAILS) { // details
                // Opens the same details screen as a tap on the row.
                onRightToLeftSwipe();
            } else if (menuType == SwipeMenuClickListener.BTST_REPORT) { // BTST history
                String venueCode = portfolioItem.getVenueCode();
                String venue_scrip = portfolioItem.getVenueScripCode();
                String security_code = portfolioItem.getSymbol();
                Log.e("portfolioItem", "" + portfolioItem);
                Intent intent = new Intent(this, BTSTHistoryView.class);
                intent.putExtra("security_code", security_code);
                intent.putExtra("venue_scrip", venue_scrip);
                intent.putExtra("venue_code", venueCode);
                startActivity(intent);
            } else if (menuType == SwipeMenuClickListener.SPLIT_UP) { // split-up
                // Split-up uses the same test that enabled average-rate editing when the row was
                // built: serial number 1, NSE or BSE, and a non-zero DP quantity.
                if (portfolioItem.getRowSlNo() == 1) {
                    if (portfolioItem.getVenueCode().equals("NSE") || portfolioItem.getVenueCode().equals("BSE")) {
                        if (portfolioItem.getDpQty() != null && !portfolioItem.getDpQty().isEmpty()) {
                            if (Double.parseDouble(portfolioItem.getDpQty()) != 0.0) {
                                showSplitUp(position);
                            }
                        }
                    }
                }
            } else if (menuType == SwipeMenuClickListener.LONG_PRESS) { // options popup
                // These labels double as commands, because showMenuItems matches the chosen text
                // with equalsIgnoreCase; a label changed here has to be changed there too. Add To
                // Watch, Pledge for Margin and Conversion History are always listed.
                options = new java.util.ArrayList<>();
                options.add("Add To Watch");

                // Product Conversion is offered unless the venue code contains NSEMF or NSECD.
                if (!portfolioItem.getVenueCode().toUpperCase().contains("NSEMF") && !portfolioItem.getVenueCode().toUpperCase().contains("NSECD")) {
                    options.add("Product Conversion");
                }
                if (!portfolioItem.getNetQty().equals("0")) {
                    options.add("Square Off");
                    // OCO needs smart-order permission and a non-BO product with a net quantity
                    // that has no minus sign, on a CASH product at NSE or BSE.
                    if (portfolioItem.getProductType() != null && User.getInstance().smartOrderPermission) {
                        if (!portfolioItem.getProduct().equals("BO") && !portfolioItem.getNetQty().contains("-")) {
                            if (portfolioItem.getProduct().equalsIgnoreCase("CASH") && (portfolioItem.getVenueCode().equals("NSE") || portfolioItem.getVenueCode().equals("BSE"))) {
                                options.add("OCO");
                            }
                        }

                    }
                }
                if (User.getInstance().isnonPoa) {
                    options.add("eDIS Blocked Sell");
                }
                options.add("Pledge for Margin");


                // Buy and Sell appear only for venues whose VENUE_FLIPME_ACTIVE flag is set.
                if (Config.VENUE_FLIPME_ACTIVE[Config.getVenueIndex(portfolioItem.getVenueCode().toUpperCase())]) {
                    options.add("Buy");
                    options.add("Sell");
                }

                options.add("Conversion History");
                if (portfolioItem.getProduct() != null && portfolioItem.getProduct().equals("BTST")) {
                    options.add("BTST History");
                }
                showMenuItems(MENU_ITEMS, options, columnShown);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Passes the row object itself to PortfolioSplitUpActivity under the "selected" extra.
     */
    private void showSplitUp(int position) {
        if (portfolioDataList != null) {
            PortfolioItems holding = portfolioDataList.get(position);
            Intent intent = new Intent(this, PortfolioSplitUpActivity.class);
            intent.putExtra("selected", holding);
            startActivity(intent);
        }
    }


    /**
     * Wires the floating menu: the filter button opens the drawer, the insights button opens the
     * insights screen, and the dimming background follows the menu's open state.
     */
    private void manageFAB() {

        fab = (FloatingActionsMenu) findViewById(R.id.multiple_fab);
        fabFilter = (FloatingActionButton) findViewById(R.id.btn_portfolio_filter);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Portfolio.this.fab.collapse();
                openFilter();
            }
        });

        fab.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                rl_fabBck.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                // The background is hidden 200 ms after the menu collapses; rl_fabBck is looked up
                // in initialize.
                handlerMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_fabBck.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
        fabInsights = (FloatingActionButton) findViewById(R.id.btn_portfolio_insights);
        // The insights button is only shown above API level 19 (KitKat).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            fabInsights.setVisibility(View.VISIBLE);
        } else {
            fabInsights.setVisibility(View.GONE);

        }
        fabInsights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Portfolio.this.fab.collapse();
                openInsights();
            }
        });
    }

    private void openInsights() {
        Intent intent = new Intent(this, MojoInsightsActivity.class);
        startActivity(intent);
    }

    /**
     * Pull-to-refresh is switched off while the drawer is open, and onRightDrawerClosed switches
     * it back on.
     */
    private void openFilter() {
        setVenuecode(null);
        if (drawer != null) {
            swipeRefreshLayout.setEnabled(false);
            drawer.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Parses the JSON reply with Gson into PortfolioResponseVO. With error code "0" the whole
     * rebuild runs as one runnable posted to the main thread; any other code, or a parse failure,
     * dismisses the progress indicator and goes on to handleMessageError with a generic failure
     * text.
     */
    public void handlePortfolioResponse(String jsonResponse) {
        try {
            Gson gson = new Gson();

            PortfolioResponseVO portfolioResponseVO = gson.fromJson(jsonResponse, PortfolioResponseVO.class);
            if (portfolioResponseVO.getErrorCode().equals("0")) {
                // Kept in a field so the posted runnable can read it.
                listData = (java.util.ArrayList) portfolioResponseVO.getReportData();
                handlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: old state is cleared and the totals and maps are replaced
                        // before populateFieldValues and setListViewRows refill them.
                        fieldValuesMap.clear();
                        fieldValues.removeAllElements();
                        portfolioMap.clear();
                        portfolioDataList.clear();
                        tempportitems.clear();


                        zeroBG = new BigDecimal(0, MathContext.DECIMAL64);
                        totProfitLoss = new BigDecimal(0, MathContext.DECIMAL64);
                        totPurValue = new BigDecimal(0, MathContext.DECIMAL64);
                        totMarketValue = new BigDecimal(0, MathContext.DECIMAL64);
                        instrumentsMap = new Hashtable();
                        portfolioMap = new HashMap<>();
                        adapter.notifyDataSetChanged();
                        // populateFieldValues applies the venue filter from the drawer, and
                        // setListViewRows builds the rows from what it kept.
                        populateFieldValues(listData);
                        setListViewRows();
                        // With the flag true, sortBySymbolName sorts A to Z and flips the flag, so
                        // the next tap on the header sorts Z to A.
                        sortBySymbolName = true;
                        selectedPositionForSort = 0;
                        sortBySymbolName();
                        // Already on the main thread, so its runOnUiThread body runs at once,
                        // after the sort and before subscribeInstruments; the parent and child
                        // links follow the sorted order.
                        handleRowExpansion();
                        subscribeInstruments();
                        // tempportitems was cleared above, so applyfilter copies the fresh rows
                        // before applying the remembered category and recomputing the totals.
                        applyfilter();

                    }
                });
                // Queued after the rebuild runnable, so the progress dialog closes once the list
                // is built.
                handlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
            } else {
                handlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
                // handleMessageError posts its own work, so its effects also reach the screen on
                // the main thread.
                handleMessageError(getString(R.string.action_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
            handleMessageError(getString(R.string.action_failed));
        }

    }

    /**
     * After each row of type 1 and serial number 1, the rows that follow with type 0 and a larger
     * serial number become hidden children with the child colour, until the first row that doesn't
     * match. For example types/serials [1/1, 0/2, 0/3, 1/1] make rows 2 and 3 children of row 1.
     */
    private void handleRowExpansion() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int numPositions = portfolioDataList.size();
                for (int i = 0; i < numPositions; i++) {
                    int slno;
                    PortfolioItems portfolioItem = portfolioDataList.get(i);
                    int rowType = portfolioItem.getRowType();
                    int rowSlNo = portfolioItem.getRowSlNo();
                    if (rowType == 1) {
                        if (rowSlNo == 1) {
                            for (int j = i + 1; j < numPositions; j++) {
                                PortfolioItems childItem = portfolioDataList.get(j);
                                int childRowType = childItem.getRowType();
                                slno = childItem.getRowSlNo();
                                // Only rows right after the parent are checked; the first row that
                                // isn't a child ends the scan.
                                if (slno > rowSlNo && childRowType == 0) {
                                    childItem.setChild(true);
                                    childItem.setIsVisible(false);
                                    childItem.setBgColor(getRowBackgroundColor(false));
                                    portfolioItem.setHasChild(true);
                                } else
                                    break;
                            }
                        }
                    }
                }

                // A tap on a parent's expander flips its childVisible flag and gives the same
                // visibility to each consecutive child row after it; the first non-child row ends
                // the run.
                adapter.setExpandHandler(new PortfolioSwipeAdapter.IExpandHandler() {
                    @Override
                    public void onExpandClicked(int position) {
                        PortfolioItems portfolioItem = portfolioDataList.get(position);
                        boolean isVisible;
                        isVisible = !portfolioItem.isChildVisible();

                        for (int i = position + 1; i < portfolioDataList.size(); i++) {
                            PortfolioItems childRow = portfolioDataList.get(i);
                            boolean isChild = childRow.isChild();
                            if (isChild) {
                                childRow.setIsVisible(isVisible);
                            } else
                                break;
                        }
                        portfolioItem.setChildVisible(isVisible);
                        adapter.notifyDataSetChanged();
                    }
                });

                setSummary();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies each server record into a Hashtable of its non-null fields under upper-case keys and
     * adds it to the static fieldValues. With a non-empty filter set a record is skipped unless
     * its venue is in the set or the first element the set's iterator returns is "ALL"; when the
     * set holds "CM", NSE and BSE records are kept as well. Records without a venue code are never
     * filtered.
     */
    private void populateFieldValues(List<PortfolioItem> listData) {
        if (listData != null) {
            for (PortfolioItem portfolioItem : listData) {
                if (portfolioItem.getVENUECODE() != null) {
                    // For example with filters {"CM"} an NSE record is kept and an MCX record is
                    // skipped.
                    if (filters != null && filters.size() > 0) {
                        if (filters.contains("CM")) {
                            if ((!"NSE".equalsIgnoreCase(portfolioItem.getVENUECODE()) && !"BSE".equalsIgnoreCase(portfolioItem.getVENUECODE())) &&
                                    (!filters.contains(portfolioItem.getVENUECODE())) && !filters.iterator().next().equals("ALL"))
                                continue;
                        } else {
                            if (!filters.contains(portfolioItem.getVENUECODE()) && !filters.iterator().next().equals("ALL"))
                                continue;
                        }
                    }
                }
                // Hashtable rejects null values, which is why each field is only put when it is
                // non-null.
                Hashtable hashtable = new Hashtable(1);
                if (portfolioItem.getGENNUM() != null)
                    hashtable.put("GENNUM", portfolioItem.getGENNUM());

                if (portfolioItem.getPRICENUM() != null)
                    hashtable.put("PRICENUM", portfolioItem.getPRICENUM());

                if (portfolioItem.getSECURITYNAME() != null)
                    hashtable.put("SECURITYNAME", portfolioItem.getSECURITYNAME());

                if (portfolioItem.getGRPTYPE() != null)
                    hashtable.put("GRPTYPE", portfolioItem.getGRPTYPE());

                if (portfolioItem.getSQRQTY() != null)
                    hashtable.put("SQRQTY", portfolioItem.getSQRQTY());

                if (portfolioItem.getGRPSLNO() != null)
                    hashtable.put("GRPSLNO", portfolioItem.getGRPSLNO());

                if (portfolioItem.getREALPL() != null)
                    hashtable.put("REALPL", portfolioItem.getREALPL());

                if (portfolioItem.getSERIES() != null)
                    hashtable.put("SERIES", portfolioItem.getSERIES());

                if (portfolioItem.getPENDINGSOLDQTY() != null)
                    hashtable.put("PENDINGSOLDQTY", portfolioItem.getPENDINGSOLDQTY());

                if (portfolioItem.getMKTRATE() != null)
                    hashtable.put("MKTRATE", portfolioItem.getMKTRATE());

                if (portfolioItem.getGENDEN() != null)
                    hashtable.put("GENDEN", portfolioItem.getGENDEN());

                if (portfolioItem.getFINANCEAVGCOST() != null)
                    hashtable.put("FINANCEAVGCOST", portfolioItem.getFINANCEAVGCOST());

                if (portfolioItem.getDPQTY() != null)
                    hashtable.put("DPQTY", portfolioItem.getDPQTY());

                if (portfolioItem.getEXPIRYAVGRATE() != null)
                    hashtable.put("EXPIRYAVGRATE", portfolioItem.getEXPIRYAVGRATE());

                if (portfolioItem.getSECURITYCODE() != null)
                    hashtable.put("SECURITYCODE", portfolioItem.getSECURITYCODE());

                if (portfolioItem.getPRICEDEN() != null)
                    hashtable.put("PRICEDEN", portfolioItem.getPRICEDEN());

                if (portfolioItem.getCLOSERATE() != null)
                    hashtable.put("CLOSERATE", portfolioItem.getCLOSERATE());

                if (portfolioItem.getPLEDGEQTY() != null)
                    hashtable.put("PLEDGEQTY", portfolioItem.getPLEDGEQTY());

                if (portfolioItem.getEXPIRYPL() != null)
                    hashtable.put("EXPIRYPL", portfolioItem.getEXPIRYPL());

                if (portfolioItem.getPRODUCTTYPE() != null)
                    hashtable.put("PRODUCTTYPE", portfolioItem.getPRODUCTTYPE());

                if (portfolioItem.getLOTSIZE() != null)
                    hashtable.put("LOTSIZE", portfolioItem.getLOTSIZE());

                if (portfolioItem.getPENDINGBOUGHTQTY() != null)
                    hashtable.put("PENDINGBOUGHTQTY", portfolioItem.getPENDINGBOUGHTQTY());

                if (portfolioItem.getINTRADAYBUY() != null)
                    hashtable.put("INTRADAYBUY", portfolioItem.getINTRADAYBUY());

                if (portfolioItem.getAVAILABLENETQTY() != null)
                    hashtable.put("AVAILABLENETQTY", portfolioItem.getAVAILABLENETQTY());

                if (portfolioItem.getUNITS() != null)
                    hashtable.put("UNITS", portfolioItem.getUNITS());

                if (portfolioItem.getVENUESCRIPCODE() != null)
                    hashtable.put("VENUESCRIPCODE", portfolioItem.getVENUESCRIPCODE());

                if (portfolioItem.getINTRADAYSELL() != null)
                    hashtable.put("INTRADAYSELL", portfolioItem.getINTRADAYSELL());

                if (portfolioItem.getMTFQTY() != null)
                    hashtable.put("MTFQTY", portfolioItem.getMTFQTY());

                if (portfolioItem.getISIN() != null)
                    hashtable.put("ISIN", portfolioItem.getISIN());

                if (portfolioItem.getUNSETTLED() != null)
                    hashtable.put("UNSETTLED", portfolioItem.getUNSETTLED());

                if (portfolioItem.getAVGRATE() != null)
                    hashtable.put("AVGRATE", portfolioItem.getAVGRATE());

                if (portfolioItem.getVENUECODE() != null)
                    hashtable.put("VENUECODE", portfolioItem.getVENUECODE());

                if (portfolioItem.getCONTRACTPL() != null)
                    hashtable.put("CONTRACTPL", portfolioItem.getCONTRACTPL());

                if (portfolioItem.getCONTRACTAVGRATE() != null)
                    hashtable.put("CONTRACTAVGRATE", portfolioItem.getCONTRACTAVGRATE());

                if (portfolioItem.getUNREALPL() != null)
                    hashtable.put("UNREALPL", portfolioItem.getUNREALPL());

                if (portfolioItem.getDAILYAVGRATE() != null)
                    hashtable.put("DAILYAVGRATE", portfolioItem.getDAILYAVGRATE());

                if (portfolioItem.getINSTRUMENTTYPE() != null)
                    hashtable.put("INSTRUMENTTYPE", portfolioItem.getINSTRUMENTTYPE());

                if (portfolioItem.getSTRIKEPRICE() != null)
                    hashtable.put("STRIKEPRICE", portfolioItem.getSTRIKEPRICE());

                if (portfolioItem.getEXPIRATIONDATE() != null)
                    hashtable.put("EXPIRATIONDATE", portfolioItem.getEXPIRATIONDATE());

                if (portfolioItem.getLASTTRADEPRICE() != null)
                    hashtable.put("LASTTRADEPRICE", portfolioItem.getLASTTRADEPRICE());

                if (portfolioItem.getCALLPUT() != null)
                    hashtable.put("CALLPUT", portfolioItem.getCALLPUT());

                if (portfolioItem.getSTYLE() != null)
                    hashtable.put("STYLE", portfolioItem.getSTYLE());

                if (portfolioItem.getPRICEQUOTEFACTOR() != null)
                    hashtable.put("PRICEQUOTEFACTOR", portfolioItem.getPRICEQUOTEFACTOR());

                if (portfolioItem.getTRADINGUNIT() != null)
                    hashtable.put("TRADINGUNIT", portfolioItem.getTRADINGUNIT());

                if (portfolioItem.getCLOSINGRATE() != null)
                    hashtable.put("CLOSINGRATE", portfolioItem.getCLOSINGRATE());

                if (portfolioItem.getOPTIONTYPE() != null)
                    hashtable.put("OPTIONTYPE", portfolioItem.getOPTIONTYPE());

                if (portfolioItem.getBLOCKEDQTY() != null)
                    hashtable.put("BLOCKEDQTY", portfolioItem.getBLOCKEDQTY());

                if (portfolioItem.getOTHERVENUESCRIPCODE() != null)
                    hashtable.put("OTHERVENUESCRIPCODE", portfolioItem.getOTHERVENUESCRIPCODE());

                if (portfolioItem.getOTHERSERIES() != null)
                    hashtable.put("OTHERSERIES", portfolioItem.getOTHERSERIES());

                if (portfolioItem.getSFQTY() != null)
                    hashtable.put("SFQTY", portfolioItem.getSFQTY());

                if (portfolioItem.getDISPLAYVENUECODE() != null)
                    hashtable.put("DISPLAYVENUECODE", portfolioItem.getDISPLAYVENUECODE());

                // CATEGORYDESC always gets a value, empty when missing, so filterBond can call
                // equalsIgnoreCase on it.
                if (portfolioItem.getCATEGORYDESC() != null)
                    hashtable.put("CATEGORYDESC", portfolioItem.getCATEGORYDESC());
                else
                    hashtable.put("CATEGORYDESC", "");

                fieldValues.addElement(hashtable);
            }
        }
    }

    /**
     * Parent rows get the current theme's page background and child rows the theme's child colour;
     * any theme other than the aqua one uses the black variants.
     */
    private int getRowBackgroundColor(boolean isParentRow) {
        int pageBgColor = 0;

        if (isParentRow) {
            if (SettingsData.getInstance(this).theme == Themes.THEME_AQUABLUE.value()) {
                pageBgColor = getResources().getColor(com.mirarel.hello_geojit.R.color.white);
            } else if (SettingsData.getInstance(this).theme == Themes.THEME_CRYSTALBLACK.value()) {
                pageBgColor = getResources().getColor(R.color.page_bg_color_black);
            } else {
                pageBgColor = getResources().getColor(R.color.page_bg_color_black);
            }
        } else {
            if (SettingsData.getInstance(this).theme == Themes.THEME_AQUABLUE.value()) {
                pageBgColor = getResources().getColor(R.color.portfolioChildColorWhite);
            } else if (SettingsData.getInstance(this).theme == Themes.THEME_CRYSTALBLACK.value()) {
                pageBgColor = getResources().getColor(R.color.portfolioChildColorBlack);
            } else {
                pageBgColor = getResources().getColor(R.color.portfolioChildColorBlack);
            }
        }

        return pageBgColor;
    }

    /**
     * Resets the totals and maps and requests the portfolio again; the rows on screen stay until
     * the response replaces them, and ticks arriving in between find no row in the new
     * portfolioMap.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        zeroBG = new BigDecimal(0, MathContext.DECIMAL64);
        totProfitLoss = new BigDecimal(0, MathContext.DECIMAL64);
        totPurValue = new BigDecimal(0, MathContext.DECIMAL64);
        totMarketValue = new BigDecimal(0, MathContext.DECIMAL64);
        instrumentsMap = new Hashtable();
        portfolioMap = new HashMap<>();
        sendPortfolioDataRequest();
    }

    /**
     * Closes whichever indicator started the request, the loading dialog or the pull-to-refresh
     * spinner.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the row's Instrument the active order's instrument and opens MultiView, with the same
     * checks as onRightToLeftSwipe for the position and the venue.
     */
    private void loadMutiview() {
        if (portfolioDataList.size() <= selectedItem)
            return;

        PortfolioItems portfolioItem = (PortfolioItems) lstViewPortfolio.getItemAtPosition(selectedItem);
        final int venueIndex = Config.getVenueIndex(portfolioItem.getVenueCode());

        if (venueIndex < 0) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, LocaleMsgs.str[169]);
            return;
        }

        String key = Config.VENUES[venueIndex] + portfolioItem.getVenueScripCode() + portfolioItem.getProductType() + portfolioItem.getRowSlNo();
        Instrument mSelectedInstrument = (Instrument) instrumentsMap.get(key);
        Order order = new Order(mSelectedInstrument);
        Workspace.setActiveOrder(order);

        Intent intent = new Intent(this, MultiView.class);
        intent.putExtra("CurrentWatch", "0");
        intent.putExtra("selectedIndex", "0");
        intent.putExtra("context", "orderstatus");
        startActivity(intent);
    }

    /**
     * Collects every Instrument in instrumentsMap into an array sized to the map and sends them
     * all in a single unsubscribe message.
     */
    public void sendUnSubscriptionMessage(Instrument i) {
        Instrument watchPackets[] = new Instrument[instrumentsMap.size()];
        ArrayList nInstruments = new ArrayList();
        for (Object mapKey : instrumentsMap.keySet()) {
            nInstruments.addElement(instrumentsMap.get(mapKey));
        }
        for (int i1 = 0; i1 < nInstruments.size(); i1++) {
            watchPackets[i1] = (Instrument) nInstruments.elementAt(i1);
        }
        MDSMessageController.getInstance().sendUnSubscribeMessage(watchPackets);
    }

    /**
     * Restores the saved rate-column mode, falling back to 0 when the saved value is 3 or more,
     * and copies it into columnShown so the P/L popup preselects the same mode.
     */
    private void retrieveListHeader() {
        chosenRateColumn = PreferenceHelper.getInstance(this).getSharedPreferenceInt(PreferenceHelper.KEY_PORTFOLIO_FILTER, 0);
        // Guards against a value saved when the header arrays had more entries.
        chosenRateColumn = (chosenRateColumn < col3_data.length) ? chosenRateColumn : 0;
        loadHeader(chosenRateColumn);
        columnShown = chosenRateColumn;
    }

    /**
     * On API 23 and up the screenshot needs storage write permission already granted, otherwise
     * a message says so. The capture runs 100 ms after the workspace is made visible.
     */
    @Override
    public void onMenuItemClicked(MenuItem item) {
        // The screenshot needs storage write permission on API 23 and up; filter opens the drawer,
        // signals opens MarketsActivity, and refresh reuses onRefresh as if pulled from the top.
        switch (item.getItemId()) {
            case R.id.menu_capture_screenshot:
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Workspace.changeVisibilityToVisible();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            takeScreenshot();
                        }
                    }, 100);
                } else {
                    Toast.makeText(Portfolio.this, "Storage permission is required to capture a screenshot!", Toast.LENGTH_SHORT).show();
                }
                break;
            // Same path as the floating filter button.
            case R.id.menu_filter:
                openFilter();
                break;
            case R.id.menu_signals:
                Intent intent = new Intent(this, MarketsActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_refresh:
                onRefresh(SwipyRefreshLayoutDirection.TOP);
                break;
        }
    }

    /**
     * Draws the whole window through the root view's drawing cache into a bitmap, saves it as a
     * full-quality JPEG in external storage named by the local time with a 12-hour clock
     * (yyyy-MM-dd_hh-mm-ss), and shares it. Any failure, Errors included, hides the workspace
     * again and shows a toast.
     */
    private void takeScreenshot() {
        Date now = new Date();
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";

            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);
            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }
            shareImage(imageFile);
        } catch (Throwable e) {
            Workspace.changeVisibilityToGone();
            e.printStackTrace();
            Toast.makeText(Portfolio.this, "Unable to capture screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The authority must match the provider declared for this app, or getUriForFile throws. The
     * read grant lets the receiving app open the file. The workspace is hidden again after the
     * chooser has started, or when no app can share.
     */
    private void shareImage(File file) {
        Uri uri = FileProvider.getUriForFile(this,
                "com.weldelin.flipmea.util.GenericFileProvider", file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
            Workspace.changeVisibilityToGone();
        } catch (ActivityNotFoundException ex) {
            Workspace.changeVisibilityToGone();
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the long-press options and acts on the text picked. It re-reads the row at
     * selectedItem from the list view, finds its Instrument under the same key and sets a new
     * active Order before matching the text case-insensitively.
     */
    private void showMenuItems(final int menuType, final java.util.ArrayList<String> listItems, int selected) {

        String[] theArray = new String[listItems.size()];
        theArray = listItems.toArray(theArray);

        CustomAlertMenu alert = new CustomAlertMenu();
        alert.showDialog(this, alert.arrayToObject(theArray, selected), selected, menuType);

        alert.setPositionCallback(new CustomAlertMenu.PositionCallback() {
            @Override
            public void getPosition(int menuType, String object, int position) {

                PortfolioItems portfolioItem = null;
                // With no visible children the callback returns without doing anything.
                if (lstViewPortfolio != null && lstViewPortfolio.getChildCount() > 0) {
                    portfolioItem = (PortfolioItems) lstViewPortfolio.getItemAtPosition(selectedItem);
                }

                if (portfolioItem == null)
                    return;

                final int venueIndex = Config.getVenueIndex(portfolioItem.getVenueCode());
                String key = Config.VENUES[venueIndex] + portfolioItem.getVenueScripCode() + portfolioItem.getProductType() + portfolioItem.getRowSlNo();
                instrument = (Instrument) instrumentsMap.get(key);

                if (instrument.venueIndex < 0 || !Config.VENUE_FLIPME_ACTIVE[instrument.venueIndex]) {
                    MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[169]);
                    return;
                }

                instrument.series = portfolioItem.getSeries();
                Order order = new Order(instrument);
                Workspace.setActiveOrder(order);

                String smartfolioMsg = " The scrip which you are trying to place orders are bought through the smartfolio portal.  Please visit https://invest-portal.example if you wish to transact in these stocks.  Also if you find any discrepancy in the Quantity or rates of Smartfolio Stocks, kindly write to us at help@invest-portal.example .";

                // The branches are chosen by the label text built in onMenuItemSelected.
                if (object.equalsIgnoreCase("Buy")) {
                    try {
                        if (portfolioItem.getProduct().equalsIgnoreCase("SMARTFOLIO")) {
                            // Unlike the other branches, a null database message here falls back
                            // to the shorter text in s, while an empty one keeps the full
                            // smartfolioMsg.
                            String s = null;

                            String msg = smartfolioMsg;
                            if (getErrorMessageFromDB("3309") == null) {
                                s = " The scrip which you are trying to place orders are bought through the smartfolio portal.  Please visit https://invest-portal.example if you wish to transact in these stocks.  Also if you find any discrepancy in the Quantity or rates of Smartfolio Stocks, kindly write to us at ";
                            } else if (!getErrorMessageFromDB("3309").isEmpty()) {
                                s = getErrorMessageFromDB("3309");
                            }
                            if (s != null) {
                                msg = s;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(Portfolio.this);
                            builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                            AlertDialog alert1 = builder.create();
                            alert1.setTitle(com.meltelin.sdk.R.string.app_name);
                            alert1.setIcon(R.drawable.logo);

                            alert1.show();

                            TextView textView = (TextView) alert1.findViewById(android.R.id.message);
                            if (textView != null)
                                textView.setGravity(Gravity.CENTER);
                        } else {
                            Intent intent = new Intent().setClass(Portfolio.this, OrderForm.class);
                            intent.putExtra("OrderType", Order.BUY);
                            intent.putExtra("modify", true);
                            intent.putExtra("product_type", portfolioItem.getProductType());
                            intent.putExtra("initiator", "portfolio");
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (object.equalsIgnoreCase("Sell")) {
                    try {
                        if (portfolioItem.getProduct().equalsIgnoreCase("SMARTFOLIO")) {
                            String msg = getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()
                                    ? getErrorMessageFromDB("3309") : smartfolioMsg;
                            AlertDialog.Builder builder = new AlertDialog.Builder(Portfolio.this);
                            builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                            AlertDialog alert1 = builder.create();
                            alert1.setTitle(com.meltelin.sdk.R.string.app_name);
                            alert1.setIcon(R.drawable.logo);

                            alert1.show();

                            TextView textView = (TextView) alert1.findViewById(android.R.id.message);
                            if (textView != null)
                                textView.setGravity(Gravity.CENTER);
                        } else {
                            Intent intent = new Intent().setClass(Portfolio.this, OrderForm.class);
                            intent.putExtra("OrderType", Order.SELL);
                            intent.putExtra("modify", true);
                            intent.putExtra("product_type", portfolioItem.getProductType());
                            intent.putExtra("initiator", "portfolio");
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (object.equalsIgnoreCase("Square Off")) {
                    try {
                        if (portfolioItem.getProduct().equalsIgnoreCase("SMARTFOLIO")) {
                            String msg = getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()
                                    ? getErrorMessageFromDB("3309") : smartfolioMsg;
                            AlertDialog.Builder builder = new AlertDialog.Builder(Portfolio.this);
                            builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                            AlertDialog alert1 = builder.create();
                            alert1.setTitle(com.meltelin.sdk.R.string.app_name);
                            alert1.setIcon(R.drawable.logo);

                            alert1.show();

                            TextView textView = (TextView) alert1.findViewById(android.R.id.message);
                            if (textView != null)
                                textView.setGravity(Gravity.CENTER);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Reached only for rows whose product isn't SMARTFOLIO.
                    squareOff(order, portfolioItem);
                } else if (object.equalsIgnoreCase("BTST History")) {
                    String venueCode = portfolioItem.getVenueCode();
                    String venue_scrip = portfolioItem.getVenueScripCode();
                    String security_code = portfolioItem.getSymbol();
                    Log.e("portfolioItem", "" + portfolioItem);
                    Intent intent = new Intent(Portfolio.this, BTSTHistoryView.class);
                    intent.putExtra("security_code", security_code);
                    intent.putExtra("venue_scrip", venue_scrip);
                    intent.putExtra("venue_code", venueCode);
                    startActivity(intent);
                } else if (object.equalsIgnoreCase("Add To Watch")) {
                    if (instrument != null) {
                        addToWatch(instrument);
                    }
                } else if (object.equalsIgnoreCase("Product Conversion")) {
                    try {
                        if (portfolioItem.getProduct().equalsIgnoreCase("SMARTFOLIO")) {
                            String msg = getErrorMessageFromDB("3309") != null && !getErrorMessageFromDB("3309").isEmpty()
                                    ? getErrorMessageFromDB("3309") : smartfolioMsg;
                            AlertDialog.Builder builder = new AlertDialog.Builder(Portfolio.this);
                            builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                            AlertDialog alert1 = builder.create();
                            alert1.setTitle(com.meltelin.sdk.R.string.app_name);
                            alert1.setIcon(R.drawable.logo);

                            alert1.show();

                            TextView textView = (TextView) alert1.findViewById(android.R.id.message);
                            if (textView != null)
                                textView.setGravity(Gravity.CENTER);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Same quantity and product steps as the swipe-menu conversion, but
                    // unsupported product codes get a not-supported message here.
                    if (!order.isSmartOrder()) {
                        boolean qtyInQty = Config.VENUE_IN_QTY[order.instrument.venueIndex];
                        float netPos;
                        if (order.instrument.isMF()) {
                            netPos = Float.parseFloat(portfolioItem.getNetQtyDouble());
                        } else {
                            netPos = Integer.parseInt(portfolioItem.getAvailQty());
                        }


                        if (!qtyInQty) {
                            order.setLots((int) netPos);
                            String qty = String.valueOf((int) netPos);
                            if (qty.contains("-")) {
                                qty = qty.replace("-", "");
                            }
                            order.setLots(Math.abs(Integer.parseInt(qty)));
                        } else {
                            order.setNetPos(Math.abs(netPos));
                            order.setQty((int) Math.abs(netPos));
                        }


                        if (portfolioItem.getProductType() != null && !portfolioItem.getProductType().isEmpty()) {
                            order.productType = Integer.parseInt(portfolioItem.getProductType());
                        }

                        Workspace.setActiveOrder(order);
                        // A zero available quantity gets a combined localized message instead of
                        // the conversion screen.
                        if (!portfolioItem.getAvailQty().equals("0")) {
                            if (portfolioItem.getProductType().equalsIgnoreCase("1") || portfolioItem.getProductType().equalsIgnoreCase("2") ||
                                    portfolioItem.getProductType().equalsIgnoreCase("5") || portfolioItem.getProductType().equalsIgnoreCase("6")
                                    || portfolioItem.getProductType().equalsIgnoreCase("8") || portfolioItem.getProductType().equalsIgnoreCase("10")) {
                                callProductConversion();
                            } else {
                                MessageHandler.showMessage(MessageHandler.DIALOG_OK, getString(R.string.productNotSupported));
                            }
                        } else {
                            MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[169] + ", " + LocaleMsgs.str[306]);
                        }
                    } else {
                        MessageHandler.showMessage(MessageHandler.DIALOG_OK, getString(R.string.productNotSupported));
                    }
                } else if (object.equalsIgnoreCase("Conversion History")) {
                    // Opens the conversion history screen with no extras.
                    Intent intent = new Intent(Portfolio.this, ProductConversionHistory.class);
                    startActivity(intent);
                } else if (object.equalsIgnoreCase("eDIS Blocked Sell")) {
                    calleDisBckdsell(portfolioItem);
                } else if (object.equalsIgnoreCase("Pledge for Margin")) {
                    PledgeforMargin();
                } else if (object.equalsIgnoreCase("OCO")) {
                    // Order type 2 for a zero or positive net quantity and 1 for a negative one;
                    // type 1 sends the pending buy quantity and type 2 the pending sell quantity,
                    // and the average rate is sent as both order price and average rate.
                    int ordertype = 2;
                    int qty = Integer.parseInt(portfolioItem.getNetQty());
                    if (qty >= 0) {
                        ordertype = 2;
                    } else {
                        ordertype = 1;
                    }
                    Intent i = new Intent(Portfolio.this, OrderForm.class);
                    String producttype = portfolioItem.getProductType();
                    i.putExtra("OrderType", ordertype);
                    if (ordertype == 1) {
                        i.putExtra("pendingqty", portfolioItem.GetPendingBuyQty());
                    } else {
                        i.putExtra("pendingqty", portfolioItem.GetPendingSellQty());
                    }
                    i.putExtra("product_type", producttype);
                    i.putExtra("order_price", portfolioItem.getAvgRate());
                    i.putExtra("avgrates", portfolioItem.getAvgRate());
                    i.putExtra("ocoorder", "true");
                    i.putExtra("netqty", portfolioItem.getNetQty());
                    startActivity(i);

                }
            }
        });

    }

    /**
     * Called after the active order has been filled with quantity and product type.
     */
    private void callProductConversion() {
        Intent intent = new Intent(Portfolio.this, ProductConversion.class);
        startActivity(intent);
    }


    /**
     * Sorts portfolioDataList in place by symbol, ignoring case, A to Z when the flag is true and
     * Z to A otherwise, records the direction in symbol_sort and flips the flag so the next call
     * reverses. An empty list is left alone and the flag isn't flipped; Collections.sort is
     * stable, so equal symbols keep their order.
     */
    private void sortBySymbolName() {
        if (portfolioDataList == null || portfolioDataList.isEmpty())
            return;
        if (sortBySymbolName) {
            symbol_sort = true;
            Collections.sort(portfolioDataList, new Comparator<Object>() {
                public int compare(Object p1, Object p2) {
                    PortfolioItems portfolioItem1 = (PortfolioItems) p1;
                    PortfolioItems portfolioItem2 = (PortfolioItems) p2;
                    return (portfolioItem1.getSymbol()).compareToIgnoreCase(portfolioItem2.getSymbol());
                }
            });
            sortBySymbolName = false;
        } else {
            symbol_sort = false;
            Collections.sort(portfolioDataList, new Comparator<Object>() {
                public int compare(Object p1, Object p2) {
                    PortfolioItems portfolioItem1 = (PortfolioItems) p1;
                    PortfolioItems portfolioItem2 = (PortfolioItems) p2;
                    return (portfolioItem2.getSymbol()).compareToIgnoreCase(portfolioItem1.getSymbol());
                }
            });
            sortBySymbolName = true;
        }


        updateAdapter();
    }

    /**
     * Switches the parent's tab host to the tab popped from the Workspace stack and closes any
     * progress indicator.
     */
    public void switchToPrevious() {

        String previousTab = Workspace.getPrevFromStack();
        TabHost tabHost = (TabHost) getParent().findViewById(android.R.id.tabhost);
        if (tabHost != null)
            tabHost.setCurrentTabByTag(previousTab);
        dismissProgress();
    }


    /**
     * Makes the row's Instrument the active order's instrument and opens SecurityInfo with a
     * header and this class's TAG as context.
     */
    public void showSecurityInfoView() {
        if (portfolioDataList.size() <= selectedItem)
            return;

        PortfolioItems portfolioItem = (PortfolioItems) lstViewPortfolio.getItemAtPosition(selectedItem);
        final int venueIndex = Config.getVenueIndex(portfolioItem.getVenueCode());
        if (venueIndex < 0) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, LocaleMsgs.str[169]);
            return;
        }
        String key = Config.VENUES[venueIndex] + portfolioItem.getVenueScripCode() + portfolioItem.getProductType() + portfolioItem.getRowSlNo();
        Instrument mSelectedInstrument = (Instrument) instrumentsMap.get(key);
        Order order = new Order(mSelectedInstrument);
        Workspace.setActiveOrder(order);

        Intent intent = new Intent().setClass(this, SecurityInfo.class);
        intent.putExtra("header", true);
        intent.putExtra("context", TAG);
        startActivity(intent);
    }

    /**
     * Fills the order's product type and quantity from the row the same way the conversion path
     * does, then either opens the order form or, for smart orders, asks for confirmation and sends
     * the square-off itself.
     */
    private void squareOff(final Order order, PortfolioItems portfolioItem) {
        if (portfolioItem.getProductType() != null && !portfolioItem.getProductType().trim().isEmpty()) {
            order.productType = Integer.parseInt(portfolioItem.getProductType());
        }
        boolean qtyInQty = Config.VENUE_IN_QTY[order.instrument.venueIndex];
        float netPos;
        if (order.instrument.isMF()) {
            netPos = Float.parseFloat(portfolioItem.getNetQtyDouble());
        } else {
            netPos = Integer.parseInt(portfolioItem.getAvailQty());
        }

        if (!qtyInQty) {
            order.setLots((int) netPos);
            String qty = String.valueOf((int) netPos);
            if (qty.contains("-")) {
                qty = qty.replace("-", "");
            }
            order.setLots(Math.abs(Integer.parseInt(qty)));
        } else {
            order.setQty((int) Math.abs(netPos));
            order.setNetPos(Math.abs(netPos));
        }
        // The form gets OrderType 10 for a positive position and 11 otherwise, with modify=false.
        if (!order.isSmartOrder()) {
            Intent intent = new Intent().setClass(this, OrderForm.class);
            intent.putExtra("modify", false);
            intent.putExtra("product_type", portfolioItem.getProductType());
            // netPos is the signed quantity read above, so the sign survives even though the order
            // only holds absolute values.
            if (netPos > 0) {
                intent.putExtra("OrderType", 10);
            } else {
                intent.putExtra("OrderType", 11);
            }
            startActivity(intent);
        } else {
            // close the position in the opposite direction
            if (netPos > 0) {
                order.type = Order.SELL;
            } else {
                order.type = Order.BUY;
            }
            // BO is written into the confirmation text for every smart order.
            String message = "Do you want to Square Off  " + order.instrument.getVenueName() + " " + order.instrument.symbol + " (BO) " + "?";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setCancelable(false)
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    showProgress();
                    omsMessageController.sendsmartsquareoff(order, Portfolio.this);
                }
            });

            AlertDialog alert = builder.create();
            alert.setTitle(com.meltelin.sdk.R.string.app_name);
            alert.setIcon(R.drawable.logo);

            alert.show();

            TextView textView = (TextView) alert.findViewById(android.R.id.message);
            if (textView != null)
                textView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Callback of the sort popup: position 0 sorts by symbol and 1 by gain/loss percentage, and
     * sortAscending is written into the flag the chosen sort method reads, so the popup's
     * direction is the one applied. Other menu types are ignored.
     */
    @Override
    public void getPosition(int menuType, String object, int position, boolean sortAscending) {
        if (menuType == 1) {
            selectedPositionForSort = position;

            switch (selectedPositionForSort) {
                case 0:
                    sortBySymbolName = sortAscending;
                    sortBySymbolName();
                    break;
                case 1:
                    sortByGainOrLoss = sortAscending;
                    sortByGainOrLoss();
                    break;
            }
        }
    }


    /**
     * runOnUiThread runs the redraw at once when already on the main thread and posts it
     * otherwise.
     */
    private void updateAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same pattern as the symbol sort, keyed on each row's formatted P/L percentage parsed as a
     * double, with the flag flipped after each sort.
     */
    private void sortByGainOrLoss() {
        if (portfolioDataList == null || portfolioDataList.isEmpty())
            return;
        if (sortByGainOrLoss) {
            mtm_sort = true;
            Collections.sort(portfolioDataList, new Comparator<Object>() {
                @Override
                public int compare(Object lft, Object rgt) {
                    PortfolioItems portfolioItem1 = (PortfolioItems) lft;
                    PortfolioItems portfolioItem2 = (PortfolioItems) rgt;
                    double o1;
                    double o2;
                    try {
                        // A value that can't be parsed counts as 0, so it sorts among the zeros;
                        // for example "5.2", "-1.0" and "x" sort ascending as -1.0, x, 5.2.
                        o1 = Double.parseDouble(portfolioItem1.getPlPercentageFormatted());
                    } catch (Exception e) {
                        e.printStackTrace();
                        o1 = 0;
                    }
                    try {
                        o2 = Double.parseDouble(portfolioItem2.getPlPercentageFormatted());
                    } catch (Exception e) {
                        e.printStackTrace();
                        o2 = 0;
                    }
                    return Double.compare(o1, o2);
                }
            });
            sortByGainOrLoss = false;
        } else {
            mtm_sort = false;
            Collections.sort(portfolioDataList, new Comparator<Object>() {
                @Override
                public int compare(Object lft, Object rgt) {
                    PortfolioItems s1 = (PortfolioItems) lft;
                    PortfolioItems s2 = (PortfolioItems) rgt;
                    double o1;
                    double o2;
                    try {
                        o1 = Double.parseDouble(s1.getPlPercentageFormatted());
                    } catch (Exception e) {
                        e.printStackTrace();
                        o1 = 0;
                    }
                    try {
                        o2 = Double.parseDouble(s2.getPlPercentageFormatted());
                    } catch (Exception e) {
                        e.printStackTrace();
                        o2 = 0;
                    }
                    return Double.compare(o2, o1);
                }
            });
            sortByGainOrLoss = true;
        }

        updateAdapter();
    }


    /**
     * Only the Set overload below does any work.
     */
    @Override
    public void onRightDrawerClosed(int selectedItem) {

    }

    /**
     * Saves the drawer's venue selection as JSON, requests the portfolio again and empties the
     * list until it arrives; while first is false all of this is skipped. Pull-to-refresh is
     * switched back on either way.
     */
    @Override
    public void onRightDrawerClosed(Set<String> selectedFilterValues) {
        try {
            swipeRefreshLayout.setEnabled(true);
            // first being false at this point means the activity is returning from details, and
            // then the drawer's selection isn't applied.
            if (first) {
                this.filters = selectedFilterValues;
                String s = new Gson().toJson(selectedFilterValues);
                PreferenceHelper.getInstance(this).setSharedPreferenceString(PreferenceHelper.KEY_PORTFOLIO_FILTERS, s);
                sendPortfolioDataRequest();
                portfolioDataList.clear();
                adapter.notifyDataSetChanged();
                setActivityTitle(!filters.contains("ALL"));
                Workspace.setOnTabWidgetHide(this);
            }
            first = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading dialog, hands this activity to the OMS controller through setPortfolio,
     * then sends the request; without a controller only the dialog appears.
     */
    private void sendPortfolioDataRequest() {
        showProgress();
        if (omsMessageController != null) {
            omsMessageController.setPortfolio(this);
            omsMessageController.sendOmsUserPortfolioRequest(this);
        }
    }

    /**
     * Returns the stored message text for a numeric code, taken from the cursor's second column;
     * if several rows match the last one wins, and null means no row. The code must be numeric or
     * parseInt throws, and the cursor is closed before returning.
     */
    public String getErrorMessageFromDB(String errorCode) {
        dtHelper = DataHelper.getInstance(this);
        Cursor cursor = dtHelper.getErrorMessageByErrorCode(Integer.parseInt(errorCode));
        errorMessageFromDB = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The loop reads every row, overwriting the result each time.
                do {

                    errorMessageFromDB = cursor.getString(1);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return errorMessageFromDB;
    }

    /**
     * Builds {proc: eDIS_Block, intReqObj: {param1: query string, dtoheader: {loginID}}} from the
     * user name and the row's venue, ISIN, security name and scrip code, shows a loading dialog
     * and sends it. It does nothing while a dialog is already showing; callwebviewfreDIS and
     * cancelrequest close this dialog.
     */
    public void calleDisBckdsell(PortfolioItems portfolioItem) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                return;

            progressDialog = ProgressDialog.show(Portfolio.this, "",
                    this.getString(R.string.loading));
            progressDialog.setCancelable(true);

            JSONObject msg = new JSONObject();
            msg.put("proc", "eDIS_Block");
            JSONObject obj = new JSONObject();
            // The pairs are joined with & in this fixed order.
            String param = "user_id=" + User.getInstance().userName + "&venue=" + portfolioItem.getVenueCode() + "&" + "isin=" + portfolioItem.getIsin() + "&"
                    + "isinname=" + portfolioItem.getSecurtyname() + "&" + "venuescripcode=" + portfolioItem.getScripCode();
            obj.put("param1", param);
            JSONObject dto = new JSONObject();
            dto.put("loginID", User.getInstance().userName);
            obj.put("dtoheader", dto);
            msg.put("intReqObj", obj);
            omsMessageController.sendeDisBlocktosellmsg(this, msg.toString());

        } catch (Exception e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Refreshes IPaddress first, then sends the same request shape as the eDIS call with reqMethod
     * pledgeForMargin added and a pipe-separated param of CRMID, IP, EUSER and SOURCE:ANDROID.
     */
    public void PledgeforMargin() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                return;
            // Must run before the param is built, since the param includes IPaddress.
            NetwordDetect();
            progressDialog = ProgressDialog.show(Portfolio.this, "",
                    this.getString(R.string.loading));
            progressDialog.setCancelable(true);
            JSONObject msg = new JSONObject();
            msg.put("proc", "eDIS_Block");
            msg.put("reqMethod", "pledgeForMargin");
            JSONObject obj = new JSONObject();
            // For example it reads "CRMID:<id>|IP:<ip>|EUSER:<user>|SOURCE:ANDROID".
            String param = "CRMID:" + User.getInstance().crmid + "|" + "IP:" + IPaddress + "|" + "EUSER:" + User.getInstance().userName + "|SOURCE:ANDROID";
            obj.put("param1", param);
            JSONObject dto = new JSONObject();
            dto.put("loginID", User.getInstance().userName);
            obj.put("dtoheader", dto);
            msg.put("intReqObj", obj);
            omsMessageController.sendepledgemargnmsg(this, msg.toString());

        } catch (Exception e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Opens WebviewLoader at eDisUrl followed directly by encodedStr, with an "edis" marker extra;
     * a missing key only closes the dialog.
     */
    public void callwebviewfreDIS(JSONObject response) {
        try {
            String encodedstr = response.getString("encodedStr");
            String eDisUrl = response.getString("eDisUrl");
            Intent intent = new Intent(this, WebviewLoader.class);
            intent.putExtra("url", eDisUrl + encodedstr);
            intent.putExtra("edis", "edis");
            startActivity(intent);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (JSONException e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Same as callwebviewfreDIS, using the pledgeForMargin URL and a "pledg" marker extra.
     */
    public void callwebviewfrPledgeforMargin(JSONObject response) {
        try {
            String encodedstr = response.getString("encodedStr");
            String pledgeForMargin = response.getString("pledgeForMargin");
            Intent intent = new Intent(this, WebviewLoader.class);
            intent.putExtra("url", pledgeForMargin + encodedstr);
            intent.putExtra("pledg", "pledg");
            startActivity(intent);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (JSONException e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows a generic retry toast and closes the loading dialog.
     */
    public void cancelrequest() {
        Toast.makeText(this, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Sets IPaddress from Wi-Fi or mobile data according to which is connected; when both are, the
     * mobile lookup runs last and wins. When neither is connected, or anything throws, IPaddress
     * keeps its previous value.
     */
    private void NetwordDetect() {

        try {

            boolean WIFI = false;

            boolean MOBILE = false;

            ConnectivityManager CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo[] networkInfo = CM.getAllNetworkInfo();

            for (NetworkInfo netInfo : networkInfo) {

                if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))

                    if (netInfo.isConnected())

                        WIFI = true;

                if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))

                    if (netInfo.isConnected())

                        MOBILE = true;

            }

            // A connected Wi-Fi network uses the Wi-Fi manager's address.
            if (WIFI == true) {

                IPaddress = GetDeviceipWiFiData();

            }

            if (MOBILE == true) {

                IPaddress = GetDeviceipMobileData();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the host address of the first non-loopback address on any interface in enumeration
     * order, which can be IPv6 or belong to any interface, or null when there is none or on error.
     */
    public String GetDeviceipMobileData() {

        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface networkinterface = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {

                        String ipAddress = inetAddress.getHostAddress().toString();

                        return ipAddress;

                    }

                }

            }

        } catch (Exception e) {
            Log.e("Current IP", e.toString());
        }

        return null;

    }

    /**
     * Formats the Wi-Fi connection's address, which the platform gives as an int, into dotted IPv4
     * text with Formatter.formatIpAddress.
     */
    public String GetDeviceipWiFiData() {

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        @SuppressWarnings("deprecation")
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        return ip;
    }

    /**
     * Handles the category buttons: every button gets the theme background, the pressed one is
     * highlighted, portfolioDataList is rebuilt from tempportitems with the matching filter, the
     * choice is remembered in fltrnumber for applyfilter, and the totals are recomputed for the
     * rows shown.
     */
    @Override
    public void onClick(View view) {
        progressDialog.show();
        if (SettingsData.getInstance(this).theme == Themes.THEME_AQUABLUE.value()) {
            btnEQUITY.setBackgroundColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            btnFOF.setBackgroundColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            btnCDF.setBackgroundColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            btnCOMF.setBackgroundColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            btnCOMO.setBackgroundColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            btnMF.setBackgroundColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            btnFOO.setBackgroundColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            btnCDO.setBackgroundColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            btnALL.setBackgroundColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            btnBond.setBackgroundColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
        } else {
            btnEQUITY.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            btnFOF.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            btnCDF.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            btnCOMF.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            btnCOMO.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            btnMF.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            btnFOO.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            btnCDO.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            btnALL.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            btnBond.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
        }


        // The first filter after a reload snapshots the full list; every later filter starts from
        // that snapshot, not from the list already filtered.
        if (tempportitems == null || tempportitems.isEmpty()) {
            tempportitems.addAll(portfolioDataList);
        }
        portfolioDataList.clear();
        switch (view.getId()) {
            case R.id.btnEQUITY:
                btnEQUITY.setBackgroundColor(getResources().getColor(R.color.accentColor));
                filterEquity();
                fltrnumber = 1;
                break;
            case R.id.btnFOF:

                btnFOF.setBackgroundColor(getResources().getColor(R.color.accentColor));
                filterFof();
                fltrnumber = 2;
                break;
            case R.id.btnCDF:
                btnCDF.setBackgroundColor(getResources().getColor(R.color.accentColor));
                filterCdf();
                fltrnumber = 3;
                break;
            case R.id.btnCOMF:
                btnCOMF.setBackgroundColor(getResources().getColor(R.color.accentColor));
                filtercomf();
                fltrnumber = 4;
                break;
            case R.id.btnCOMO:
                btnCOMO.setBackgroundColor(getResources().getColor(R.color.accentColor));
                filterComo();
                fltrnumber = 5;
                break;
            case R.id.btnMF:
                btnMF.setBackgroundColor(getResources().getColor(R.color.accentColor));
                filterMf();
                fltrnumber = 6;
                break;
            case R.id.btnFOO:
                btnFOO.setBackgroundColor(getResources().getColor(R.color.accentColor));
                filterFoo();
                fltrnumber = 7;
                break;
            case R.id.btnCDO:
                btnCDO.setBackgroundColor(getResources().getColor(R.color.accentColor));
                filterCdo();
                fltrnumber = 8;
                break;
            case R.id.btnALL:
                btnALL.setBackgroundColor(getResources().getColor(R.color.accentColor));
                filterAll();
                fltrnumber = 0;
                break;
            case R.id.btnBond:
                btnBond.setBackgroundColor(getResources().getColor(R.color.accentColor));
                filterBond();
                fltrnumber = 9;
                break;
        }
        initializevalues();
        progressDialog.dismiss();
    }

    /**
     * Applies the remembered category again after a reload and recomputes the totals; a value of
     * fltrnumber outside 0 to 9 leaves the list empty.
     */
    private void applyfilter() {
        if (tempportitems == null || tempportitems.isEmpty()) {
            tempportitems.addAll(portfolioDataList);
        }

        portfolioDataList.clear();
        switch (fltrnumber) {
            case 1:
                filterEquity();

                break;
            case 2:
                filterFof();

                break;
            case 3:
                filterCdf();

                break;
            case 4:
                filtercomf();

                break;
            case 5:
                filterComo();

                break;
            case 6:
                filterMf();

                break;
            case 7:
                filterFoo();

                break;
            case 8:
                filterCdo();

                break;
            case 9:
                filterBond();
                break;
            case 0:
                filterAll();

                break;
            // No filter runs here, so the list stays cleared.
            default:

        }
        initializevalues();
    }

    /**
     * Keeps rows whose category description is BOND, ignoring case.
     */
    private void filterBond() {
        for (PortfolioItems portfolioItem : tempportitems) {
            if (portfolioItem.getCATEGORYDESC().equalsIgnoreCase("BOND")) {
                portfolioDataList.add(portfolioItem);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps rows on the NSE or BSE venues.
     */
    private void filterEquity() {
        for (PortfolioItems portfolioItem : tempportitems) {

            if (portfolioItem.getVenueCode().equalsIgnoreCase("NSE") || portfolioItem.getVenueCode().equalsIgnoreCase("BSE")) {
                portfolioDataList.add(portfolioItem);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps NSEFO and BSEFO rows whose instrument type is FUTSTK, FUTIDX, FUTIVX, OPTIDX or
     * OPTSTK.
     */
    private void filterFof() {
        for (PortfolioItems portfolioItem : tempportitems) {
            if ((portfolioItem.getVenueCode().equalsIgnoreCase("NSEFO") || portfolioItem.getVenueCode().equalsIgnoreCase("BSEFO"))) {
                if (portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("FUTSTK") || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("FUTIDX")
                        || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("FUTIVX")|| portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("OPTIDX") || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("OPTSTK")) {
                    portfolioDataList.add(portfolioItem);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps NSECD and BSECD rows whose instrument type is one of the listed interest-rate or
     * currency future, underlying or option types.
     */
    private void filterCdf() {
        for (PortfolioItems portfolioItem : tempportitems) {

            if ((portfolioItem.getVenueCode().equalsIgnoreCase("NSECD") || portfolioItem.getVenueCode().equalsIgnoreCase("BSECD"))) {
                if (portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("FUTIRC") || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("FUTIRD")
                        || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("FUTIRT") || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("UNDCUR")
                        || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("FUTCUR") || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("OPTCUR")) {
                    portfolioDataList.add(portfolioItem);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps rows on MCX, NCDEX, ICEX or NSECOM whose type is FUTIDX, FUTCOM, OPTCOM or OPTFUT.
     */
    private void filtercomf() {
        for (PortfolioItems portfolioItem : tempportitems) {

            if (portfolioItem.getVenueCode().equalsIgnoreCase("MCX") || portfolioItem.getVenueCode().equalsIgnoreCase("NCDEX")
                    || portfolioItem.getVenueCode().equalsIgnoreCase("ICEX") || portfolioItem.getVenueCode().equalsIgnoreCase("NSECOM")) {
                if (portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("FUTIDX") || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("FUTCOM")
                        || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("OPTCOM") || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("OPTFUT")) {
                    portfolioDataList.add(portfolioItem);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same venues as filtercomf but only the OPTCOM and OPTFUT types.
     */
    private void filterComo() {
        for (PortfolioItems portfolioItem : tempportitems) {

            if (portfolioItem.getVenueCode().equalsIgnoreCase("MCX") || portfolioItem.getVenueCode().equalsIgnoreCase("NCDEX")
                    || portfolioItem.getVenueCode().equalsIgnoreCase("ICEX") || portfolioItem.getVenueCode().equalsIgnoreCase("NSECOM")) {
                if (portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("OPTCOM") || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("OPTFUT")) {
                    portfolioDataList.add(portfolioItem);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps rows whose Instrument reports itself as a mutual fund.
     */
    private void filterMf() {
        for (PortfolioItems portfolioItem : tempportitems) {
            if (portfolioItem.getInstrument().isMF()) {
                portfolioDataList.add(portfolioItem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void filterFoo() {
        for (PortfolioItems portfolioItem : tempportitems) {
            if ((portfolioItem.getVenueCode().equalsIgnoreCase("NSEFO") || portfolioItem.getVenueCode().equalsIgnoreCase("BSEFO"))) {
                if (portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("OPTIDX") || portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("OPTSTK")) {
                    portfolioDataList.add(portfolioItem);
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    private void filterCdo() {
        for (PortfolioItems portfolioItem : tempportitems) {

            if ((portfolioItem.getVenueCode().equalsIgnoreCase("NSECD") || portfolioItem.getVenueCode().equalsIgnoreCase("BSECD"))) {
                if (portfolioItem.getInstrument().getTypeName().equalsIgnoreCase("OPTCUR")) {
                    portfolioDataList.add(portfolioItem);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows every row of the snapshot.
     */
    private void filterAll() {
        portfolioDataList.addAll(tempportitems);
        adapter.notifyDataSetChanged();

    }

    /**
     * Recomputes the three totals from the parent rows on screen, using each row's share units in
     * place of netPosition, then refreshes the summary.
     */
    private void initializevalues() {
        totProfitLoss = new BigDecimal(0, MathContext.DECIMAL64);
        totPurValue = new BigDecimal(0, MathContext.DECIMAL64);
        totMarketValue = new BigDecimal(0, MathContext.DECIMAL64);
        for (PortfolioItems portfolioItem : portfolioDataList) {

            if (portfolioItem.getRowSlNo() <= 1) {

                // For example average rate 200, market rate 190 and share units 5 add 1000 to the
                // purchase value and 950 to the market value.
                double mPurvalue = Math.abs(Double.parseDouble(String.valueOf(portfolioItem.getAvgRate())) * Math.abs(portfolioItem.getShareunits()));
                BigDecimal vMPurvalue = new BigDecimal(mPurvalue);
                this.totPurValue = totPurValue.add(vMPurvalue);

                double mbamarket = Math.abs(Double.parseDouble(String.valueOf(portfolioItem.getMktRate())) * portfolioItem.getShareunits());
                BigDecimal totMktval = new BigDecimal(mbamarket);
                this.totMarketValue = totMarketValue.add(totMktval);

                double mprofit = portfolioItem.getProfitloss();
                BigDecimal totProfit = new BigDecimal(mprofit);
                this.totProfitLoss = totProfitLoss.add(totProfit);
            }
        }
        setSummary();
    }

    /**
     * Width in pixels from the default display's metrics.
     */
    public static int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    /**
     * Makes the filter strip at least one screen wide; any failure is ignored.
     */
    private void initializeview(Context contextt) {
        try {
            int screenWidth = getScreenWidth(contextt);
            filterview.setMinimumWidth(screenWidth);
        } catch (Exception e) {
        }
    }

    /**
     * Closes the loading dialog that the square-off confirmation opened and reports success.
     */
    public void handleOrderExecutionSuccess() {
        if (progressDialog != null)
            progressDialog.dismiss();

        MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Square Off order send successfully");
    }

    /**
     * Closes the loading dialog and reports that the square-off failed.
     */
    public void handleMessageErrorsqroff() {
        if (progressDialog != null)
            progressDialog.dismiss();

        MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Square Off order send failed");
    }

    public void handlePortfolioData(ArrayList fieldValues, ArrayList childList) {
    }
}
