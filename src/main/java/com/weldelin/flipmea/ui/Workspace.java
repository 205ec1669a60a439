/*
 * Runs the main logged-in screen: a tab host whose tabs are separate activities embedded through a
 * LocalActivityManager, a header with two market index quotes, a slide-in drop-down menu and a
 * navigation drawer. onCreate builds the tabs in one order when the default language is Arabic and
 * in a longer, different order otherwise, then wires the listeners, schedules the market data
 * login and asks for location and storage permissions. Quote changes reach the header by going
 * from Instrument state-change callbacks through a main-thread Handler into updateIndex. Fused
 * location updates keep the last position, and each popup notice reply is checked against stored
 * records before alertkot shows it. Static fields share the active orders, listeners, the hide
 * flag and a two-entry activity stack with other screens.
 */
package com.weldelin.flipmea.ui;

import android.Manifest;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.DropDownMenu;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Instruments;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.SmartOrder;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.data.WorkSpaceInstance;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessagePopup;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.rumi.markets.MarketsActivity;
import com.weldelin.flipmea.ui.fragments.MenuCustom;
import com.weldelin.flipmea.ui.fragments.MenuList;
import com.weldelin.flipmea.ui.fragments.NavigationDrawerFragment;
import com.weldelin.flipmea.ui.report.BuyingPower;
import com.weldelin.flipmea.ui.report.ExchangeNews;
import com.weldelin.flipmea.ui.report.OrderStatus;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.ProvisionalLedger;
import com.weldelin.flipmea.ui.report.TopGainersLosers;
import com.weldelin.flipmea.ui.report.TradeBook;
import com.weldelin.flipmea.ui.report.TradingIdeas;
import com.weldelin.flipmea.ui.report.UserDetails;
import com.weldelin.flipmea.ui.watch.MarketWatch;
import com.weldelin.flipmea.ui.watch.MarketWatchFragment;
import com.weldelin.flipmea.util.FloatingViewService;
import com.weldelin.flipmea.util.OnMenuItemClickedListener;
import com.weldelin.flipmea.util.SingletonKeepRunningFlair;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.enums.Themes;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.gurutouchlabs.kenneth.elegantdialog.ElegantActionListeners;
import com.gurutouchlabs.kenneth.elegantdialog.ElegantDialog;

import conf.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for instrument state changes, symbol picks from the search screen, fused location
 * updates, Google API connection events and popup notice replies. onCreate registers the activity
 * with the market data controller, and onResume publishes it as WorkSpaceInstance.workspace so
 * other code can reach it.
 */
public class Workspace extends FlipMeActivity implements Instrument.StateChangeListener, SymbolAddListener, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessagePopup {

    //Permission values
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 100;
    /**
     * Request code for the overlay-permission settings screen. onActivityResult matches it and
     * starts the floating view service only when the result is RESULT_OK.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 101;
    /**
     * Request code for the combined location and storage request in onCreate.
     * onRequestPermissionsResult reads only grantResults[0], which is the location entry because
     * it comes first in the array, so granting location alone is enough to run updateUserAddress.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION_AND_WRITE_EXTERNAL_STORAGE = 102;

    /**
     * Preferred location update interval: 1000 * 10 = 10 000 ms, so ten seconds between fixes.
     */
    private static final long INTERVAL = 1000 * 10;
    /**
     * Lower bound on the update rate: 1000 * 5 = 5 000 ms, so fixes that other apps request are
     * delivered no more often than every five seconds.
     */
    private static final long FASTEST_INTERVAL = 1000 * 5;
    /**
     * Extra key for a deep link string. onCreate copies it onto the home tab intent, and outside
     * Arabic a non-empty value also opens the deep link screen at once.
     */
    public static final String DEEPLINK = "deeplink";
    /**
     * Extra key for a web address. Outside Arabic a non-empty value is opened with ACTION_VIEW
     * during onCreate and is also passed on to the home tab.
     */
    public static final String WEBSITE_URL = "websiteurl";
    /**
     * The two header indices. Slot 0 feeds the first header block and slot 1 the second. loadIndex
     * or loadDefaultIndices replace the whole array, and onInstrumentUpdate replaces one slot at a
     * time.
     */
    public static Instrument[] instrumentList;
    /**
     * addToStack keeps this list to at most two entries, with the newest last.
     */
    public static List<String> activityStack = new ArrayList<String>();  // String typed activity stack
    /**
     * Extra key for the home tab's pager page. refreshWorkSpace sets it to 2, and onCreate
     * forwards it to the MarketWatch intent.
     */
    public static final String PAGERINDEX = "PAGERINDEX";
    /**
     * Order shared between screens through the static getter and setter. It holds whatever was set
     * last, or null if nothing has been set.
     */
    private static Order activeOrder;
    private static List<SmartOrder> activeSmartOrder;
    /**
     * Receives every options item after the platform has handled it, in onOptionsItemSelected. The
     * latest registration replaces any earlier one.
     */
    private static OnMenuItemClickedListener menuItemClickedListener;
    /**
     * Set in onCreate. The static visibility helpers below dereference it, so they work only after
     * onCreate has run.
     */
    private static TextView tvPoweredBy;
    /**
     * Notified by onConfigurationChanged before the orientation lock is applied again.
     */
    private static OnConfigChange onConfigChange;
    /**
     * Notified by tabWidgetControl each time the tab strip is shown or hidden.
     */
    private static OnTabWidgetHide onTabWidgetHide;
    /**
     * Set by other screens. When it is false, tab 0 gets no options menu in onCreateOptionsMenu.
     */
    public static boolean isMarketWatch;
    /**
     * The field initializer runs during construction on the main thread, so this handler is bound
     * to the main looper. onInstrumentStateChange posts instruments here so that updateIndex
     * changes views on the UI thread. The Repeat notice runnable is also posted here, which is why
     * onDestroy removes it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Instrument instr = (Instrument) msg.obj;
            updateIndex(instr);
        }
    };
    /**
     * True when no username is stored in PreferenceHelper. In that case onCreate skips the delayed
     * MDS login and the permission request.
     */
    private boolean firstLogin;
    private NavigationDrawerFragment drawerFragment;
    private DrawerLayout drawer;
    private TabHost tabHost;
    /**
     * Hosts the tab activities. Its create, resume, pause and destroy calls are forwarded from
     * this activity's own lifecycle methods.
     */
    private LocalActivityManager mLocalActivityManager;
    private TextView indexNameTXT, ltPriceTXT, changeTXT, indexNameTXT2, ltPriceTXT2, changeTXT2, bktOpen, bktClose, bktOpen2, bktClose2;
    private ImageView menuImage, imgIndex, imgIndex2;
    private TabWidget tabwiget;
    private SharedPreferences pref;
    /**
     * Written on the UI thread by the popup's cancel button and read by the background thread in
     * showCallUsPopUp. It is volatile so that the thread sees the cancel.
     */
    private volatile boolean callCancel;
    /**
     * Counts denials of the phone permission in onRequestPermissionsResult. On the second denial
     * the user is sent to app settings and the activity finishes.
     */
    private int denyCountPhone = 0;
    private int denyCountStorage = 0;
    private int denyCountLocation = 0;
    private boolean isShowPopup = true;
    private String url;
    /**
     * Marker that the popup notice code writes into a newly inserted popup record, set according
     * to the notice's frequency type.
     */
    String isShown = "";
    private TabHost.TabSpec spec;
    /**
     * The call popup from showCallUsPopUp. onDestroy dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * Shared by showMenuItems1 and showDropDownMenu. Because both check it, an open popup blocks
     * the first and is toggled closed by the second.
     */
    private PopupWindow mPopUp;
    private View bindlayout;
    private SettingsData instance;
    /**
     * Chooses which header slot a symbol search result replaces in onInstrumentUpdate: true means
     * slot 0, false means slot 1.
     */
    private boolean isFirstPos;
    private AlertDialog alertDialogPopup;
    private HorizontalScrollView hScrollView;
    private DataHelper dataHelper;
    /**
     * Static flag for the hidden state of the tab strip. tabWidgetControl flips it, and
     * showMainMenuItems reads it to offer Show or Hide.
     */
    public static boolean isHide;
    /**
     * A second main-thread handler used only for the 20-second auto-dismiss of Repeat notices, so
     * those tasks are kept apart from the main handler.
     */
    private Handler handlers = new Handler();
    /**
     * runnable holds the most recently scheduled repeating notice task and runnable1 the most
     * recent auto-dismiss task. Each new schedule overwrites the field.
     */
    private Runnable runnable, runnable1;
    private PreferenceHelper preferenceHelper;
    private Calendar cal = Calendar.getInstance();
    private RelativeLayout portfolioInsight;
    /**
     * Drawable ids for the tab indicators, filled from the current theme by setTabDrawable before
     * any tab is added.
     */
    private int tabLiveTV, tabHome, tabBpow, tabPortfolio,
            tabTradeBk, tabOrderStat, tabOffline, tabTradeIdea, tabSetting, tabAbout, tabCallUs, tabUserPro, tabExchangeMsg, tabMessages, tabMarketPulse, tabSmartOrderStat;

    //Location Initialisation
    LocationRequest mLocationRequest;
    /**
     * Built in onCreate only when Play services report success and the GPS provider is enabled at
     * that moment. Otherwise it stays null, and onStart and onStop skip it.
     */
    GoogleApiClient mGoogleApiClient;
    Location mCurrentLocation;
    String mLastUpdateTime;
    Button btnFusedLocation;
    TextView tvLocation;
    private static final String TAG = "LocationActivity";
    DateFormat sdf;

    /**
     * Restarts the screen with the same intent plus PAGERINDEX 2, which onCreate copies onto the
     * home tab so the market watch opens on that page.
     */
    public void refreshWorkSpace() {

        finish();
        startActivity(getIntent().putExtra(PAGERINDEX, 2));
    }

    /**
     * Builds the high-accuracy request with the 10-second and 5-second intervals. It must run
     * before startLocationUpdates, which passes mLocationRequest to the fused API.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Sets config change listener.
     * Called when orientation changes
     *
     * @param onConfigChang
     */
    public static void setOnConfigListener(OnConfigChange onConfigChang) {
        // A single static slot: a later registration replaces the earlier one.
        onConfigChange = onConfigChang;
    }

    /**
     * Sets the listener notified when the tab widget is hidden or shown
     *
     * @param onTabWidgetHid
     */
    public static void setOnTabWidgetHide(OnTabWidgetHide onTabWidgetHid) {
        // tabWidgetControl calls the stored listener after every toggle, once isHide has been
        // updated.
        onTabWidgetHide = onTabWidgetHid;
    }

    /**
     * A single static slot read in onOptionsItemSelected. Passing null stops the forwarding.
     */
    public static void setOnMenuItemClickedListener(OnMenuItemClickedListener itemClickedListener) {
        menuItemClickedListener = itemClickedListener;
    }

    /**
     * Returns the last order passed to setActiveOrder, or null before the first call.
     */
    public static Order getActiveOrder() {
        return activeOrder;
    }

    /**
     * Temporarily stores active order
     *
     * @param order
     */
    public static void setActiveOrder(Order order) {
        // Overwrites the shared order that getActiveOrder returns to other screens.
        activeOrder = order;
    }

    /**
     * Returns the last list set, or null; the list itself is shared with the caller.
     */
    public static List<SmartOrder> getActiveSmartOrder() {
        return activeSmartOrder;
    }

    /**
     * Temporarily stores active smart orders
     *
     * @param order
     */
    public static void setActiveSmartOrder(List<SmartOrder> order) {
        // Stores the reference as passed, so later changes the caller makes to the list are
        // visible through the getter.
        activeSmartOrder = order;
    }

    /**
     * Keeps the last two distinct activity tags
     */
    public static void addToStack(String activityTag) {
        // Repeated tags are ignored, and the oldest entry is dropped once there are three. For
        // example, with [A], adding A leaves [A]; adding B gives [A,B]; adding C gives [A,B,C] and
        // then [B,C].
        if (activityStack.size() > 0)
            if (activityStack.get(activityStack.size() - 1).equals(activityTag))
                return;

        activityStack.add(activityTag);

        if (activityStack.size() > 2)
            activityStack.remove(0);
    }

    /**
     * Returns the oldest tag in the activity stack, or null if it is empty
     */
    public static String getPrevFromStack() {

        // Index 0 is the older of at most two entries, so with [B,C] this returns B, the tag
        // before the latest one.
        if (activityStack.size() > 0)
            return activityStack.get(0);
        else
            return null;
    }

    /**
     * Closes an open drawer and then still asks for exit confirmation through MessageHandler. If
     * showing that message throws, the activity simply finishes.
     */
    @Override
    public void onBackPressed() {

        //close the Navigation drawer if open
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        try {
            MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * The index is the position in add order, and that order differs between the Arabic and other
     * tab sets built in onCreate.
     */
    public void switchTab(int index) {
        tabHost.setCurrentTab(index);

    }

    /**
     * Any exception from removing the updates is printed and ignored, so onPause goes on to pause
     * the embedded activities.
     */
    protected void stopLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the overlay-permission request code is handled here; every other result goes to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {

            //Check if the permission is granted or not.
            if (resultCode == RESULT_OK) {
                initializeView();
            } else { //Permission is not available
                Toast.makeText(this,
                        "Draw over other app permission not available.",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tells the registered listener first, then locks portrait unless the orientation setting in
     * SettingsData allows rotation by sensor, and only then calls super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (onConfigChange != null)
            onConfigChange.orientationChange();
        if (!SettingsData.getInstance(Workspace.this).orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Dismisses both popups, cancels the pending Repeat notice runnable on the main handler and
     * destroys the embedded tab activities. dispatchDestroy is given isFinishing() so it knows
     * whether the end is final. Any exception here leads to finish().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mPopUp != null)
                mPopUp.dismiss();
            if (popupWindow != null)
                popupWindow.dismiss();
            handler.removeCallbacks(runnable);
            if (mLocalActivityManager != null)
                mLocalActivityManager.dispatchDestroy(isFinishing());
        } catch (Exception e) {
            finish();
        }

    }

    /**
     * Picks the drawable ids by theme. Aqua blue and crystal black use the same ab_ set. Minty
     * grey uses mg_ drawables but shares the push message and market icons. For any other theme
     * the fields stay 0, getDrawable then throws inside each tab's try block in onCreate, and that
     * tab is not added.
     */
    private void setTabDrawable() {
        if (instance.theme == Themes.THEME_AQUABLUE.value()) {
            tabCallUs = R.drawable.ab_tabcallus;
            tabHome = R.drawable.ab_tab_home;
            tabBpow = R.drawable.ab_tab_buyingpower;
            tabPortfolio = R.drawable.ab_tab_portfolio;
            tabTradeBk = R.drawable.ab_tab_tradebook;
            tabOrderStat = R.drawable.ab_tab_orderstatus;
            tabSmartOrderStat = R.drawable.ab_tab_smartorderstatus;
            tabOffline = R.drawable.ab_tab_offlineorder;
            tabTradeIdea = R.drawable.ab_tab_tradingideas;
            tabUserPro = R.drawable.ab_tab_userprofile;
            tabSetting = R.drawable.ab_tab_settings;
            tabExchangeMsg = R.drawable.ab_tab_exchangemsg;
            tabMessages = R.drawable.ab_tab_push_message;
            tabMarketPulse = R.drawable.ab_tb_market;
            tabAbout = R.drawable.ab_tab_about;
        } else if (instance.theme == Themes.THEME_MINTYGREY.value()) {
            tabCallUs = R.drawable.mg_tabcallus;
            tabHome = R.drawable.mg_tab_home;
            tabBpow = R.drawable.mg_tab_buyingpower;
            tabPortfolio = R.drawable.mg_tab_portfolio;
            tabTradeBk = R.drawable.mg_tab_tradebook;
            tabOrderStat = R.drawable.mg_tab_orderstatus;
            tabSmartOrderStat = R.drawable.mg_tab_smartorderstatus;
            tabOffline = R.drawable.mg_tab_offlineorder;
            tabTradeIdea = R.drawable.mg_tab_tradingideas;
            tabUserPro = R.drawable.mg_tab_userprofile;
            tabSetting = R.drawable.mg_tab_settings;
            tabExchangeMsg = R.drawable.mg_tab_exchangemsg;
            tabMessages = R.drawable.ab_tab_push_message;
            tabAbout = R.drawable.mg_tab_about;
            tabMarketPulse = R.drawable.ab_tb_market;
        } else if (instance.theme == Themes.THEME_CRYSTALBLACK.value()) {
            tabCallUs = R.drawable.ab_tabcallus;
            tabHome = R.drawable.ab_tab_home;
            tabBpow = R.drawable.ab_tab_buyingpower;
            tabPortfolio = R.drawable.ab_tab_portfolio;
            tabTradeBk = R.drawable.ab_tab_tradebook;
            tabOrderStat = R.drawable.ab_tab_orderstatus;
            tabSmartOrderStat = R.drawable.ab_tab_smartorderstatus;
            tabOffline = R.drawable.ab_tab_offlineorder;
            tabTradeIdea = R.drawable.ab_tab_tradingideas;
            tabUserPro = R.drawable.ab_tab_userprofile;
            tabSetting = R.drawable.ab_tab_settings;
            tabExchangeMsg = R.drawable.ab_tab_exchangemsg;
            tabMessages = R.drawable.ab_tab_push_message;
            tabAbout = R.drawable.ab_tab_about;
            tabMarketPulse = R.drawable.ab_tb_market;
        }
    }

    //replaces the tab strip drawables with a plain one, or disables the strip where those fields are missing
    private void SetupTabs() {
        // Uses reflection to reach the private strip fields of the platform TabWidget and replace
        // them with a plain drawable. If the fields do not exist, the NoSuchFieldException branch
        // calls the hidden setStripEnabled(false) instead. Any other failure is printed and the
        // default strip stays.
        TabWidget tabWidget = this.tabwiget;
        try {
            Class<?> tabWidgetClass = tabWidget.getClass();
            final Field mLeftStripDrawableField = tabWidgetClass.getDeclaredField("mBottomLeftStrip");
            final Field mRightStripDrawableField = tabWidgetClass.getDeclaredField("mBottomRightStrip");
            // The fields are private, so they must be made accessible before set() can write to
            // them.
            if (!mLeftStripDrawableField.isAccessible()) {
                mLeftStripDrawableField.setAccessible(true);
            }
            if (!mRightStripDrawableField.isAccessible()) {
                mRightStripDrawableField.setAccessible(true);
            }
            mLeftStripDrawableField.set(tabWidget, getResources().getDrawable(R.drawable.plain));
            mRightStripDrawableField.set(tabWidget, getResources().getDrawable(R.drawable.plain));
        } catch (NoSuchFieldException e) {
            try {
                final Method mTabWidgetSetStripEnabledMethod = tabWidget.getClass().getDeclaredMethod("setStripEnabled", boolean.class);
                mTabWidgetSetStripEnabledMethod.invoke(tabWidget, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the status is not SUCCESS, shows the Play services error dialog (request code 0) and
     * returns false, so onCreate never builds the location client.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    /**
     * Static so that other screens can hide the label; it needs tvPoweredBy to have been set in
     * onCreate.
     */
    public static void changeVisibilityToGone() {
        tvPoweredBy.setVisibility(View.GONE);
    }

    public static void changeVisibilityToVisible() {
        tvPoweredBy.setVisibility(View.VISIBLE);
    }

    /**
     * The order here matters. The theme is applied before setContentView, the index data is loaded
     * before the header names are set, dispatchCreate and setup run before any tab is added, and
     * the tab drawables are chosen before the tabs use them. The listeners are wired last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts locked to portrait. onConfigurationChanged may switch to sensor rotation later,
        // depending on the saved orientation setting.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dataHelper = DataHelper.getInstance(Workspace.this);
        // A private preference file that handlePopupSucessResponse opens an editor on.
        pref = getApplicationContext().getSharedPreferences("mypopuppref", Context.MODE_PRIVATE);


        // When the user's birthday flag is set on API 23+ and overlay permission is missing, this
        // opens the overlay settings screen and the service starts in onActivityResult. Otherwise
        // the floating view service starts directly. Errors are printed and creation continues.
        try {
            if (User.getInstance().birthday) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
                    } else {
                        initializeView();
                    }
                } else
                    initializeView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The settings instance read later by setTabDrawable and by the tab styling loop; it must
        // be assigned before either runs.
        instance = SettingsData.getInstance(Workspace.this);
        instance.onActivityCreateSetTheme(Workspace.this);
        // setContentView must come after onActivityCreateSetTheme, or the theme would not apply to
        // this layout.
        setContentView(R.layout.workspace);

        // The label gets theme colours here and is then hidden; only changeVisibilityToVisible
        // shows it.
        tvPoweredBy = (TextView) findViewById(R.id.tvPoweredBy);
        if (SettingsData.getInstance(this).theme == Themes.THEME_AQUABLUE.value()) {
            tvPoweredBy.setBackgroundColor(getResources().getColor(R.color.primaryColorDark));
            tvPoweredBy.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
        } else {
            tvPoweredBy.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            tvPoweredBy.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
        }
        tvPoweredBy.setVisibility(View.GONE);
        // The client is created only if GPS is enabled at creation time. Turning GPS on later
        // leaves mGoogleApiClient null until the activity is created again.
        if (isGooglePlayServicesAvailable()) {
            try {
                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    createLocationRequest();
                    mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                            .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();


                }
            } catch (Exception e) {
            }


        } else {
            Toast.makeText(this, "No google play services is available", Toast.LENGTH_SHORT).show();
        }


        // Runs before the getInstance calls later in this method and in mdsLogin.
        MDSMessageController.getInstanceNew(getApplicationContext());
        preferenceHelper = PreferenceHelper.getInstance(Workspace.this);
        // An empty stored username marks a first login, which skips the delayed MDS login and the
        // permission request below.
        firstLogin = preferenceHelper.getSharedPreferenceString(PreferenceHelper.KEY_USERNAME, "").isEmpty();
        // The true argument selects single mode, in which the manager keeps at most one embedded
        // activity resumed.
        mLocalActivityManager = new LocalActivityManager(this, true);

        indexNameTXT = (TextView) findViewById(R.id.indexName);
        ltPriceTXT = (TextView) findViewById(R.id.ltPrice);
        changeTXT = (TextView) findViewById(R.id.change);
        imgIndex = (ImageView) findViewById(R.id.imgIndex);
        indexNameTXT2 = (TextView) findViewById(R.id.indexName2);
        ltPriceTXT2 = (TextView) findViewById(R.id.ltPrice2);
        changeTXT2 = (TextView) findViewById(R.id.change2);
        imgIndex2 = (ImageView) findViewById(R.id.imgIndex2);
        bktOpen2 = (TextView) findViewById(R.id.bktOpen2);
        bktClose2 = (TextView) findViewById(R.id.bktClose2);
        bktOpen = (TextView) findViewById(R.id.bktOpen);
        bktClose = (TextView) findViewById(R.id.bktClose);
        menuImage = (ImageView) findViewById(R.id.menuImg);

        //Hide Button
        isHide = false;
        // The scroll view around the tab strip. The Arabic branch scrolls it to the right end
        // after the tabs are added.
        hScrollView = (HorizontalScrollView) findViewById(R.id.hscrollview);

        // Starts invisible and is shown only while the portfolio tab is selected, through
        // setPortfolioInsight.
        portfolioInsight = (RelativeLayout) findViewById(R.id.mojo_insight);
        portfolioInsight.setVisibility(View.INVISIBLE);
        RelativeLayout head1RL = (RelativeLayout) findViewById(R.id.index_layout1);
        // This runs on every touch event, not only on a tap. It marks slot 0 as the target and
        // opens symbol search. Returning false lets the layout go on processing the touch.
        head1RL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isFirstPos = true;
                searchSymbolTitle();
                // Returning false leaves the event unconsumed, so other handlers still receive it.
                return false;
            }
        });

        RelativeLayout head2RL = (RelativeLayout) findViewById(R.id.index_layout2);
        head2RL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isFirstPos = false;
                searchSymbolTitle();
                return false;
            }
        });
        // loadIndex fills instrumentList, and initializeIndex then writes the two symbols into the
        // header before any quote arrives.
        loadIndex();
        initializeIndex();


        // Registers this activity with the market data controller; onResume registers it again if
        // the controller has lost it.
        MDSMessageController.getInstance().setWorkSpace(this);
        Resources resources = getResources();
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabwiget = (TabWidget) findViewById(android.R.id.tabs);


        // dispatchCreate must come before setup(mLocalActivityManager), and setup is required
        // before adding tabs whose content is an intent. A failure is printed, and the tab
        // additions below then fail one by one inside their own catch blocks.
        try {
            mLocalActivityManager.dispatchCreate(savedInstanceState);
            tabHost.setup(mLocalActivityManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after tabwiget has been found, since it reflects on that widget.
        SetupTabs();

        setTabDrawable();
        // For an Arabic default language the tabs are added in a mirrored order starting with
        // about, and the market pulse, exchange news and offline order tabs are left out. Each tab
        // has its own try block, so a failed tab is skipped and every later tab moves down one
        // index.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            try {
                Intent intent = new Intent().setClass(this, About.class);
                spec = tabHost.newTabSpec("about").setIndicator("", resources.getDrawable(tabAbout)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error", e.toString());
            }

            try {
                Intent intent = new Intent().setClass(this, ActivityPushMessage.class);
                spec = tabHost.newTabSpec("showpushmessage").setIndicator("", resources.getDrawable(tabMessages)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error", e.toString());
            }

            try {

                Intent intent = new Intent().setClass(this, SettingsView.class);
                spec = tabHost.newTabSpec("settings").setIndicator("", resources.getDrawable(tabSetting)).setContent(intent);
                tabHost.addTab(spec);

            } catch (Exception e) {
                Log.d("error1", e.toString());
            }


            try {
                Intent intent = new Intent().setClass(this, UserDetails.class);
                spec = tabHost.newTabSpec("userprofile").setIndicator("", resources.getDrawable(tabUserPro)).setContent(intent);
                tabHost.addTab(spec);

            } catch (Exception e) {
                Log.d("error1", e.toString());
            }



            try {
                Intent intent = new Intent().setClass(this, BuyingPower.class);
                spec = tabHost.newTabSpec("buyingpower").setIndicator("", resources.getDrawable(tabBpow)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }

            try {
                Intent intent = new Intent().setClass(this, Portfolio.class);
                spec = tabHost.newTabSpec("portfolio").setIndicator("", resources.getDrawable(tabPortfolio)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }

            try {
                Intent intent = new Intent().setClass(this, TradeBook.class);
                spec = tabHost.newTabSpec("tradebook").setIndicator("", resources.getDrawable(tabTradeBk)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }

            try {
                Intent intent = new Intent().setClass(this, OrderStatus.class);
                intent.putExtra("menu", true);
                spec = tabHost.newTabSpec("orderstatus").setIndicator("", resources.getDrawable(tabOrderStat)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }




            // The home tab gets the pager index and the link extras from the launching intent. A
            // messageTag extra forces pager index 2, even when PAGERINDEX was also supplied.
            try {
                Intent intent = new Intent().setClass(this, MarketWatch.class);
                if (getIntent().hasExtra(PAGERINDEX)) {
                    intent.putExtra(PAGERINDEX, getIntent().getExtras().getInt(PAGERINDEX));
                    intent.putExtra(DEEPLINK, getIntent().getStringExtra(DEEPLINK));
                    intent.putExtra(WEBSITE_URL, getIntent().getStringExtra(WEBSITE_URL));
                }
                if (getIntent().hasExtra("messageTag")) {
                    intent.putExtra(PAGERINDEX, 2);
                    intent.putExtra(DEEPLINK, getIntent().getStringExtra(DEEPLINK));
                    intent.putExtra(WEBSITE_URL, getIntent().getStringExtra(WEBSITE_URL));
                }
                spec = tabHost.newTabSpec("home").setIndicator("", resources.getDrawable(tabHome)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error", e.toString());
            }

            //Call Us
            try {
                Intent intent = new Intent().setClass(this, CallUs.class);
                spec = tabHost.newTabSpec("callus").setIndicator("", resources.getDrawable(tabCallUs)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error", e.toString());
            }

            try {

                Intent intent = new Intent().setClass(this, TradingIdeas.class);
                spec = tabHost.newTabSpec("tradingideas").setIndicator("", resources.getDrawable(tabTradeIdea)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }


            // Posted 100 ms later so the scroll runs after layout. FOCUS_RIGHT brings the
            // rightmost tabs into view.
            hScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);

                }
            }, 100);


        } else {
            try {

                // In this branch home is added first, so it sits at index 0, which
                // onCreateOptionsMenu and the market pulse redirect rely on.
                Intent intent = new Intent().setClass(this, MarketWatch.class);
                if (getIntent().hasExtra(PAGERINDEX)) {
                    intent.putExtra(PAGERINDEX, getIntent().getExtras().getInt(PAGERINDEX));
                    intent.putExtra(DEEPLINK, getIntent().getStringExtra(DEEPLINK));
                    intent.putExtra(WEBSITE_URL, getIntent().getStringExtra(WEBSITE_URL));
                }
                if (getIntent().hasExtra("messageTag")) {
                    intent.putExtra(PAGERINDEX, 2);
                    intent.putExtra(DEEPLINK, getIntent().getStringExtra(DEEPLINK));
                    intent.putExtra(WEBSITE_URL, getIntent().getStringExtra(WEBSITE_URL));
                }
                // A non-empty deep link starts the deep link screen, and a non-empty web address
                // opens an ACTION_VIEW. Both launch before the home tab is added, and only in this
                // non-Arabic branch.
                if (getIntent().getExtras() != null && getIntent().hasExtra(DEEPLINK)) {
                    if (getIntent().getExtras().getString(DEEPLINK) != null && !getIntent().getExtras().getString(DEEPLINK).isEmpty()) {
                        Intent intentSplash = new Intent(this, AdobeCampaignShowDeepLink.class);
                        intentSplash.putExtra(DEEPLINK, getIntent().getStringExtra(DEEPLINK));
                        startActivity(intentSplash);
                    }
                }
                if (getIntent().getExtras() != null && getIntent().hasExtra(WEBSITE_URL)) {
                    if (getIntent().getExtras().getString(WEBSITE_URL) != null && !getIntent().getExtras().getString(WEBSITE_URL).isEmpty()) {
                        startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getExtras().getString(WEBSITE_URL))));
                    }
                }
                spec = tabHost.newTabSpec("home").setIndicator("", resources.getDrawable(tabHome)).setContent(intent);
                tabHost.addTab(spec);

            } catch (Exception e) {
                Log.d("error", e.toString());
            }


            // This order (home, order status, trade book, portfolio, buying power, market pulse,
            // call us, trading ideas, news, offline orders, user profile, settings, messages,
            // about) is the index table that arabicMenuIndex and onCreateOptionsMenu follow.
            try {
                Intent intent = new Intent().setClass(this, OrderStatus.class);
                intent.putExtra("menu", true);
                spec = tabHost.newTabSpec("orderstatus").setIndicator("", resources.getDrawable(tabOrderStat)).setContent(intent);
                tabHost.addTab(spec);

            } catch (Exception e) {
                Log.d("error1", e.toString());
            }
            try {
                Intent intent = new Intent().setClass(this, TradeBook.class);
                spec = tabHost.newTabSpec("tradebook").setIndicator("", resources.getDrawable(tabTradeBk)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }
            try {
                Intent intent = new Intent().setClass(this, Portfolio.class);
                spec = tabHost.newTabSpec("portfolio").setIndicator("", resources.getDrawable(tabPortfolio)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }


            try {
                Intent intent = new Intent().setClass(this, BuyingPower.class);
                spec = tabHost.newTabSpec("buyingpower").setIndicator("", resources.getDrawable(tabBpow)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }

            try {
                // The market pulse tab is never shown in place: the tab change listener sends the
                // host back to tab 0 and starts MarketsActivity as a separate screen.
                Intent intent = new Intent(this, MarketsActivity.class);
                spec = tabHost.newTabSpec("marketpulse").setIndicator("", resources.getDrawable(tabMarketPulse)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }

            //Call Us
            try {
                Intent intent = new Intent().setClass(this, CallUs.class);
                spec = tabHost.newTabSpec("callus").setIndicator("", resources.getDrawable(tabCallUs)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error", e.toString());
            }

            try {
                Intent intent = new Intent().setClass(this, TradingIdeas.class);
                spec = tabHost.newTabSpec("tradingideas").setIndicator("", resources.getDrawable(tabTradeIdea)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }

            try {
                Intent intent = new Intent().setClass(this, ExchangeNews.class);
                spec = tabHost.newTabSpec("exchangenews").setIndicator("", resources.getDrawable(tabExchangeMsg)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }

            // The same OrderStatus activity as the earlier tab, but with the menu extra set to
            // false and its own tag.
            try {
                Intent intent = new Intent().setClass(this, OrderStatus.class);
                intent.putExtra("menu", false);
                spec = tabHost.newTabSpec("offlineorderstatus").setIndicator("", resources.getDrawable(tabOffline)).setContent(intent);
                tabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("error1", e.toString());
            }

            try {
                Intent intent = new Intent().setClass(this, UserDetails.class);
                spec = tabHost.newTabSpec("userprofile").setIndicator("", resources.getDrawable(tabUserPro)).setContent(intent);
                tabHost.addTab(spec);

            } catch (Exception e) {
                Log.d("error1", e.toString());
            }

            try {

                Intent intent = new Intent().setClass(this, SettingsView.class);
                spec = tabHost.newTabSpec("settings").setIndicator("", resources.getDrawable(tabSetting)).setContent(intent);
                tabHost.addTab(spec);

            } catch (Exception e) {
                Log.d("error1", e.toString());
            }

            try {

                Intent intent = new Intent().setClass(this, ActivityPushMessage.class);
                spec = tabHost.newTabSpec("showpushmessage").setIndicator("", resources.getDrawable(tabMessages)).setContent(intent);
                tabHost.addTab(spec);

            } catch (Exception e) {
                Log.d("error", e.toString());
            }

            try {


                Intent intent = new Intent().setClass(this, About.class);
                spec = tabHost.newTabSpec("about").setIndicator("", resources.getDrawable(tabAbout)).setContent(intent);
                tabHost.addTab(spec);

            } catch (Exception e) {
                Log.d("error", e.toString());
            }
        }

        // Styles each tab: title text size 10, a background for the aqua blue and crystal black
        // themes, no padding and a fixed width of 80 dp in pixels (at density 2.0, 80 * 2.0 = 160
        // px). A weight of 0 keeps that width, so the strip scrolls instead of squeezing.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
            tv.setTextSize(10);
            if (instance.theme == Themes.THEME_AQUABLUE.value()) {
                tv.setTextColor(Color.BLACK);
                tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.primaryColorDark));
            } else if (instance.theme == Themes.THEME_CRYSTALBLACK.value()) {
                tv.setTextColor(Color.BLACK);
                tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            }
            tabHost.getTabWidget().getChildAt(i).setPadding(0, 0, 0, 0);
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = (int) (80 * getResources().getDisplayMetrics().density);
            // The cast to LinearLayout.LayoutParams works because TabWidget lays out its children
            // as a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(i).getLayoutParams();
            layoutParams.weight = 0.00f;
        }

        // Selecting by tag lands on home in either order: index 0 outside Arabic, and partway
        // through the Arabic strip.
        tabHost.setCurrentTabByTag("home");


        // Registering the context menu only for the length of this click keeps long presses from
        // opening it. onCreateContextMenu then shows the custom drop-down instead of a platform
        // menu.
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    registerForContextMenu(menuImage);
                    openContextMenu(menuImage);
                    unregisterForContextMenu(menuImage);
                } catch (Exception e) {
                }
            }
        });
        // Drawer implementation

        try {
            // The toolbar and drawer are set up together in one try block; if any step throws, the
            // tab change listener below is not installed either.
            LinearLayout ll = (LinearLayout) findViewById(R.id.app_bar);
            Toolbar toolbar = (Toolbar) ll.findViewById(R.id.app_bar1);
            setSupportActionBar(toolbar);

            //initialize Navigation drawer
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout_main);
            drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().
                    findFragmentById(R.id.fragment_nav_drawer_main);


            drawerFragment.setUp(R.id.fragment_nav_drawer_main, drawer, toolbar);
            drawerFragment.getInstanceOfWorkspace(this);

            // The market pulse tag sends the host back to tab 0 and starts MarketsActivity. Every
            // change then invalidates the options menu so onCreateOptionsMenu rebuilds it for the
            // new tab, and updates the portfolio insight button.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                public void onTabChanged(String tabId) {
                    if (tabId.equals("marketpulse")) {
                        tabHost.setCurrentTab(0);
                        Intent marketPulseIntent = new Intent(Workspace.this, MarketsActivity.class);
                        startActivity(marketPulseIntent);
                    }
                    Workspace.this.invalidateOptionsMenu();
                    setPortfolioInsight(tabId);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty messageTag selects the push message tab right after the tabs are built.
        if (getIntent().hasExtra("messageTag")) {
            if (!getIntent().getExtras().getString("messageTag").equals("")) {
                loadActivityPushMessage();
            }
        }


        portfolioInsight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Workspace.this, MojoInsightsActivity.class);
                startActivity(intent);
            }
        });

        // Only when a username is already stored: sets the user agent, runs mdsLogin after 500 ms,
        // and on API 23+ asks for location and storage together if either is missing.
        if (!firstLogin) {
            User.getInstance().ua = Utils.getAndroidUserAgent(Workspace.this);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Login to MDS
                    mdsLogin();
                }
            }, 500);

            try {
                if ((ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED  && Build.VERSION.SDK_INT >= 23)
                        || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED  && Build.VERSION.SDK_INT >= 23)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION_AND_WRITE_EXTERNAL_STORAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Saves the current user name, with a fixed prefix, in the default preferences under
        // rumitradeUserID. commit() writes it synchronously.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Workspace.this);
        String rumitradeUserID = "ACMEBROKER-" + User.getInstance().userName;
        defaultSharedPreferences.edit().putString("rumitradeUserID", rumitradeUserID).commit();

        // Passes the inverse of firstLogin, so a stored username counts as logged in.
        boolean isLoggedIn = !firstLogin;
        Utils.initializeAppParams(this, isLoggedIn);


        // Asks the server for popup notices unless the launching intent carries fromlogout with
        // that same value. The reply arrives in handlePopupSucessResponse. Failures are ignored.
        try {
            boolean isLoggedOut = false;
            if (getIntent().getExtras() != null && getIntent().hasExtra("fromlogout")) {
                isLoggedOut = getIntent().getExtras().getString("fromlogout").equals("fromlogout");
            }
            if (!isLoggedOut) {
                MDSMessageControllerWIthJsonData.getInstance().sendPopupRequest(Workspace.this, User.getInstance().userName);
            }
        } catch (Exception e) {
        }


    }

    /**
     * The insight button is visible only on the portfolio tab and only above API 19; every other
     * tab hides it.
     */
    private void setPortfolioInsight(String tabId) {
        if (tabId.equals("portfolio") && Build.VERSION.SDK_INT > 19) {
            portfolioInsight.setVisibility(View.VISIBLE);
        } else {
            portfolioInsight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Menu index for an Arabic tab tag, taken from the order tabs are added outside Arabic.
     */
    private static int arabicMenuIndex(String tag) {
        // For example, "portfolio" maps to 3 and "about" to 13. A tag that is not in the list
        // gives -1, which falls to the default case and inflates no menu.
        return Arrays.asList("home", "orderstatus", "tradebook", "portfolio", "buyingpower", "marketpulse", "callus",
                "tradingideas", "exchangenews", "offlineorderstatus", "userprofile", "settings", "showpushmessage", "about").indexOf(tag);
    }

    /**
     * The menu is chosen by tab index. In Arabic the current tag is first mapped to its index in
     * the other order. Indices follow the order tabs were added in onCreate, so reordering or
     * failing tabs changes which menu appears.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The switch below has no case for 9, the user profile index, so that tab shows no options
        // menu in either language.
        super.onCreateOptionsMenu(menu);

        TabHost tabHost = this.tabHost;
        int currentTab;

        // This can run before onCreate has assigned tabHost. The fallback looks the host up and
        // caches it, and if it is still missing, tab 0 is used.
        if (tabHost == null) {
            tabHost = (TabHost) findViewById(android.R.id.tabhost);
            this.tabHost = tabHost;

            if (tabHost != null)
                currentTab = tabHost.getCurrentTab();
            else
                currentTab = 0;

        } else
            currentTab = tabHost.getCurrentTab();

        // Arabic tabs are in a different order, so the current tag is turned into its non-Arabic
        // index. For example, the trade book tab, sixth in the Arabic strip, maps to 2 and gets
        // the trade book menu.
        if (tabHost != null && Locale.getDefault().getLanguage().equals("ar"))
            currentTab = arabicMenuIndex(tabHost.getCurrentTabTag());

        switch (currentTab) {
            case 0:
                // The market watch menu appears only when isMarketWatch has been set; otherwise
                // tab 0 shows no menu.
                if (isMarketWatch)
                    getMenuInflater().inflate(R.menu.menu_marketwatch, menu);
                break;

            case 1:
                getMenuInflater().inflate(R.menu.menu_orderstatus, menu);
                break;

            case 2:
                getMenuInflater().inflate(R.menu.menu_tradebook, menu);
                break;

            case 3:
                getMenuInflater().inflate(R.menu.menu_portfolio, menu);
                break;

            case 4:
                getMenuInflater().inflate(R.menu.menu_buying_power, menu);
                break;

            case 5:
                getMenuInflater().inflate(R.menu.menu_screen_capture, menu);
                break;

            case 6:
                getMenuInflater().inflate(R.menu.menu_trade_ideas, menu);
                break;

            case 7:
                getMenuInflater().inflate(R.menu.menu_news, menu);
                break;

            case 8:
                getMenuInflater().inflate(R.menu.menu_offlineorderstatus, menu);
                break;

            case 10:
                getMenuInflater().inflate(R.menu.menu_screen_capture, menu);
                break;

            case 11:
                getMenuInflater().inflate(R.menu.menu_screen_capture, menu);
                break;

            case 12:
                getMenuInflater().inflate(R.menu.menu_screen_capture, menu);
                break;

            case 13:
                getMenuInflater().inflate(R.menu.menu_screen_capture, menu);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Lets the platform handle the item first, then forwards it to the registered listener. The
     * listener does not change the result, which is super's.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean selected = super.onOptionsItemSelected(item);
        if (menuItemClickedListener != null)
            menuItemClickedListener.onMenuItemClicked(item);
        return selected;

    }

    public void mdsLogin() {
        MDSMessageController messageController = MDSMessageController.getInstance();

        try {
            SharedPreferences sp = getSharedPreferences("PrefGetFlairURL", MODE_PRIVATE);
            if(SingletonKeepRunningFlair.getInstance().getRunningFlair() != null){
                url = SingletonKeepRunningFlair.getInstance().getRunningFlair();

            }else if (sp.getString("flairURL", null) != null && !sp.getString("flairURL", null).isEmpty() && !sp.getString("flairURL", null).equalsIgnoreCase("") &&!sp.getString("flairURL", null).equalsIgnoreCase("null") ) {

                url = "http://" + sp.getString("flairURL", null) + ":443/m/r";
                SingletonKeepRunningFlair.getInstance().setRunningFlair(url);
            }
            else{
                url = Config.FREEFLAIR_URL;
                SingletonKeepRunningFlair.getInstance().setRunningFlair(url);
            }
            Log.e("RunningFlair is ", " \t"+SingletonKeepRunningFlair.getInstance().getRunningFlair());
            // Destroying the previous connector before init means a repeated login, such as after
            // the phone permission is granted, does not leave a second connection open.
            if (messageController.getConnector() != null)
                messageController.getConnector().destroy();
            messageController.init(url, "");
            // The login sends the MDS version string from resources and the user agent set in
            // onCreate or after the phone permission is granted.
            messageController.sendMdsLoginMessage(getResources().getString(R.string.app_mds_version), User.getInstance().ua);
            messageController.sendLogoutSubscriptionMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces both slots. Saved rows fill the slots in the order they are returned, and each
     * instrument gets this activity as its state listener.
     */
    public void loadIndex() {


        instrumentList = new Instrument[2];

        Instruments instruments = new Instruments(this);

        List<Instrument> instrumentsList = instruments.loadIndexData();

        // With no saved rows, the configured defaults are used instead, and the method returns so
        // the empty list is not looped over.
        if (instrumentsList.isEmpty()) {
            loadDefaultIndices();
            return;
        }

        int i = 0;
        for (Instrument instrument : instrumentsList) {
            instrument.addStateChangeListener(this);
            instrumentList[i++] = instrument;
        }
    }

    /**
     * Builds both slots from matching positions in the Config index arrays, with the same fixed
     * type value that saveIndexDetails writes, and registers this activity on each.
     */
    public void loadDefaultIndices() {

        instrumentList = new Instrument[2];

        Instrument instrument;

        for (int i = 0; i < 2; i++) {
            instrument = new Instrument(Config.getVenueIndexByCode(Config.MARKETINDEX_VENUE_CODES[i]), 15, Config.MARKETINDEX_SCRIP_CODES[i], Config.MARKETINDEX_NAME[i], "");
            instrument.addStateChangeListener(this);
            instrumentList[i] = instrument;
        }
    }


    /**
     * The menu argument is left empty; the custom drop-down built by showMainMenuItems is shown in
     * its place.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        showMainMenuItems();
    }

    /**
     * Toggles the strip between VISIBLE and GONE and flips the static isHide flag, so the next
     * drop-down offers the opposite choice. The listener is then told about the change.
     */
    @SuppressWarnings("deprecation")
    public void tabWidgetControl() {


        if (isHide) {
            tabwiget.setVisibility(View.VISIBLE);
            isHide = false;
        } else {
            tabwiget.setVisibility(View.GONE);
            isHide = true;
        }

        if (onTabWidgetHide != null)
            onTabWidgetHide.tabHide();
    }

    /**
     * Subscribes both header indices and then sends the combined, market status and alert
     * subscriptions through the shared controller.
     */
    @SuppressWarnings("unused")
    public void sendSubscriptionMessage() {

        MDSMessageController.getInstance().sendSubscribeMessage(instrumentList);
        MDSMessageController.getInstance().sendCombinedRequest();
        MDSMessageController.getInstance().sendMarketStatusSubscriptionMessage();
        MDSMessageController.getInstance().sendAlertMessageSubscription();
    }

    /**
     * Wraps the instrument in a Message for the main handler, so updateIndex always runs on the
     * main looper, whatever thread calls this method.
     */
    @Override
    public void onInstrumentStateChange(Instrument instrument) {
        android.os.Message msg = new android.os.Message();
        msg.obj = instrument;
        handler.sendMessage(msg);
    }

    /**
     * Matches the instrument to a slot by mapKey. The two checks are independent, so an instrument
     * that sits in both slots updates both blocks.
     */
    public void updateIndex(Instrument instrument) {


        if (instrument.mapKey.equals(instrumentList[1].mapKey)) {


            indexNameTXT2.setText(instrumentList[1].symbol);
            ltPriceTXT2.setText(instrument.getLtpStringValue());
            String changePrice = instrument.getPriceChangeStringValue();
            // A positive change gets a plus sign ("12.5" becomes "+12.5"), while zero or a
            // negative value is shown as given ("-3.2"). A null or empty change clears the text.
            if (changePrice != null && !changePrice.isEmpty()) {
                if (Double.parseDouble(changePrice) > 0.00) {
                    changeTXT2.setText("+" + changePrice);
                } else if (Double.parseDouble(changePrice) <= 0.00) {
                    changeTXT2.setText(changePrice);
                }
            } else
            {
                changeTXT2.setText("");
            }

            changeColor(instrument, changeTXT2, ltPriceTXT2, imgIndex2, bktOpen2, bktClose2);

        }

        if (instrument.mapKey.equals(instrumentList[0].mapKey)) {
            indexNameTXT.setText(instrumentList[0].symbol);
            ltPriceTXT.setText(instrument.getLtpStringValue());
            String changePrice = instrument.getPriceChangeStringValue();
            if (changePrice != null && !changePrice.isEmpty()) {
                if (Double.parseDouble(changePrice) > 0.00) {
                    changeTXT.setText("+" + changePrice);
                } else if (Double.parseDouble(changePrice) <= 0.00) {
                    changeTXT.setText(changePrice);
                }

            } else
            {
                changeTXT.setText("");
            }

            changeColor(instrument, changeTXT, ltPriceTXT, imgIndex, bktOpen, bktClose);
        }

    }

    /**
     * Shows the two symbol names before any quote arrives. A null symbol leaves that label
     * unchanged, and any exception is printed.
     */
    private void initializeIndex() {

        try {
            if (instrumentList != null && instrumentList.length > 1) {
                if (instrumentList[0].symbol != null) {
                    indexNameTXT.setText(instrumentList[0].symbol);
                }
                if (instrumentList[1].symbol != null) {
                    indexNameTXT2.setText(instrumentList[1].symbol);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The arrow comes from the sign of the trade price direction: up, down, or a neutral arrow for
     * zero. The text colour comes from the sign of the price change: for example -0.5 gives red on
     * all four labels and 0.0 leaves the colours as they were. A change that does not parse leaves
     * the colours unchanged.
     */
    public void changeColor(Instrument instrument, TextView changeTXT, TextView ltPriceTXT, ImageView imgIndex,
                            TextView bktOpen, TextView bktClose) {

        int level = 0;
        if (instrument.getLastTradePriceChangeDirection() > 0) {
            level = 1;
        } else if (instrument.getLastTradePriceChangeDirection() < 0) {
            level = -1;
        }
        switch (level) {
            case -1:
                imgIndex.setBackgroundResource(R.drawable.downred); //Down RED
                break;
            case 1:
                imgIndex.setBackgroundResource(R.drawable.upgreen); //UP GREEN
                break;
            default:
                imgIndex.setBackgroundResource(R.drawable.nullarrow);
                break;
        }
        try {

            if (Double.parseDouble(instrument.getPriceChangeStringValue()) < 0.00) {
                changeTXT.setTextColor(getResources().getColor(R.color.header_quote_red_white));
                ltPriceTXT.setTextColor(getResources().getColor(R.color.header_quote_red_white));
                bktOpen.setTextColor(getResources().getColor(R.color.header_quote_red_white));
                bktClose.setTextColor(getResources().getColor(R.color.header_quote_red_white));
            } else if (Double.parseDouble(instrument.getPriceChangeStringValue()) > 0.00) {
                changeTXT.setTextColor(getResources().getColor(R.color.header_quote_green_white));
                ltPriceTXT.setTextColor(getResources().getColor(R.color.header_quote_green_white));
                bktOpen.setTextColor(getResources().getColor(R.color.header_quote_green_white));
                bktClose.setTextColor(getResources().getColor(R.color.header_quote_green_white));
            }
        } catch (Exception es) {
            // price change is not a number
        }

    }

    /**
     * Unsubscribes both header indices; closeAll calls this before logging out.
     */
    public void sendUnsubscription() {
        MDSMessageController.getInstance().sendUnSubscribeMessage(instrumentList);

    }

    /**
     * Builds two INSERT statements for WATCHID -1 with ROWNO 0 and 1. Text values are quoted and
     * escaped with sqlEscapeString, and the venue code is looked up in Config.VENUE_CODES by each
     * instrument's venueIndex.
     */
    public void saveIndexDetails() {
        DataHelper dbUtilities = DataHelper.getInstance(this);
        String[] query = new String[2];

        for (int i = 0; i < 2; i++) {
            query[i] = "INSERT INTO WATCHSYMBOL(WATCHID,VENUECODE,SECURITY,SERIES,INSTRUMENTTYPE,VENUESCRIPCODE,ROWNO) VALUES("
                    + "-1," + Config.VENUE_CODES[instrumentList[i].venueIndex] + "," + DatabaseUtils.sqlEscapeString(String.valueOf(instrumentList[i].symbol)) + "," + DatabaseUtils.sqlEscapeString(String.valueOf(instrumentList[i].series)) + ",15," + DatabaseUtils.sqlEscapeString(instrumentList[i].scripCode) + "," + i + ")";
        }

        // Both statements go to DataHelper together, after both have been built.
        dbUtilities.executeQuery(query);
    }

    /**
     * The order matters: unsubscribe and log out first, while the connector still exists, and only
     * then destroy the OMS and MDS controllers.
     */
    private void closeAll() {
        sendUnsubscription();
        MDSMessageController.getInstance().sendMdsLogoutMessage();
        OMSMessageController.destroy();
        MDSMessageController.destroy();
    }

    /**
     * Shows a full-screen call popup. A background thread waits three seconds, dismisses the popup
     * and places the call unless Cancel set callCancel during that wait.
     */
    private void showCallUsPopUp() {

        callCancel = false;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        bindlayout = inflater.inflate(R.layout.calluspopup, (ViewGroup) findViewById(R.id.callus_vg));
        popupWindow = new PopupWindow(bindlayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(bindlayout);
        popupWindow.setOutsideTouchable(false);
        Button btnCancle = (Button) bindlayout.findViewById(R.id.btncancel_call);
        TextView txtNumber = (TextView) bindlayout.findViewById(R.id.contactstring);
        txtNumber.setText("1800-555-0100");
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                callCancel = true;
            }
        });

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Object.wait requires holding the object's monitor. Here "this" is the
                    // anonymous Runnable, so the block simply holds the thread for 3 000 ms.
                    synchronized (this) {
                        wait(3000);
                        popupWindow.dismiss();
                        // callCancel is read after the wait, so a Cancel tap at any point in the
                        // three seconds stops the call.
                        if (!callCancel) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:18005550100"));
                                startActivity(intent);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                }

            }
        });

        t.start();
    }

    /**
     * Yes opens the call popup with its three-second countdown; No only closes the dialog.
     */
    private void callConfirmationDialogue() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.flipme);
        builder.setTitle(com.meltelin.sdk.R.string.app_name);
        builder.setMessage("Are you Sure to Call 1800-555-0100?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCallUsPopUp();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();


    }

    /**
     * Both header blocks use this; the slot has already been chosen through isFirstPos.
     */
    private void searchSymbolTitle() {

        callSymbolSearch();

    }

    /**
     * Lists both header symbols in a dialog, and picking one chooses the slot and opens symbol
     * search. It returns early when there are no instruments or when the dialog is already
     * showing, so only one can be open at a time.
     */
    private void showMenuItems() {

        if (instrumentList == null)
            return;
        if (alertDialogPopup != null && alertDialogPopup.isShowing())
            return;

        List<String> symbols = new ArrayList<String>(2);
        for (int i = 0; i < instrumentList.length; i++) {
            symbols.add(instrumentList[i].symbol);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(com.meltelin.sdk.R.string.app_name);
        alert.setIcon(R.drawable.logo);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Workspace.this, R.layout.index_popup_single_item,
                symbols);
        alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {

                switch (position) {

                    case 0: {
                        isFirstPos = true;
                        callSymbolSearch();
                        alertDialogPopup.dismiss();
                    }
                    break;

                    case 1: {
                        isFirstPos = false;
                        callSymbolSearch();
                        alertDialogPopup.dismiss();
                    }
                    break;
                    default: {
                        alertDialogPopup.dismiss();
                    }
                }

            }

        });

        alertDialogPopup = alert.create();
        alertDialogPopup.show();

    }

    /**
     * A popup version of showMenuItems with an extra final entry. Positions 0 and 1 choose a slot
     * and open search, and any other position, such as the extra entry at 2, only dismisses the
     * popup.
     */
    private void showMenuItems1() {
        if (instrumentList == null)
            return;

        if (mPopUp != null && mPopUp.isShowing())
            return;

        List<String> symbols = new ArrayList<String>(2);
        for (int i = 0; i < instrumentList.length; i++)
            symbols.add(instrumentList[i].symbol);

        // The extra closing entry comes from LocaleMsgs, so it follows the current language.
        symbols.add(LocaleMsgs.str[45]);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        bindlayout = inflater.inflate(R.layout.menu, (ViewGroup) findViewById(R.id.menulist));
        mPopUp = new PopupWindow(bindlayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        mPopUp.setBackgroundDrawable(new BitmapDrawable());
        mPopUp.setAnimationStyle(R.style.Animations1);
        mPopUp.setFocusable(true);

        mPopUp.showAtLocation(findViewById(android.R.id.content).getRootView(), Gravity.CENTER, 0, 0);

        mPopUp.setOutsideTouchable(false);

        ListView menuList = (ListView) bindlayout.findViewById(R.id.menulstview);

        menuList.setAdapter(new ArrayAdapter<String>(Workspace.this, R.layout.simple_list_item_black,
                R.id.txtitem, symbols));

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {

                    case 0: {
                        isFirstPos = true;
                        callSymbolSearch();
                        mPopUp.dismiss();
                    }
                    break;

                    case 1: {
                        isFirstPos = false;
                        callSymbolSearch();
                        mPopUp.dismiss();
                    }
                    break;
                    default: {
                        mPopUp.dismiss();
                    }
                }

            }
        });

        LinearLayout ll_confirm = (LinearLayout) bindlayout.findViewById(R.id.menulist);
        ll_confirm.setOnTouchListener(new View.OnTouchListener() {
            float downXValue, downYValue;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        // get x and y values on contact
                        downXValue = event.getX();
                        downYValue = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Detect an upward swipe
                        float currentX = event.getX();
                        float currentY = event.getY();
                        // An upward, mostly vertical swipe dismisses the popup. For example, going
                        // from (100,400) down to (120,150) up: |dx| = 20 is not greater than |dy|
                        // = 250, and 400 > 150, so it closes.
                        if (!(Math.abs(downXValue - currentX) > Math.abs(downYValue - currentY))
                                && (downYValue > currentY)) {
                            mPopUp.dismiss();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Registers this activity as the static search listener and opens search in ADD_TO_INDEX mode
     * with the chosen slot. The pick comes back through onInstrumentUpdate.
     */
    private void callSymbolSearch() {

        SymbolSearch.setListener(this);

        Intent i = new Intent().setClass(Workspace.this, SymbolSearch.class);
        i.putExtra("CurrentWatch", "");
        i.putExtra("Mode", SymbolSearch.ADD_TO_INDEX);
        i.putExtra("IndexPosition", isFirstPos);
        startActivity(i);
    }

    /**
     * Puts the picked instrument in the slot chosen by isFirstPos, listens to it, saves both slots
     * and calls onInstrumentStateChange so the header refreshes at once instead of waiting for the
     * next quote.
     */
    @Override
    public void onInstrumentUpdate(Instrument instrument) {
        if (isFirstPos)
            instrumentList[0] = instrument;
        else
            instrumentList[1] = instrument;

        instrument.addStateChangeListener(this);
        saveIndexDetails();
        onInstrumentStateChange(instrument);
    }

    /**
     * List updates from the search screen are ignored here; only the single-instrument overload
     * changes the header.
     */
    @Override
    public void onInstrumentUpdate(List<Instrument> list) {

    }

    /**
     * Returning false leaves context item handling to others; the custom drop-down does not go
     * through this path.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        return false;
    }

    /**
     * The two branches differ only in whether the English or the Arabic title is looked up, chosen
     * by whether LocaleMsgs.str[223] equals "AR". Add Symbol appears only on the home tab with a
     * watch selected. Ledger, Call Us, Fund Transfer and Top Gainers appear only when their
     * Config.DROPDOWN_MENUS entry is not empty.
     */
    private void showMainMenuItems() {
        MenuList list = new MenuList();

        if (!LocaleMsgs.str[223].equals("AR")) {
            //add market watch
            if (tabHost.getCurrentTabTag().equals("home")) {
                // A selected watch is needed because onMenuItemSelected passes
                // MarketWatchFragment.selectedWatch on to the search screen.
                if (MarketWatchFragment.selectedWatch != null) {
                    list.add(Menu.NONE, DropDownMenu.ADD_SYMBOL.value(), Menu.NONE, DropDownMenu.getDropDownMenu(DropDownMenu.ADD_SYMBOL.value()));
                }
            }

            if (!isHide) {
                list.add(Menu.NONE, DropDownMenu.HIDE_MENU.value(), 2, DropDownMenu.getDropDownMenu(DropDownMenu.HIDE_MENU.value()));
            } else {
                list.add(Menu.NONE, DropDownMenu.SHOW_MENU.value(), 2, DropDownMenu.getDropDownMenu(DropDownMenu.SHOW_MENU.value()));
            }

            list.add(Menu.NONE, DropDownMenu.MARKET_STATUS.value(), 3, DropDownMenu.getDropDownMenu(DropDownMenu.MARKET_STATUS.value()));

            if (!Config.DROPDOWN_MENUS[DropDownMenu.PROVISIONAL_LEDGER.value()].equals(""))
                list.add(Menu.NONE, DropDownMenu.PROVISIONAL_LEDGER.value(), 4, DropDownMenu.getDropDownMenu(DropDownMenu.PROVISIONAL_LEDGER.value()));

            if (!Config.DROPDOWN_MENUS[DropDownMenu.CALL_US.value()].equals(""))
                list.add(Menu.NONE, DropDownMenu.CALL_US.value(), 5, DropDownMenu.getDropDownMenu(DropDownMenu.CALL_US.value()));

            if (!Config.DROPDOWN_MENUS[DropDownMenu.FUND_TRANSFER.value()].equals(""))
                list.add(Menu.NONE, DropDownMenu.FUND_TRANSFER.value(), 9, DropDownMenu.getDropDownMenu(DropDownMenu.FUND_TRANSFER.value()));

            if (!Config.DROPDOWN_MENUS[DropDownMenu.TOP_GAINERS_LOSERS.value()].equals(""))
                list.add(Menu.NONE, DropDownMenu.TOP_GAINERS_LOSERS.value(), 6, DropDownMenu.getDropDownMenu(DropDownMenu.TOP_GAINERS_LOSERS.value()));

            list.add(Menu.NONE, DropDownMenu.CHANGE_PASSWORD.value(), 10, DropDownMenu.getDropDownMenu(DropDownMenu.CHANGE_PASSWORD.value()));


            list.add(Menu.NONE, DropDownMenu.LOGOUT.value(), 11, DropDownMenu.getDropDownMenu(DropDownMenu.LOGOUT.value()));

            list.add(Menu.NONE, DropDownMenu.EXIT.value(), 12, DropDownMenu.getDropDownMenu(DropDownMenu.EXIT.value()));

            list.add(Menu.NONE, DropDownMenu.CLOSE.value(), 13, DropDownMenu.getDropDownMenu(DropDownMenu.CLOSE.value()));

            showDropDownMenu(list.getList());
        } else {
            //add market watch
            if (tabHost.getCurrentTabTag().equals("home")) {
                if (MarketWatchFragment.selectedWatch != null) {
                    list.add(Menu.NONE, DropDownMenu.ADD_SYMBOL.value(), Menu.NONE, DropDownMenu.getDropDownMenuAR(DropDownMenu.ADD_SYMBOL.value()));
                }
            }

            if (!isHide) {
                list.add(Menu.NONE, DropDownMenu.HIDE_MENU.value(), 2, DropDownMenu.getDropDownMenuAR(DropDownMenu.HIDE_MENU.value()));
            } else {
                list.add(Menu.NONE, DropDownMenu.SHOW_MENU.value(), 2, DropDownMenu.getDropDownMenuAR(DropDownMenu.SHOW_MENU.value()));
            }

            list.add(Menu.NONE, DropDownMenu.MARKET_STATUS.value(), 3, DropDownMenu.getDropDownMenuAR(DropDownMenu.MARKET_STATUS.value()));

            if (!Config.DROPDOWN_MENUS[DropDownMenu.PROVISIONAL_LEDGER.value()].equals(""))
                list.add(Menu.NONE, DropDownMenu.PROVISIONAL_LEDGER.value(), 4, DropDownMenu.getDropDownMenuAR(DropDownMenu.PROVISIONAL_LEDGER.value()));

            if (!Config.DROPDOWN_MENUS[DropDownMenu.CALL_US.value()].equals(""))
                list.add(Menu.NONE, DropDownMenu.CALL_US.value(), 5, DropDownMenu.getDropDownMenuAR(DropDownMenu.CALL_US.value()));

            if (!Config.DROPDOWN_MENUS[DropDownMenu.FUND_TRANSFER.value()].equals(""))
                list.add(Menu.NONE, DropDownMenu.FUND_TRANSFER.value(), 9, DropDownMenu.getDropDownMenuAR(DropDownMenu.FUND_TRANSFER.value()));

            if (!Config.DROPDOWN_MENUS[DropDownMenu.TOP_GAINERS_LOSERS.value()].equals(""))
                list.add(Menu.NONE, DropDownMenu.TOP_GAINERS_LOSERS.value(), 6, DropDownMenu.getDropDownMenuAR(DropDownMenu.TOP_GAINERS_LOSERS.value()));

            list.add(Menu.NONE, DropDownMenu.CHANGE_PASSWORD.value(), 10, DropDownMenu.getDropDownMenuAR(DropDownMenu.CHANGE_PASSWORD.value()));


            list.add(Menu.NONE, DropDownMenu.LOGOUT.value(), 11, DropDownMenu.getDropDownMenuAR(DropDownMenu.LOGOUT.value()));

            list.add(Menu.NONE, DropDownMenu.EXIT.value(), 12, DropDownMenu.getDropDownMenuAR(DropDownMenu.EXIT.value()));

            list.add(Menu.NONE, DropDownMenu.CLOSE.value(), 13, DropDownMenu.getDropDownMenuAR(DropDownMenu.CLOSE.value()));

            showDropDownMenu(list.getList());
        }
    }

    /**
     * Works as a toggle: if the popup is already open, it is closed and nothing new is built.
     * Otherwise a 350 px wide popup slides in at the left, listing the titles of the items whose
     * id is not -1.
     */
    private void showDropDownMenu(final List<MenuCustom> menuItems) {

        List<String> menu;

        if (mPopUp != null && mPopUp.isShowing()) {
            mPopUp.dismiss();
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        bindlayout = inflater.inflate(R.layout.menulist, (ViewGroup) findViewById(R.id.menulist_));
        mPopUp = new PopupWindow(bindlayout, 350 * 1, LinearLayout.LayoutParams.MATCH_PARENT, true);
        mPopUp.setBackgroundDrawable(new BitmapDrawable());
        mPopUp.setAnimationStyle(R.style.Animations2);
        mPopUp.setOutsideTouchable(true);
        mPopUp.showAtLocation(findViewById(android.R.id.content).getRootView(), Gravity.LEFT, 0, 0);
        ListView menuList = (ListView) bindlayout.findViewById(R.id.menulstview_);

        menu = new ArrayList<>();

        for (MenuCustom menuCustom : menuItems) {
            if (menuCustom.getItemId() != -1) {
                menu.add(menuCustom.getTitle());
            }
        }
        menuList.setAdapter(new ArrayAdapter<>(Workspace.this, R.layout.simple_list_item_black,
                R.id.txtitem, menu));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is found by its title, so if two items share a title, the first one in
                // menuItems wins.
                String menuItemSelected = menu.get(position);

                for (MenuCustom menuCustom : menuItems) {

                    if (menuCustom.getTitle().equals(menuItemSelected)) {
                        onMenuItemSelected(menuCustom);
                        break;
                    }
                }

                // Clearing both lists after the action is safe because showMainMenuItems builds a
                // new MenuList for each opening.
                menu.clear();
                menuItems.clear();
                mPopUp.dismiss();

            }
        });

    }

    /**
     * Dispatches on the item id. Every path returns true, including Top Gainers and ids with no
     * match.
     */
    private boolean onMenuItemSelected(MenuCustom item) {

        DataHelper dataHelper = DataHelper.getInstance(this);

        if (item.getItemId() == DropDownMenu.ADD_SYMBOL.value()) {

            SymbolSearch.setListener(User.marketWatchFragment);
            Intent i = new Intent().setClass(Workspace.this, SymbolSearch.class);
            i.putExtra("CurrentWatch", MarketWatchFragment.selectedWatch);
            String watchType = "";
            // Reads WATCHTYPE for the selected watch with user code '1'. The watch id is escaped
            // as an SQL string, the last row found wins, and an empty string is passed when there
            // is no row.
            for (HashMap<String, String> row : dataHelper.selectRows("WATCH", "USERCODE='1' AND WATCHID=" + DatabaseUtils.sqlEscapeString(String.valueOf(MarketWatchFragment.selectedWatch)), new String[]{
                    "WATCHTYPE"}, null)) {
                watchType = row.get("WATCHTYPE");
            }
            i.putExtra("CurrentWatchType", watchType);
            i.putExtra("Mode", SymbolSearch.ADD_TO_WATCH);
            startActivity(i);
            return true;
        }

        if (item.getItemId() == DropDownMenu.MARKET_STATUS.value()) {

            Intent i = new Intent().setClass(Workspace.this, MarketStatusView.class);
            startActivity(i);
            return true;

        }

        if (item.getItemId() == DropDownMenu.LOGOUT.value()) {
            MessageHandler.showMessage(MessageHandler.LOGOUT_CONFIRMATION, LocaleMsgs.str[264]);

            return true;
        }

        if (item.getItemId() == DropDownMenu.EXIT.value()) {

            MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);
            return true;
        }

        if (item.getItemId() == DropDownMenu.CHANGE_PASSWORD.value()) {

            Intent i = new Intent(Workspace.this, ChangePassword.class);
            startActivity(i);
            return true;
        }


        // Show and Hide both go to the same toggle, which flips the strip state and the isHide
        // flag.
        if (item.getItemId() == DropDownMenu.SHOW_MENU.value() || item.getItemId() == DropDownMenu.HIDE_MENU.value()) {

            tabWidgetControl();
            return true;
        }

        // Call Us switches to the call tab by its tag instead of opening the call popup.
        if (item.getItemId() == DropDownMenu.CALL_US.value()) {
            tabHost.setCurrentTabByTag("callus");
            return true;
        }

        if (item.getItemId() == DropDownMenu.PROVISIONAL_LEDGER.value()) {

            Intent i = new Intent(Workspace.this, ProvisionalLedger.class);
            startActivity(i);
            return true;
        }

        if (item.getItemId() == DropDownMenu.FUND_TRANSFER.value()) {
            Intent i = new Intent(Workspace.this, Payin.class);
            startActivity(i);
            return true;
        }

        if (item.getItemId() == DropDownMenu.TOP_GAINERS_LOSERS.value()) {
            Intent i = new Intent(Workspace.this, TopGainersLosers.class);
            startActivity(i);
        }

        return true;
    }

    /**
     * Keeps the new fix and a formatted time only while the GPS provider is enabled; fixes that
     * arrive with GPS off are dropped.
     */
    @Override
    public void onLocationChanged(Location location) {

        // getting GPS status
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {


            mCurrentLocation = location;
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

        }
    }

    /**
     * On API 23+ this needs the fine location permission, while older versions skip the check. It
     * takes the last known fix, geocodes one address, and stores "/lat=<lat>|lon=<lon>" in
     * User.userAddress and in PrefSaveUserLoc. For example, 12.5 and 77.25 give
     * "/lat=12.5|lon=77.25".
     */
    public void updateUserAddress() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                    if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Location mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (mLocation != null) {
                            Locale locale = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                locale = getResources().getConfiguration().getLocales().get(0);
                            } else {
                                locale = getResources().getConfiguration().locale;
                            }
                            Geocoder gcd = new Geocoder(this, locale);
                            List<Address> addresses = gcd.getFromLocation(mLocation
                                    .getLatitude(), mLocation.getLongitude(), 1);
                            Address address1 = addresses.get(0);
                            String country1 = addresses.get(0).getAddressLine(0);
                            String adminArea1 = addresses.get(0).getLocality();
                            String subLocality1 = addresses.get(0).getAdminArea();
                            String countryName1 = addresses.get(0).getCountryName();
                            String postalCode1 = addresses.get(0).getPostalCode();
                            String knowNAme1 = addresses.get(0).getFeatureName();
                            String strLatitude = "lat=" + String.valueOf(mLocation.getLatitude());
                            String strLongitude = "lon=" + String.valueOf(mLocation.getLongitude());
                            // Of the geocoded fields, only latitude and longitude go into the
                            // stored string.
                            User.userAddress = "/" + strLatitude + "|" + strLongitude;
                            SharedPreferences preferences = getSharedPreferences("PrefSaveUserLoc", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("savedUserLatLng", User.userAddress);
                            editor.apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {


                    Location mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (mLocation != null) {

                        Locale locale = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            locale = getResources().getConfiguration().getLocales().get(0);
                        } else {
                            locale = getResources().getConfiguration().locale;
                        }
                        Geocoder gcd = new Geocoder(this, locale);
                        List<Address> addresses = gcd.getFromLocation(mLocation
                                .getLatitude(), mLocation.getLongitude(), 1);
                        Address address1 = addresses.get(0);
                        String country1 = addresses.get(0).getAddressLine(0);
                        String adminArea1 = addresses.get(0).getLocality();
                        String subLocality1 = addresses.get(0).getAdminArea();
                        String countryName1 = addresses.get(0).getCountryName();
                        String postalCode1 = addresses.get(0).getPostalCode();
                        String knowNAme1 = addresses.get(0).getFeatureName();
                        String strLatitude = "lat=" + String.valueOf(mLocation.getLatitude());
                        String strLongitude = "lon=" + String.valueOf(mLocation.getLongitude());
                        User.userAddress = "/" + strLatitude + "|" + strLongitude;
                        SharedPreferences preferences = getSharedPreferences("PrefSaveUserLoc", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("savedUserLatLng", User.userAddress);
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * When the client connects with GPS enabled, starts periodic updates and then stores the last
     * known position in the same format as updateUserAddress. Exceptions are printed.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= 23) {

            } else {

            }
        }

        try {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                startLocationUpdates();



                // getLastLocation may return null, for example when no fix has been obtained yet,
                // and then nothing is stored.
                Location mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mLocation != null) {

                    Locale locale = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locale = getResources().getConfiguration().getLocales().get(0);
                    } else {
                        locale = getResources().getConfiguration().locale;
                    }
                    Geocoder gcd = new Geocoder(this, locale);
                    List<Address> addresses = gcd.getFromLocation(mLocation
                            .getLatitude(), mLocation.getLongitude(), 1);
                    Address address1 = addresses.get(0);
                    String country1 = addresses.get(0).getAddressLine(0);
                    String adminArea1 = addresses.get(0).getLocality();
                    String subLocality1 = addresses.get(0).getAdminArea();
                    String countryName1 = addresses.get(0).getCountryName();
                    String postalCode1 = addresses.get(0).getPostalCode();
                    String knowNAme1 = addresses.get(0).getFeatureName();
                    String strLatitude = "lat=" + String.valueOf(mLocation.getLatitude());
                    String strLongitude = "lon=" + String.valueOf(mLocation.getLongitude());
                    User.userAddress = "/" + strLatitude + "|" + strLongitude;
                    SharedPreferences preferences = getSharedPreferences("PrefSaveUserLoc", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("savedUserLatLng", User.userAddress);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * From API 23, updates are requested only if fine location has been granted at runtime. Below
     * 23 the request is made directly, since permissions there are granted at install time.
     */
    protected void startLocationUpdates() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);
            }
        } else {

            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Paired with disconnect in onStop. onConnected then starts location updates, and onResume
     * restarts them while connected.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }

    /**
     * Registers the workspace and context with the market data controller again, resends
     * subscriptions when the force-subscribe preference is set, restarts location updates if
     * connected, binds MessageHandler to this activity, resumes the embedded tabs and updates the
     * drawer for a logged-in user.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            MDSMessageController messageController = MDSMessageController.getInstance();

            // The controller may have lost its workspace reference, so it is set again only when
            // it is missing.
            if (messageController.getWorkSpace() == null)
                messageController.setWorkSpace(this);
            messageController.checkandsetcontext(getApplicationContext());
            boolean isForceSubscribed = PreferenceHelper.getInstance(this).getSharedPreferenceBoolean(PreferenceHelper.KEY_FORCE_SUBSCRIBE, false);

            if (isForceSubscribed) {
                messageController.sendSubcribeMessageWhenPollingResumes();
            }
        } catch (Exception e) {
        }

        try
        {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                    startLocationUpdates();
            }
        }
        catch (Exception e) {
        }

        MessageHandler.setMainContext(this);
        MessageHandler.bindDisplayContext(this);
        try {
            if (mLocalActivityManager != null) {
                mLocalActivityManager.dispatchResume();
            }
            if (User.getInstance().loggedIn) {
                drawerFragment.addLogout();
                drawerFragment.updateUserName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Publishes this activity as the shared workspace on every resume, so the latest instance
        // replaces any earlier one.
        WorkSpaceInstance.getInstance();
        WorkSpaceInstance.workspace = this;
    }

    /**
     * Locks portrait until onConfigurationChanged or another call changes the orientation.
     */
    public void changeOrientationToPort() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void changeOrientationToLand() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Does not call super, so no view, fragment or embedded-activity state is written, and
     * dispatchCreate in onCreate gets nothing restored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {


    }

    /**
     * Stops location updates so they do not run in the background, then pauses the embedded tabs,
     * passing isFinishing().
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mLocalActivityManager can be null if onCreate ended before creating it.
        if (mLocalActivityManager != null)
            mLocalActivityManager.dispatchPause(isFinishing());
    }

    /**
     * Disconnects the client built in onCreate; onStart connects it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * A failed Play services connection is ignored, and mGoogleApiClient stays unconnected.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }


    /**
     * Reads the first entry of "result". If a record with the same TradeCode and BatchNo is
     * stored, it is replayed according to its stored frequency. Otherwise the notice is inserted
     * and shown according to its own FrequencyType. "Once" shows nothing on replay, and
     * "OnceDaily" shows only if the stored date is not today.
     */
    @Override
    public void handlePopupSucessResponse(String message) {
        Log.e(TAG, "handlePopupSucessResponse: " + message);

        // Set as soon as any reply arrives, before it is parsed.
        isShowPopup = false;
        Timer timer = new Timer();
        try {
            JSONObject jObject = new JSONObject(message);
            JSONArray jArray = jObject.optJSONArray("result");
            // No notice for this client: nothing to read or show.
            if (jArray == null || jArray.length() == 0) return;
            JSONObject jObject1 = jArray.optJSONObject(0);
            // getString and getInt throw JSONException when a key is missing. The outer catch then
            // prints it, and nothing is stored or shown.
            final String ValidTill = jObject1.getString("ValidTill");
            final String ShowPage = jObject1.getString("ShowPage");
            final String ImageUrl = jObject1.getString("ImageUrl");
            final String BatchNo = jObject1.getString("BatchNo");
            final String Remark = jObject1.getString("Remark");
            final String MsgLink = jObject1.getString("MsgLink");
            final String caption = jObject1.getString("caption");
            final String TradeCode = jObject1.getString("TradeCode");
            final String FrequencyType = jObject1.getString("FrequencyType");
            // Minutes between repeats: an Interval of 5 gives 5 * 60000 = 300 000 ms.
            final int interval = jObject1.getInt("Interval");
            SharedPreferences.Editor e = pref.edit();

            if (jArray != null && jArray.length() != 0) {


                Cursor cursor = null, c = null;
                try {
                    // The first cursor is used only for its row count; the second query gives a
                    // fresh cursor to walk through. Both are closed in finally.
                    cursor = dataHelper.getsiglePopupData(TradeCode, BatchNo);

                    if (cursor.getCount() > 0) {
                        c = dataHelper.getsiglePopupData(TradeCode, BatchNo);
                        if (c.moveToFirst()) {
                            while (!c.isAfterLast()) {

                                // Column 7 of the stored row holds the frequency type and column 8
                                // the interval. The remaining columns are passed to alertkot in
                                // the order it takes them.
                                if (c.getString(7).equalsIgnoreCase("Once")) {

                                } else if (c.getString(7).equalsIgnoreCase("EveryLogin")) {
                                    alertkot(c.getString(1), c.getString(9), c.getString(2), c.getString(0), c.getString(3), c.getString(5), c.getString(4), 0, c.getString(7), Integer.parseInt(c.getString(8)));
                                } else if (c.getString(7).equalsIgnoreCase("Repeat")) {
                                    alertkot(c.getString(1), c.getString(9), c.getString(2), c.getString(0), c.getString(3), c.getString(5), c.getString(4), 0, c.getString(7), Integer.parseInt(c.getString(8)));
                                    // The task posts itself again after each run, so the notice
                                    // repeats every interval minutes until onDestroy removes the
                                    // latest runnable from the handler.
                                    handler.postDelayed(runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            alertkot(ValidTill, ShowPage, ImageUrl, BatchNo, Remark, MsgLink, caption, 0, FrequencyType, interval);
                                            handler.postDelayed(runnable, interval * 60000);
                                        }
                                    }, interval * 60000);

                                } else if (c.getString(7).equalsIgnoreCase("OnceDaily")) {


                                    // Compares column 10 with today's day-month-year string. When
                                    // they differ, the notice is shown and the stored date is
                                    // updated, so it shows at most once per day.
                                    if (!c.getString(10).equalsIgnoreCase(getcurrentDateAndTime())) {
                                        alertkot(c.getString(1), c.getString(9), c.getString(2), c.getString(0), c.getString(3), c.getString(5), c.getString(4), 0, c.getString(7), Integer.parseInt(c.getString(8)));
                                        dataHelper.updateSelected("OnceDailyShown", getcurrentDateAndTime(), c.getString(6), BatchNo);
                                    }
                                }

                                c.moveToNext();
                            }
                        }
                    } else {
                        // For a new "Once" notice the record is inserted with OnceShown, and later
                        // replies replay it as Once, which shows nothing.
                        if (FrequencyType.equalsIgnoreCase("Once")) {

                            isShown = "OnceShown";
                            alertkot(ValidTill, ShowPage, ImageUrl, BatchNo, Remark, MsgLink, caption, 0, FrequencyType, interval);
                            dataHelper.insertPopupData(BatchNo, ValidTill, ImageUrl, Remark, caption, MsgLink, TradeCode, FrequencyType, String.valueOf(interval), isShown, "");
                        } else if (FrequencyType.equalsIgnoreCase("EveryLogin")) {

                            isShown = "EveryLoginShown";
                            dataHelper.insertPopupData(BatchNo, ValidTill, ImageUrl, Remark, caption, MsgLink, TradeCode, FrequencyType, String.valueOf(interval), isShown, "");
                            alertkot(ValidTill, ShowPage, ImageUrl, BatchNo, Remark, MsgLink, caption, 0, FrequencyType, interval);
                        } else if (FrequencyType.equalsIgnoreCase("Repeat")) {

                            isShown = "RepeatShown";
                            dataHelper.insertPopupData(BatchNo, ValidTill, ImageUrl, Remark, caption, MsgLink, TradeCode, FrequencyType, String.valueOf(interval), isShown, "");
                            alertkot(ValidTill, ShowPage, ImageUrl, BatchNo, Remark, MsgLink, caption, 0, FrequencyType, interval);
                            // Same self-rescheduling task as the replay case: it is stored in
                            // runnable so onDestroy can cancel it.
                            handler.postDelayed(runnable = new Runnable() {
                                @Override
                                public void run() {
                                    alertkot(ValidTill, ShowPage, ImageUrl, BatchNo, Remark, MsgLink, caption, 0, FrequencyType, interval);
                                    handler.postDelayed(runnable, interval * 60000);
                                }
                            }, interval * 60000);

                        } else if (FrequencyType.equalsIgnoreCase("OnceDaily")) {

                            isShown = "OnceDailyShown";
                            // Only OnceDaily stores today's date at insertion, which the replay
                            // branch compares against next time.
                            dataHelper.insertPopupData(BatchNo, ValidTill, ImageUrl, Remark, caption, MsgLink, TradeCode, FrequencyType, String.valueOf(interval), isShown, getcurrentDateAndTime());
                            alertkot(ValidTill, ShowPage, ImageUrl, BatchNo, Remark, MsgLink, caption, 0, FrequencyType, interval);
                        }
                    }


                } catch (Exception ex) {
                    Log.d(TAG, "handlePopupSucessResponse: " + ex);
                } finally {
                    if (cursor != null)
                        cursor.close();
                    if (c != null)
                        c.close();
                }

            }


        } catch (JSONException ex) {
            // Malformed JSON is printed and no notice is shown.
            ex.printStackTrace();

        }

    }

    /**
     * Error replies to the popup request are ignored, so no notice appears.
     */
    @Override
    public void handlePopupErrorResponse(String message) {

    }


    /**
     * Starts the floating view service only while the user's birthday flag is set; both the
     * overlay result and onCreate come through here.
     */
    private void initializeView() {
        if (User.getInstance().birthday) {
            startService(new Intent(this, FloatingViewService.class));
        }
    }

    /**
     * The phone case sets the user agent and logs in again when granted; after the second denial
     * it sends the user to app settings and finishes. For the location and storage request, only
     * the first result, location, is checked before updateUserAddress runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            switch (requestCode) {

                // An empty grantResults, as happens when the request is cancelled, counts as a
                // denial.
                case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0

                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        User.getInstance().ua = Utils.getAndroidUserAgent(Workspace.this);
                        mdsLogin();

                    } else {
                        // The count lives in a field, so it resets when the activity is recreated.
                        denyCountPhone++;
                        if (denyCountPhone >= 2) {
                            //If denied more than once, show a message and redirect to settings.
                            Toast.makeText(Workspace.this, "Phone permission is required for the operation of this app! Please enable the Phone permission in Settings and relaunch the app!", Toast.LENGTH_LONG).show();
                            startInstalledAppDetailsActivity(Workspace.this);
                            finish();

                        } else {

                            if (android.os.Build.VERSION.SDK_INT < 23) {

                            } else {
                                if (ContextCompat.checkSelfPermission(Workspace.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                                }
                            }
                        }
                    }
                    break;

                }
                case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION_AND_WRITE_EXTERNAL_STORAGE: {

                    if(grantResults.length >0 &&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                       updateUserAddress();
                        }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function is used for opening settings screen for our application when user not granted permission
     *
     * @param activity: pass the current activity there
     */
    public static void startInstalledAppDetailsActivity(final Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK lets any activity start the settings screen, and NO_HISTORY with
        // EXCLUDE_FROM_RECENTS keeps that screen out of the back stack and the recent apps list.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(i);
    }

    /**
     * Selects the trading ideas tab by its tag, so it works in both tab orders. If the layout has
     * no tab host, nothing happens.
     */
    private void loadTradingIdea() {
        try {
            TabHost tabHostNew = (TabHost) findViewById(android.R.id.tabhost);
            if (tabHostNew != null) {
                tabHostNew.setCurrentTabByTag("tradingideas");
            }
        } catch (Exception e) {
            Log.d("error1", e.toString());
        }

    }

    /**
     * Selects the push message tab by tag; onCreate calls it when a non-empty messageTag arrives.
     */
    public void loadActivityPushMessage() {
        try {
            TabHost tabHostNew = (TabHost) findViewById(android.R.id.tabhost);
            if (tabHostNew != null) {
                tabHostNew.setCurrentTabByTag("showpushmessage");
            }
        } catch (Exception e) {
            Log.d("error1", e.toString());
        }

    }

    /**
     * Selects the home tab by tag; exceptions are logged.
     */
    public void loadMarketWatch() {

        try {
            TabHost tabHostNew = (TabHost) findViewById(android.R.id.tabhost);
            if (tabHostNew != null) {
                tabHostNew.setCurrentTabByTag("home");
            }
        } catch (Exception e) {
            Log.d("error1", e.toString());
        }

    }

    /**
     * Selects a tab by the tag showlivevideo; exceptions are logged.
     */
    public void loadActivityLiveVideo() {

        try {
            TabHost tabHostNew = (TabHost) findViewById(android.R.id.tabhost);
            if (tabHostNew != null) {
                tabHostNew.setCurrentTabByTag("showlivevideo");
            }
        } catch (Exception e) {
            Log.d("error1", e.toString());
        }

    }

    /**
     * Returns only the date, as two-digit day, two-digit month and four-digit year joined by
     * dashes in the default locale. Popup records are stored and compared as text in this format.
     */
    public static String getcurrentDateAndTime() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c);
        return formattedDate;

    }

    /**
     * Does nothing without a network connection. If today is after validTill, the stored record is
     * deleted instead of shown. Otherwise a dialog is built: an image notice is shown once Glide
     * delivers the image, and a text-only notice is shown at once. Repeat notices close themselves
     * after 20 seconds.
     */
    private void alertkot(String validTill, String showpage, String imageUrl, final String batchNo, String remark, final String msglink, String caption, int option, final String type, final int interval) {
        try {

            if (isNetworkConnected()) {

                // compareDates returns false when today comes after validTill or a date fails to
                // parse, so an unreadable date also deletes the record.
                if (!compareDates(getcurrentDateAndTime(), validTill)) {

                    Log.e(TAG, "alertkot: Not valid");
                    dataHelper.deleteSingleentry(User.getInstance().userName, batchNo);
                } else {
                    final ElegantDialog elegantDialog = new ElegantDialog(Workspace.this)
                            .setTitleIconBackgroundColor(ContextCompat.getColor(Workspace.this, R.color.option_chain_white_subheader_bg))
                            .setBackgroundTopColor(ContextCompat.getColor(Workspace.this, R.color.option_chain_white_subheader_bg))
                            .setBackgroundBottomColor(Color.WHITE)
                            .setCanceledOnTouchOutside(true)
                            .setTitleHidden(false)
                            .setElegantActionClickListener(new ElegantActionListeners() {
                                @Override
                                public void onPositiveListener(ElegantDialog elegantDialog) {

                                }

                                @Override
                                public void onCancelListener(DialogInterface dialogInterface) {

                                }

                                @Override
                                public void onNegativeListener(ElegantDialog elegantDialog) {

                                }

                                @Override
                                public void onGotItListener(ElegantDialog elegantDialog) {

                                }
                            });

                    elegantDialog.show();

                    View dialogContentView = elegantDialog.getCustomView();
                    if (elegantDialog.getTitleIconView() != null) {
                        // Image URLs arrive URL-encoded and are decoded before loading; an empty
                        // one is left as it is.
                        if (!imageUrl.isEmpty()) {
                            imageUrl = java.net.URLDecoder.decode(imageUrl, "UTF-8");
                        }
                        // Skipping the memory cache makes each repeat of a notice load the image
                        // again. The dialog is shown only from onResourceReady, after the image is
                        // set.
                        Glide.with(Workspace.this)
                                .load(imageUrl)
                                .apply(new RequestOptions().dontAnimate().skipMemoryCache(true)).into(new CustomTarget<Drawable>() {

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                elegantDialog.getwebview().setImageDrawable(resource);
                                elegantDialog.showDialog();

                                // Only Repeat notices schedule the 20 000 ms dismiss on handlers,
                                // so the next repeat does not find the old dialog still open.
                                if (type.equals("Repeat")) {
                                    handlers.postDelayed(runnable1 = new Runnable() {
                                        @Override
                                        public void run() {
                                            elegantDialog.dismiss();

                                        }
                                    }, 20000);

                                }
                            }

                            // If Glide clears the load, the dialog is dismissed so it does not
                            // stay without its image.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                elegantDialog.dismiss();
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }

                        });

                        // An empty caption shows the title "Info".
                        if (caption.equals("")) {
                            elegantDialog.getTitleTextView().setText("Info");
                        } else {
                            elegantDialog.getTitleTextView().setText(caption);
                        }
                        elegantDialog.getTitleTextView().setTextColor(ContextCompat.getColor(Workspace.this, com.mirarel.hello_geojit.R.color.white));
                        // The remark is URL-decoded for display.
                        elegantDialog.getContentTextView().setText(java.net.URLDecoder.decode(remark, "UTF-8"));
                        elegantDialog.getContentTextView().setTextColor(ContextCompat.getColor(Workspace.this, com.mirarel.hello_geojit.R.color.white));
                        elegantDialog.getPositiveButtonIconView().setImageResource(R.drawable.ic_tick);
                        elegantDialog.getPositiveButtonIconView().setColorFilter(Color.BLACK);
                        elegantDialog.getPositiveButtonTextView().setText("yes");
                        elegantDialog.getNegativeButtonIconView().setImageResource(R.drawable.ic_close);
                        elegantDialog.getNegativeButtonIconView().setColorFilter(Color.BLACK);
                        elegantDialog.getNegativeButtonTextView().setText("no");
                        elegantDialog.getGotItButtonIconView().setImageResource(R.drawable.ic_close);
                        elegantDialog.getGotItButtonIconView().setColorFilter(Color.BLACK);
                        elegantDialog.getGotItButtonTextView().setText("def");
                        elegantDialog.getdismiss().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                elegantDialog.dismiss();

                            }
                        });

                        // With an empty link the image has no click action; otherwise tapping it
                        // opens the link and closes the dialog.
                        if (msglink.equals("")) {
                            Log.e(TAG, "alertkot: Msg link is empty");

                        } else {

                            elegantDialog.getwebview().setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent intent = null;
                                    try {
                                        String decodedLink = URLDecoder.decode(msglink, "UTF-8");
                                        if (isBrokerLink(Uri.parse(decodedLink))) {
                                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedLink + (decodedLink.contains("?") ? "&" : "?") + "userCode=" + User.getInstance().userName + "&sessionId=" + User.getInstance().sessionId));
                                        } else {
                                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedLink));
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }


                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Tries a fixed browser package first. If it is not installed,
                                    // ActivityNotFoundException leads to retrying with no package,
                                    // so any app that can view the link handles it.
                                    intent.setPackage("com.android.chrome");

                                    try {
                                        startActivity(intent);

                                    } catch (ActivityNotFoundException ex) {

                                        intent.setPackage(null);
                                        startActivity(intent);

                                    }
                                    elegantDialog.dismiss();
                                }

                            });


                        }

                        // Text-only notices, with no image URL and a non-empty remark, are shown
                        // here, because onResourceReady never runs for them.
                        if (imageUrl.isEmpty() && !remark.isEmpty()) {

                            elegantDialog.showDialog();

                            if (type.equals("Repeat")) {
                                handlers.postDelayed(runnable1 = new Runnable() {
                                    @Override
                                    public void run() {
                                        elegantDialog.dismiss();

                                    }
                                }, 20000);

                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.d(TAG, "alertkot: " + e);
        }
    }

    /**
     * True only when there is an active network and it reports connected; a null active network
     * gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    /**
     * Accepts only http or https links whose host, lowercased with Locale.US, equals the broker
     * domain or ends with a dot followed by it. So sub.domain matches, while a host that only ends
     * in the same letters without the dot does not.
     */
    private static boolean isBrokerLink(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("my.acmebroker.example") || host.endsWith(".my.acmebroker.example");
    }

    /**
     * Returns true when str1 is on or before str2, and false when it is after or when either
     * string does not parse as day-month-year. For example, the 10th against the 12th of the same
     * month gives true.
     */
    public boolean compareDates(String str1, String str2) {
        try {
            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
            java.util.Date dateObj1 = curFormater.parse(str1);
            java.util.Date dateObj2 = curFormater.parse(str2);
            System.out.println("Date1" + curFormater.format(dateObj1));
            System.out.println("Date2" + curFormater.format(dateObj2));
            System.out.println();

            // after is checked before before and equals, so the order of the checks decides
            // nothing beyond these three cases.
            if (dateObj1.after(dateObj2)) {
                System.out.println("Date1 is after Date2");
                return false;
            }

            if (dateObj1.before(dateObj2)) {
                System.out.println("Date1 is before Date2");
                return true;
            }

            if (dateObj1.equals(dateObj2)) {
                System.out.println("Date1 is equal Date2");
                return true;
            }

            System.out.println();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the bitmap as PNG to profile.jpg in the app's private imageDir and returns the
     * directory path, not the file path. The quality value 100 has no effect for PNG.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // path to the app's private imageDir
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Reads profile.jpg from the same private directory as saveToInternalStorage and returns null
     * if the file does not exist.
     */
    private Bitmap loadImageFromStorage() {

        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            // path to the app's private imageDir
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File f = new File(directory.toString(), "profile.jpg");
            Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
            return b;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Implemented by screens that want to hear about orientation changes; registered through
     * setOnConfigListener.
     */
    public interface OnConfigChange {
        public void orientationChange();
    }

    /**
     * Implemented by screens that react when the tab strip is shown or hidden; registered through
     * setOnTabWidgetHide.
     */
    public interface OnTabWidgetHide {
        public void tabHide();
    }
}
