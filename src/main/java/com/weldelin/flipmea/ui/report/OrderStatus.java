/*
 * Shows the user's order book as a swipeable list and lets the user modify, cancel, cancel-all,
 * filter, refresh or screenshot it. sendRequest asks OMSMessageController for the order status;
 * the reply arrives through handleOrderStatusData, and update() then rebuilds the screen on the UI
 * thread. addOrderStatusData turns each response row into an Order in orders[] and an
 * OrderStatusItem in orderStatList, both at the same index. formatData then links bracket-order
 * legs and colors their rows. Every user action resolves selectedIndex through getSelectedOrder,
 * which also stores the order as the Workspace active order before another screen starts. The
 * first flag decides whether initialize rebuilds the list.
 */
package com.weldelin.flipmea.ui.report;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.rumi.markets.MarketsActivity;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.SecurityInfo;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.CustomAlertMenu;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.ui.fragments.OrderStatusFilterFragment;
import com.weldelin.flipmea.ui.order.ConfirmCancellAllOrder;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.LockDialog;
import com.weldelin.flipmea.util.OnMenuItemClickedListener;
import com.weldelin.flipmea.util.ProductType;
import com.weldelin.flipmea.util.SwipyRefreshLayout;
import com.weldelin.flipmea.util.SwipyRefreshLayoutDirection;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.enums.OrderStatusContextMenuItems;

import conf.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The activity is registered as the OMS message source, the tab-hide callback, the market-data and
 * instrument-state listener, the filter drawer's close listener, the swipe-menu and
 * pull-to-refresh listener, and the Workspace menu listener. Each interface routes one kind of
 * event into the methods below.
 */
public class OrderStatus extends FlipMeActivity implements MessageSource, Workspace.OnTabWidgetHide, Instrument.MbpUpdateListener, OrderStatusFilterFragment.OnDrawerClosedListener, SwipeMenuClickListener, SwipyRefreshLayout.OnRefreshListener, OnMenuItemClickedListener, Instrument.StateChangeListener {
    public static final String TAG = "OrderStatus";
    /**
     * The numeric PRICECONDITION value indexes this array directly, so 2 shows "LMT". A value
     * above 6 throws inside the parsing loop, and that ends the build.
     */
    public static final String[] PRICE_CONDITIONS = {"", "MKT", "LMT", "STL", "SLM", "", ""};
    /**
     * Used when the screen is online: a row's STATUS number indexes this array to get the text
     * that is shown, matched against the filter set and compared with "CONF", "PEXE" or "EXE"
     * elsewhere. Entries 0 to 12 come from localized strings.
     */
    public static final String[] ONLINE_ORDER_STATUS = {LocaleMsgs.str[265], LocaleMsgs.str[266], LocaleMsgs.str[267], LocaleMsgs.str[268], LocaleMsgs.str[269], LocaleMsgs.str[270], LocaleMsgs.str[271], LocaleMsgs.str[272], LocaleMsgs.str[273], LocaleMsgs.str[274], LocaleMsgs.str[275], LocaleMsgs.str[276], LocaleMsgs.str[277], "", "", "SAVED", "", "", "", "", "DELETED", "", " "};
    public static final String[] TIME_CONDITIONS = {"DAY", "IOC", "EOD"};
    /**
     * Offline counterpart of ONLINE_ORDER_STATUS, indexed by the same STATUS number. Index 15
     * ("SAVED") is the only status an offline order may be modified in.
     */
    public static final String[] OFFLINE_ORDER_STATUS = {"ALL", "PEND", "SE", "CONF", "EXE", "PEXE", "PEXECAN", "CAN", "REJ", "CLBV", "PECLBV", "SOTR", "OPEN", null, null, "SAVED", "QUEUED", "SEND", "OMS_REJECT", "ORDER_REPLY_TIME_OUT", "DELETED"};
    /**
     * Both cancel-all paths rebuild this list just before ConfirmCancellAllOrder is started.
     */
    public static List<Order> orderList;
    public static int filter = 0;
    /**
     * Set by handleOrderStatusData and cleared by addOrderStatusData on the UI thread. Because the
     * two may run on different threads, volatile makes the write visible to the reader.
     */
    private volatile boolean dataReceived;
    /**
     * Latest OMS reply. Each element is a Hashtable of string fields keyed by names such as
     * "STATUS" or "ORDERID".
     */
    private com.weldelin.flipmea.util.ArrayList orderStatusResponseData;
    /**
     * Instrument cache keyed by the venue index joined to the scrip code, so venue 2 with code
     * "500" gives key "2500". It is emptied on every rebuild, and destroyInstruments walks it to
     * unsubscribe.
     */
    private Hashtable instruments;
    FloatingActionButton btnRejection,btnRefresh;
    /**
     * Row models for the adapter. Position i here always describes orders[i], and getSelectedOrder
     * and formatData rely on that.
     */
    List<OrderStatusItem> orderStatList;
    /**
     * Groups list items by instrument mapKey. Only rows outside the simple segment-1 branch of
     * addOrderStatusData are added.
     */
    Map<String, List<OrderStatusItem>> instrumentMap;
    /**
     * Sized to the number of response rows. Rows skipped by the filter leave trailing null slots,
     * so length can exceed orderStatList.size().
     */
    Order[] orders;
    /**
     * Chosen in initialize from the "menu" intent extra, the same extra that sets isOnline. It
     * picks the status table and the modify rules.
     */
    private boolean onlineOrderStatus;
    private TextView os_tv;
    private View layout;
    ProgressDialog progressDialog;
    private RelativeLayout rl_fabBckgrnd;// rl_fabBckgrnd to disable touch events
    private int MENU_ITEMS = 2;
    private int columnShown = 0;
    private boolean isOnline = true;
    private FloatingActionsMenu fab;
    private FloatingActionButton fabFilter, fabCancelAll;
    private DrawerLayout drawer;
    private OrderStatusFilterFragment filterFragment;
    private Toolbar toolbar;
    /**
     * Row index set by touches, clicks, the context menu and the swipe menu. ListView returns -1
     * when a touch is not on a row, and getSelectedOrder then yields null.
     */
    private int selectedIndex;
    private SwipyRefreshLayout swipeRefreshLayout;
    private boolean isRefresh;
    /**
     * When false, initialize returns at once. Screens opened by row taps set it to false so that
     * returning to this activity does not rebuild the list; onResume sets it back to true after
     * calling initialize.
     */
    boolean first;
    /**
     * Status texts a row must match to be shown online. The default is PEXE, CONF and SAVED, and
     * the filter drawer replaces the set. Filtering is skipped when the set is empty or its first
     * iterated element is "ALL".
     */
    private Set<String> filters = new HashSet<>();
    OrderStatusSwipeAdapter adapter;
    private ListView orderStatusListView;
    private ArrayList<String> options;
    private LockDialog lockDialog;

    /**
     * Head item of the OCO order being cancelled or modified: the first list row with the order's
     * transId, with its leg 1 and leg 2 rows attached.
     */
    private OrderStatusItem OcoLegs;
    private int xPosition;
    private int yPosition;

    /**
     * Reached on return from the filter screen, which is started with request code 0. The request
     * is resent for any result, and initialize rebuilds the list only if first is still true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        sendRequest();
        initialize();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);
    }

    /**
     * Only views, the default filters, the floating buttons and the drawer are set up here.
     * initialize waits for onResume because it reads lockDialog, which is created there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderstatus);
        layout = findViewById(R.id.os_img);
        os_tv = findViewById(R.id.empty);
        orderStatusListView = findViewById(R.id.orderstatuslist);
        orderStatusListView.setEmptyView(os_tv);
        rl_fabBckgrnd = findViewById(R.id.rl_fabBck);
        rl_fabBckgrnd.setEnabled(false);
        // Default status filters
        filters.add("PEXE");
        filters.add("CONF");
        filters.add("SAVED");
        // Makes the first onResume build the list and send the request.
        first = true;
        // The "menu" extra defaults to true, which selects the online order book; false shows the
        // offline book.
        isOnline = getIntent().getBooleanExtra("menu", true);
        // manageFAB must run before initializeNavigationDrawer, which hides fab in offline mode
        // and needs it to exist.
        manageFAB();
        initializeNavigationDrawer();
        Workspace.setOnMenuItemClickedListener(this);
    }

    /**
     * A touch-down outside an expanded floating menu collapses it. The event is still passed on,
     * so the same tap also reaches the view under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && fab.isExpanded()) {
            Rect rect = new Rect();
            fab.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                fab.collapse();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Initializes the order status list and its listeners and sends the request message.
     */
    private void initialize() {
        // The rest of the method runs only while first is true, so callers that must force a
        // rebuild set first to true beforehand or rely on onResume having done so.
        if (!first) {
            return;
        }
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setSize(0);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
            }
        });

        // Online mode shows the executed-average-rate column label; offline mode keeps the layout
        // default.
        if (getIntent().getBooleanExtra("menu", true)) {
            String title = getResources().getString(R.string.orderstat);
            ((TextView) findViewById(R.id.os_head)).setText(title);
            setActivityTitle(title);
            ((TextView) findViewById(R.id.os_labelExec)).setText(getResources().getString(R.string.execavgrate));
            onlineOrderStatus = true;
        } else {
            String title = getResources().getString(R.string.offlinestat);
            ((TextView) findViewById(R.id.os_head)).setText(title);
            setActivityTitle(title);
            onlineOrderStatus = false;
        }

        // A fresh list and adapter replace any earlier ones. orders keeps its old contents until
        // the next reply is parsed, but no rows reference it until then.
        orderStatList = new ArrayList<OrderStatusItem>();
        adapter = new OrderStatusSwipeAdapter(this, orderStatList, isOnlineOrderStatus());
        orderStatusListView.setAdapter(adapter);
        adapter.setSwipeMenuItemClickListener(this);
        orderStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                onClickView();
            }
        });
        // Pull-to-refresh is enabled only when the first visible row's top is not above the list's
        // top edge, that is when the list is scrolled to the start or is empty.
        orderStatusListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                try {
                    if (orderStatusListView != null) {
                        View v = orderStatusListView.getChildAt(0);
                        if (v != null) {
                            if (v.getTop() < 0) {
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
        // Records the touch point and the row under it before click or long-press handling runs.
        // Returning false lets the ListView go on handling the touch.
        orderStatusListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                xPosition = (int) event.getX();
                yPosition = (int) event.getY();
                selectedIndex = orderStatusListView.pointToPosition(xPosition, yPosition);

                return false;
            }
        });
        // The request is sent only when a lock pattern is set or the user is logged in. Otherwise
        // the login-success listener set in onResume sends it later.
        if (lockDialog.isPatternSet() || User.getInstance().loggedIn)
        {
            showProgress();
            sendRequest();
        }
        // Both maps start empty for each rebuild, so cached instruments and groups come only from
        // the next reply.
        instruments = new Hashtable();
        instrumentMap = new HashMap<String, List<OrderStatusItem>>();
    }

    /**
     * Any dialog still showing is dismissed first so that two never stack. Cancelling the new
     * dialog with back shows the empty-list message, because no reply may arrive to replace it.
     */
    private void showProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(this, "",
                    getResources().getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            os_tv.setText(getString(R.string.empty_listview_dialogue));
                            os_tv.setVisibility(View.VISIBLE);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity is passed as the message source together with "2" for the online book or "7"
     * for the offline one. Results come back through handleOrderStatusData, handleMessageError,
     * handleMessageInfo or handleOrderStatusError.
     */
    private void sendRequest() {
        if (isOnline) {
            OMSMessageController.getInstance().sendOmsUserOrderStatusRequestMessage(this,"2");

        } else {
            OMSMessageController.getInstance().sendOmsUserOrderStatusRequestMessage(this,"7");


        }
    }

    /**
     * Rebinds the listeners and reloads the order status.
     */
    @Override
    public void onResume() {
        Workspace.setOnMenuItemClickedListener(this);
        MessageHandler.bindDisplayContext(this);
        MessageHandler.setCurrentCxt(this);
        Workspace.setOnTabWidgetHide(this);
        lockDialog = LockDialog.showLockScreen(this);
        initialize();
        first = true;
        os_tv.setVisibility(View.GONE);



        if (isOnline) {
            Workspace.addToStack("orderstatus");
        } else {
            Workspace.addToStack("offlineorderstatus");
        }

        // After a successful unlock only the request is resent. The existing list and adapter are
        // reused and refilled by update().
        lockDialog.setOnLoginSuccessListener(new LockDialog.LoginSuccessListener() {
            @Override
            public void onLogin() {
                sendRequest();
            }
        });

        super.onResume();
    }

    /**
     * The floating menu is collapsed, open swipe rows are closed and the Workspace menu listener
     * is detached so that a backgrounded screen gets no menu events. An exception stops the
     * remaining steps and is only logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            fab.collapse();
            adapter.closeAllItems();
            MessageHandler.setCurrentCxt(null);
            Workspace.setOnMenuItemClickedListener(null);
            LockDialog.dismissPopup();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row index comes from the adapter's row id, which must equal the list position for the
     * orders[] lookup to match. Modify and Cancel appear for non-smart orders that are CONF or
     * PEXE, or for any status offline; Cancel All appears only in the online "menu" mode.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = null;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            selectedIndex = (int) info.id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selectedIndex >= 0) {
            Order selectedOrder = getSelectedOrder();
            if (selectedOrder != null && orderStatusListView != null && !selectedOrder.isSmartOrder()) {
                if (orderStatusListView.getChildCount() > 0
                        && (((OrderStatusItem) orderStatusListView.getItemAtPosition(selectedIndex)).getStatus().equals("CONF") || ((OrderStatusItem) orderStatusListView.getItemAtPosition(selectedIndex)).getStatus().equals("PEXE") || !isOnlineOrderStatus())) {
                    menu.add(0, OrderStatusContextMenuItems.MODIFY.value(), 1, OrderStatusContextMenuItems.getOrderStatusContextItems(OrderStatusContextMenuItems.MODIFY.value()));
                    menu.add(0, OrderStatusContextMenuItems.CANCEL.value(), 2, OrderStatusContextMenuItems.getOrderStatusContextItems(OrderStatusContextMenuItems.CANCEL.value()));
                    if (getIntent().getBooleanExtra("menu", true)) {
                        menu.add(0, OrderStatusContextMenuItems.CANCEL_ALL.value(), 5, OrderStatusContextMenuItems.getOrderStatusContextItems(OrderStatusContextMenuItems.CANCEL_ALL.value()));
                    }
                }
            }
        }
        // Online, a long press that added no actions opens the filter screen instead of an empty
        // menu; otherwise Filter is added as another entry.
        if (isOnlineOrderStatus()) {
            if (!menu.hasVisibleItems()) {
                Intent orderStatusFilter = new Intent(OrderStatus.this, OrderStatusFilter.class);
                orderStatusFilter.putExtra("isSmart", "N");
                startActivityForResult(orderStatusFilter, 0);
            } else {
                menu.add(0, OrderStatusContextMenuItems.FILTER.value(), 3, OrderStatusContextMenuItems.getOrderStatusContextItems(OrderStatusContextMenuItems.FILTER.value()));
            }
        }
    }



    /**
     * Modify and Cancel re-read the selected order so the Workspace active order is current before
     * the next screen opens.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == OrderStatusContextMenuItems.MODIFY.value()) {
            Order selectedOrder = getSelectedOrder();
            if (selectedOrder == null) {
                return false;
            }
            modifyOrder(selectedOrder);
            return true;
        } else if (item.getItemId() == OrderStatusContextMenuItems.CANCEL.value()) {
            Order selectedOrder = getSelectedOrder();
            if (selectedOrder == null) {
                return false;
            }
            cancelOrder(selectedOrder);
            return true;
        } else if (item.getItemId() == OrderStatusContextMenuItems.FILTER.value()) {
            Intent orderStatusFilter = new Intent(OrderStatus.this, OrderStatusFilter.class);
            orderStatusFilter.putExtra("isSmart", "N");
            startActivityForResult(orderStatusFilter, 0);
            return true;
        } else if (item.getItemId() == OrderStatusContextMenuItems.CANCEL_ALL.value()) {
            // Picks cancellable orders with the same status rule as the context menu and skips
            // product type 15. Unlike cancelAllOrders, smart orders are not narrowed to their
            // leg-0 row here. The confirmation screen opens only when something was found.
            orderList = new ArrayList<Order>();
            for (Order order : orders) {

                if (order != null && (order.status.equals("CONF") || order.status.equals("PEXE") || !isOnlineOrderStatus()) && order.productType != 15) {
                    orderList.add(order);
                }
            }
            if (orderList != null && !orderList.isEmpty()) {
                Intent confirmCancellAllOrder = new Intent(this, ConfirmCancellAllOrder.class);
                confirmCancellAllOrder.putExtra("issmart", "N");
                startActivity(confirmCancellAllOrder);
            }
            return false;
        }
        return false;
    }

    private void onLeftToRightSwipe() {

    }

    /**
     * Check the selected order type and navigate accordingly.
     */
    private void onRightToLeftSwipe() {
        Order selectedOrder = getSelectedOrder();
        if (selectedOrder != null && selectedOrder.instrument.isMF()) {
            Workspace.setActiveOrder(new Order(selectedOrder.instrument));
            showSecurityInfoView();
        } else {
            showMultiview();
        }
    }

    /**
     * Multiview activity
     */
    private void showMultiview() {
        // Does nothing offline. Setting first to false keeps the list as it is when the user comes
        // back.
        if (!isOnlineOrderStatus()) {
            return;
        }
        first = false;
        if (getSelectedOrder() == null) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG,
                    LocaleMsgs.str[169]);
        } else {
            Order selectedOrder = getSelectedOrder();
            Workspace.setActiveOrder(selectedOrder);

            Intent multiviewintent = new Intent(this, MultiView.class);
            // The multiview screen receives the instrument plus fixed watch and index values, and
            // "orderstatus" as the context it was opened from.
            multiviewintent.putExtra("selectedInstrument",
                    selectedOrder.instrument);
            multiviewintent.putExtra("CurrentWatch", "0");
            multiviewintent.putExtra("selectedIndex", "0");
            multiviewintent.putExtra("context", "orderstatus");
            startActivity(multiviewintent);
        }
    }

    /**
     * Securityinfo activity
     */
    public void showSecurityInfoView() {
        Intent securityInfoIntent = new Intent().setClass(this,
                SecurityInfo.class);
        securityInfoIntent.putExtra("header", true);
        securityInfoIntent.putExtra("context", TAG);
        startActivity(securityInfoIntent);
    }

    /**
     * OrderDetails activity.
     */
    private void onClickView() {
        // Online only. getSelectedOrder has already stored the tapped order as the Workspace
        // active order when OrderDetails is started, and first is cleared so the list is not
        // rebuilt on return.
        if (!isOnlineOrderStatus()) {
            return;
        }
        first = false;
        if (getSelectedOrder() == null) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG,
                    LocaleMsgs.str[169]);
            Log.d("selectedOrder","null");
        } else {
            startActivity(new Intent(this, OrderDetails.class));
        }
    }

    /**
     * Stores the result as the Workspace active order, or null for a negative index, before
     * returning it. An index past the end of orders throws before that store, so the previous
     * active order stays and null is returned. Trailing unused slots also yield null.
     */
    private Order getSelectedOrder() {
        try {
            if (orders != null) {
                Workspace.setActiveOrder(
                        (selectedIndex >= 0) ? orders[selectedIndex] : null);
                return Workspace.getActiveOrder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isOnlineOrderStatus() {
        return onlineOrderStatus;
    }

    /**
     * Show the error message to user and hide the progress bar
     */
    @Override
    public void handleMessageError(String message) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissProgress();
                os_tv.setText(getString(R.string.empty_listview_dialogue));
                os_tv.setVisibility(View.VISIBLE);
            }
        });

        MessageHandler.showMessage(MessageHandler.TOAST_MSG, message);

    }

    /**
     * Show the info message to user and hide the progress bar
     */
    @Override
    public void handleMessageInfo(final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissProgress();
                if (message.equals("No data found.")) {
                    os_tv.setText(getString(R.string.empty_listview_dialogue));
                    os_tv.setVisibility(View.VISIBLE);
                } else {
                    MessageHandler.showMessage(MessageHandler.TOAST_MSG,
                            message);
                }
            }
        });
    }

    /**
     * Stores the data received from OMS and refreshes the list.
     */
    public void handleOrderStatusData(com.weldelin.flipmea.util.ArrayList arrListOrderStatus) {
        this.orderStatusResponseData = arrListOrderStatus;
        if (arrListOrderStatus.size() < 0) {
            return;
        }
        dataReceived = true;
        update();
    }

    /**
     * Update the list view
     */
    public void update() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                orderStatList.clear();
                adapter.notifyDataSetChanged();
                addOrderStatusData();
                adapter.notifyDataSetChanged();
                formatData();
                dismissProgress();
            }
        });
    }

    /**
     * Builds the orders and list items from the received order status data.
     */
    public boolean addOrderStatusData() {
        if (dataReceived) {
            dataReceived = false;
            Hashtable data;
            com.weldelin.flipmea.util.ArrayList arrayList = orderStatusResponseData;
            int dataCount = arrayList.size();
            // Example: 5 rows with 2 filtered out fill orders[0..2] and leave orders[3] and
            // orders[4] null, matching the 3 list items.
            orders = new Order[dataCount];

            String venueScripCode;
            String inActiveSymbolname;
            String tifDate;
            int venue, venueType, purchaseType;
            int orderCount = 0;
            Order order;
            Instrument instrument;
            String strOrderId, venueCode;
            Object obj;
            for (int n = 0; n < dataCount; n++) {
                OrderStatusItem orderStatusItem = new OrderStatusItem();
                data = (Hashtable) arrayList.elementAt(n);
                obj = data.get("errorCode");
                if (obj != null) {
                    MessageHandler.showMessage(MessageHandler.TOAST_MSG,
                            ("Action failed[" + obj + "]"));
                    return false;
                }

                try {
                    // Status filter
                    if (filters != null && !filters.isEmpty()
                            && !filters.iterator().next().equals("ALL")) {
                        // Only the online path skips rows. Offline the status text is looked up
                        // but every row is kept. A STATUS past the table's end throws and stops
                        // the loop.
                        String statusNO = (String) data.get("STATUS");
                        if (statusNO != null && !statusNO.isEmpty()) {
                            String statusTxt;
                            if (isOnline) {
                                statusTxt = ONLINE_ORDER_STATUS[Integer.parseInt(statusNO)];
                                if (!filters.contains(statusTxt)) {
                                    continue;
                                }
                            } else {
                                statusTxt = OFFLINE_ORDER_STATUS[Integer
                                        .parseInt(statusNO)];
                            }
                        }
                    }

                    venueCode = (String) data.get("VENUECODE");

                    venue = Config.getVenueIndex(venueCode);
                    venueScripCode = (String) data.get("VENUESCRIPCODE");
                    // Order subtype "21" takes its scrip code from SPREADSCRIPCODE. cancelOrder
                    // marks the same subtype as a spread when confirming.
                    try {
                        if (data.get("ORDERSUBTYPE") != null && String.valueOf(data.get("ORDERSUBTYPE")).equalsIgnoreCase("21")) {

                            venueScripCode = (String) data.get("SPREADSCRIPCODE");
                        } else {
                            venueScripCode = (String) data.get("VENUESCRIPCODE");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    inActiveSymbolname = (String) data.get("SECURITYCODE");
                    orderStatusItem.setSymbol(inActiveSymbolname);
                    String series = (String) data.get("SERIES");
                    String legNO = "0";

                    // A missing LEGNO defaults to "0". formatData treats a "0" BO or TSL row as
                    // the head of a bracket group.
                    if (data.get("LEGNO") != null) {
                        legNO = (String) data.get("LEGNO");
                    }

                    orderStatusItem.setLegNO(legNO);

                    purchaseType = 0;

                    // PURCHASETYPE is optional: a missing, empty or non-numeric value leaves 0.
                    try {
                        if (data.get("PURCHASETYPE") != null && !((String) data.get("PURCHASETYPE")).isEmpty())
                            purchaseType = Integer.parseInt((String) data.get("PURCHASETYPE"));
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }

                    orderStatusItem.setSeries(series);

                    int marketLot;
                    // PRODUCTTYPE, BUYORSELL and STATUS must be numeric strings. A missing or bad
                    // value throws NumberFormatException, which the outer catch turns into the end
                    // of parsing for this and all later rows.
                    int productType = Integer
                            .parseInt((String) data.get("PRODUCTTYPE"));
                    ProductType.getProductType(productType);
                    int orderType = Integer
                            .parseInt((String) data.get("BUYORSELL"));
                    int statusNO = Integer
                            .parseInt((String) data.get("STATUS"));
                    String status;
                    // The displayed and compared status text comes from the table chosen by
                    // onlineOrderStatus, so "CONF" checks elsewhere match only when the table
                    // entry is that text.
                    if (onlineOrderStatus) {
                        status = ONLINE_ORDER_STATUS[statusNO];
                    } else {
                        status = OFFLINE_ORDER_STATUS[statusNO];
                    }
                    orderStatusItem.setStatus(status);

                    orderStatusItem.setBuyOrSell(Order.TYPES[orderType]);
                    strOrderId = (String) data.get("ORDERID");
                    if (strOrderId == null) {
                        strOrderId = "";
                    } else {
                        strOrderId = strOrderId.trim();
                    }
                    // The venue's selector decides which switch case below turns the order's time
                    // flags into a timeCondition index.
                    venueType = Config.TIME_CONDITION_DATA_SELECTOR_ID[venue];
                    // The IOC field must be present, since equals is called on it directly. A row
                    // without it throws and stops parsing.
                    boolean ttCondiIoc = data.get("IOC").equals("1");
                    boolean ttCondiGtd;
                    // A good-till-date order is recognised by a non-blank TIFDATE; there is no
                    // separate flag for it.
                    if (data.get("TIFDATE") != null
                            && !(((String) data.get("TIFDATE")).trim().isEmpty())) {
                        ttCondiGtd = true;
                    } else {
                        ttCondiGtd = false;
                    }
                    tifDate = null;
                    // TIFDATE is read with pattern dd/MMM/yyyy in US month names and rewritten as
                    // dd-MM-yyyy. A date in any other shape throws ParseException and stops
                    // parsing.
                    if (ttCondiGtd) {

                        // TIF date format
                        java.text.DateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);

                        java.text.DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        Date date = dateFormat.parse((String) data.get("TIFDATE"));
                        tifDate = outputFormat.format(date);
                    }
                    boolean ttCondiEod = false;
                    boolean ttCondiEos = false;
                    boolean ttCondiGtc = false;
                    boolean ttCondiGtw = false;
                    boolean ttCondiGtm = false;
                    boolean ttCondiOpen = false;
                    boolean ttCondiFak = false;
                    // TIFCD is compared case-insensitively, so at most one of these flags is true.
                    if ((String) data.get("TIFCD") != null) {
                        ttCondiEod = ((String) data.get("TIFCD")).equalsIgnoreCase("EOD");
                        ttCondiEos = ((String) data.get("TIFCD")).equalsIgnoreCase("EOS");
                        ttCondiGtc = ((String) data.get("TIFCD")).equalsIgnoreCase("GTC");
                        ttCondiGtw = ((String) data.get("TIFCD")).equalsIgnoreCase("GTW");
                        ttCondiGtm = ((String) data.get("TIFCD")).equalsIgnoreCase("GTM");
                        ttCondiOpen = ((String) data.get("TIFCD")).equalsIgnoreCase("OPEN");
                        ttCondiFak = ((String) data.get("TIFCD")).equalsIgnoreCase("FAK");
                    }

                    // timeCondition stays 0 when no tested flag is set or venueType is outside 1
                    // to 6. For example, venueType 5 with TIFCD "EOS" and no IOC or TIFDATE gives
                    // 4, and venueType 3 with both IOC and TIFDATE gives 1 because IOC is checked
                    // first.
                    int timeCondition = 0;

                    // The time condition index depends on the venue's time condition selector
                    switch (venueType) {
                        case 1:
                            if (ttCondiIoc) {
                                timeCondition = 1;
                            }
                            break;

                        case 2:
                            if (ttCondiGtd) {
                                timeCondition = 1;
                            }
                            break;

                        case 3:
                            if (ttCondiIoc) {
                                timeCondition = 1;
                            } else if (ttCondiGtd) {
                                timeCondition = 2;
                            }
                            break;

                        case 4:
                            if (ttCondiIoc) {
                                timeCondition = 1;
                            } else if (ttCondiGtd) {
                                timeCondition = 3;
                            } else if (ttCondiEod) {
                                timeCondition = 2;
                            }
                            break;

                        case 5:
                            if (ttCondiIoc) {
                                timeCondition = 1;
                            } else if (ttCondiGtd) {
                                timeCondition = 3;
                            } else if (ttCondiEos) {
                                timeCondition = 4;
                            } else if (ttCondiGtc) {
                                timeCondition = 2;
                            }
                            break;
                        case 6:
                            if (ttCondiGtc) {
                                timeCondition = 1;
                            } else if (ttCondiGtd) {
                                timeCondition = 2;
                            } else if (ttCondiGtw) {
                                timeCondition = 3;
                            } else if (ttCondiGtm) {
                                timeCondition = 4;
                            } else if (ttCondiOpen) {
                                timeCondition = 5;
                            } else if (ttCondiFak) {
                                timeCondition = 6;
                            }
                            break;
                    }

                    // The same PRICECONDITION string is parsed again by setPriceCondition further
                    // down, so both hold the same number.
                    int priceCondition = Integer
                            .parseInt((String) data.get("PRICECONDITION"));
                    orderStatusItem.setPc(PRICE_CONDITIONS[priceCondition]);
                    // Segment "1" rows outside NSEMF venues get a simple instrument with a series.
                    // All other rows look up an instrument type and may carry derivative or
                    // depository details.
                    if (data.get("SEGMENT").equals("1") && !venueCode.toUpperCase().contains("NSEMF")) {
                        instrument = createInstrument(venue, venueScripCode,
                                inActiveSymbolname, series);
                    } else {
                        String instType = (String) data.get("INSTRUMENTTYPE");
                        int instrument_type = -1;
                        // The type is the 1-based position of INSTRUMENTTYPE in the configured
                        // full-name list, or -1 when it is not listed; for example, a match at
                        // index 9 gives 10.
                        for (int i = 0; i < Config.INSTRUMENT_TYPE_FULL_NAMES.length; i++) {
                            if (Config.INSTRUMENT_TYPE_FULL_NAMES[i].equals(instType)) {
                                instrument_type = i + 1;
                                break;
                            }
                        }

                        // Rows of type 10 carry depository and folio details. PURCHASETYPE is
                        // parsed strictly here, while the frequency block below tests the
                        // leniently parsed purchaseType.
                        if (instrument_type == 10) {
                            String DPID = (String) data.get("DPID");
                            String DepositorySettlement = (String) data
                                    .get("DEPOSITORYSETTLEMENT");
                            int purchase_type = Integer.parseInt((String) data
                                    .get("PURCHASETYPE"));
                            String moh = (String) data.get("MOH");
                            String dpClientCode = (String) data
                                    .get("DPCLIENTCODE");
                            String dpCode = (String) data.get("DPCODE");
                            String folioNumber = (String) data.get("FOLIONO");
                            String price = (String) data.get("PRICE");

                            // createInstrument returns the cached instance for a repeated venue
                            // and scrip key, so these assignments overwrite the fields shared by
                            // every row on that instrument.
                            instrument = createInstrument(venue, venueScripCode,
                                    inActiveSymbolname,
                                    series);
                            instrument.type = instrument_type;
                            instrument.dpId = DPID;
                            instrument.depositorySettlement = DepositorySettlement;
                            instrument.purchaseType = purchase_type;
                            instrument.modeHold = moh;
                            instrument.dpClientCode = dpClientCode;
                            instrument.dpCode = dpCode;
                            instrument.folioNumber = folioNumber;

                            if (purchaseType == 3) {
                                int frequency = Integer.parseInt((String) data
                                        .get("FREQUENCY"));
                                int periodicity = Integer.parseInt((String) data
                                        .get("PERIODICITY"));
                                int days = Integer.parseInt((String) data
                                        .get("DAYSORDATES"));
                                int month = Integer.parseInt((String) data
                                        .get("MONTHCOMBINATION"));
                                instrument.frequency = frequency;
                                instrument.periodicity = periodicity;
                                instrument.days = days;
                                instrument.month = month;
                            }
                        } else {
                            int option_type;
                            Decimal strike_price;
                            String contractDate;
                            // The option type is looked up only when the instrument type is an
                            // option; it is -1 otherwise.
                            option_type = Instrument.isOption(Instrument.getInstrumentType(instType)) ? Instrument
                                    .getOptionType((String) data
                                                    .get("CALLPUT"),
                                            (String) data
                                                    .get("STYLE"))
                                    : -1;
                            String strike_price_str = (String) data
                                    .get("STRIKEPRICE");
                            // The strike keeps four decimal places; a missing STRIKEPRICE gives a
                            // null strike.
                            if (strike_price_str != null) {
                                strike_price = new Decimal(strike_price_str,
                                        4);
                            } else {
                                strike_price = null;
                            }
                            contractDate = (String) data
                                    .get("EXPIRATIONDATE");
                            // MARKETLOT is required here and parsed again for every row below.
                            marketLot = Integer.parseInt((String) data
                                    .get("MARKETLOT"));
                            orderStatusItem.setLotSize(marketLot + "");
                            instrument = createInstrument(venue, venueScripCode,
                                    inActiveSymbolname,
                                    instrument_type, option_type, strike_price,
                                    contractDate, marketLot);

                            instrument.priceQuoteFactor = (String) data
                                    .get("PRICEQUOTEFACTOR");
                            instrument.tradingUnit = (String) data.get("TRADINGUNIT");

                        }
                        // Collects the items of each instrument under its mapKey, so rows for the
                        // same contract end up in one list.
                        if (instrumentMap.containsKey(instrument.mapKey)) {
                            instrumentMap.get(instrument.mapKey).add(orderStatusItem);
                        } else {
                            List<OrderStatusItem> info = new ArrayList<OrderStatusItem>();
                            info.add(orderStatusItem);
                            instrumentMap.put(instrument.mapKey, info);
                        }
                    }
                    // create order.
                    order = new Order(instrument);

                    // venueCode becomes "venue-contract" for display. The NSEMF and NCDEX checks
                    // below search inside this combined text.
                    venueCode += "-" + instrument.getFullContract();
                    orderStatusItem.setVenue(venueCode);
                    orderStatusItem.setInstrument(instrument);
                    orderStatusItem.setSeries(series);
                    order.series = series;

                    order.type = orderType;

                    if (tifDate != null) {
                        order.goodTilldate = tifDate;
                    }

                    order.productType = productType;

                    orderStatusItem.setProductType(order.getProductTypeAsString());
                    order.transId = (String) data.get("TRANSID");
                    try {
                        order.subType = (String) data.get("ORDERSUBTYPE");
                        order.legNo = (String) data.get("LEGNO");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Parsed for every row, so a row without MARKETLOT throws and stops parsing
                    // even on the simple-instrument path.
                    marketLot = Integer.parseInt((String) data.get("MARKETLOT"));
                    orderStatusItem.setLotSize(marketLot + "");

                    // Subtype "39" marks the row as an OCO order, which modifyOrder and
                    // cancelOrder handle through its legs.
                    orderStatusItem.setIsocoorder(String.valueOf(data.get("ORDERSUBTYPE")).equalsIgnoreCase("39"));
                    String quantity = (String) data.get("QUANTITY");
                    orderStatusItem.setQty(quantity);
                    String executedQty = null;
                    executedQty = (String) data.get("EXECQTY");
                    orderStatusItem.setExeQty(executedQty);
                    String pendingQty = null;
                    pendingQty = (String) data.get("PENDINGQTY");
                    String disclosed_quantity = (String) data
                            .get("DISCLOSEDQUANTITY");
                    // Instruments sized in quantity keep the sent quantity. Lot-sized ones are
                    // shown as lots times market lot; for example, QUANTITY "3" with MARKETLOT 50
                    // sets order qty 3 and displays 150.
                    if (order.isSizeInQty()) {
                        try {
                            // Outside NSEMF a quantity with a decimal point goes through
                            // Utils.decimalRemover before the integer parse. Inside NSEMF such a
                            // quantity is kept as a double.
                            if (!venueCode.toUpperCase().contains("NSEMF") && quantity.contains(".")) {
                                quantity = Utils.decimalRemover(quantity);
                            }
                            if (venueCode.toUpperCase().contains("NSEMF") && quantity.contains(".")) {
                                double doubleQuantity = Double.parseDouble(quantity);
                                order.setDoubleqty(doubleQuantity);
                            } else {
                                order.setQty(Integer.parseInt(quantity));
                            }
                            orderStatusItem.setQty(quantity);

                            if (!venueCode.toUpperCase().contains("NSEMF") && executedQty.contains(".")) {
                                executedQty = Utils.decimalRemover(executedQty);
                            }
                            orderStatusItem.setExeQty(executedQty);

                        } catch (Exception e) {
                            Log.d("Order Status", e.toString());
                        }
                        // Each quantity field sits in its own try, so one bad value is only logged
                        // and the row is still listed.
                        if (pendingQty != null) {
                            try {
                                order.setPendingQty(Double.parseDouble(pendingQty));
                            } catch (Exception e) {
                                Log.d("Order Status", e.toString());
                            }
                        }
                        if (disclosed_quantity != null) {
                            try {
                                if (!venueCode.toUpperCase().contains("NSEMF") && disclosed_quantity.contains(".")) {
                                    disclosed_quantity = Utils.decimalRemover(disclosed_quantity);
                                }
                                order.setDisclosedQty(Integer.parseInt(disclosed_quantity));
                                // NCDEX disclosed quantity is scaled by the lot: disclosed 2 with
                                // lot 10 is stored as 20, replacing the unscaled value set just
                                // above.
                                if (venueCode.toUpperCase().contains("NCDEX")) {
                                    order.setDisclosedQty(Integer.parseInt(disclosed_quantity) * marketLot);
                                }
                            } catch (Exception e) {
                                Log.d("Order Status", e.toString());
                            }
                        } else {
                            try {
                                order.setDisclosedQty(0);
                            } catch (Exception e) {
                                Log.d("Order Status", e.toString());
                            }
                        }
                    } else {
                        try {
                            if (!venueCode.toUpperCase().contains("NSEMF") && quantity.contains(".")) {
                                quantity = Utils.decimalRemover(quantity);
                            }
                            order.setQty(Integer.parseInt(quantity));
                            // The order keeps the lot count while the item shows units; executed
                            // lots are kept as well, so EXECQTY "1" with lot 50 shows 50 with 1
                            // lot.
                            orderStatusItem.setQty((Integer.parseInt(quantity) * marketLot) + "");
                            if (executedQty != null) {
                                if (!venueCode.toUpperCase().contains("NSEMF") && executedQty.contains(".")) {
                                    executedQty = Utils.decimalRemover(executedQty);
                                }
                                orderStatusItem.setExeQty((Integer.parseInt(executedQty) * marketLot) + "");
                                orderStatusItem.setExeLots(Integer.parseInt(executedQty));
                            }
                            orderStatusItem.setLots(Integer.parseInt(quantity));
                        } catch (Exception e) {
                            Log.d("Order Status", e.toString());
                        }
                        if (pendingQty != null) {
                            try {
                                double qty = Double.parseDouble(pendingQty);
                                // Pending quantity becomes units: PENDINGQTY "2" with lot 50
                                // stores 100.
                                order.setPendingQty(qty * marketLot);
                            } catch (Exception e) {
                                Log.d("Order Status", e.toString());
                            }
                        }
                        if (disclosed_quantity != null) {
                            try {
                                if (!venueCode.toUpperCase().contains("NSEMF") && disclosed_quantity.contains(".")) {
                                    disclosed_quantity = Utils.decimalRemover(disclosed_quantity);
                                }
                                order.setDisclosedQty(Integer.parseInt(disclosed_quantity) * marketLot);
                            } catch (Exception e) {
                                Log.d("Order Status", e.toString());
                            }
                        } else {
                            try {
                                order.setDisclosedQty(0);
                            } catch (Exception e) {
                                Log.d("Order Status", e.toString());
                            }
                        }
                    }
                    // The price is passed through the instrument's formatPrice before it is stored
                    // on the order.
                    order.price = instrument
                            .formatPrice((String) data
                                    .get("PRICE"));

                    try {
                        order.setInstaCash((String) data
                                .get("INSTANTCASHORDER"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setPriceCondition((String) data.get("PRICECONDITION"), order);
                    // A trigger price is read for stop-loss and stop-loss-market conditions and
                    // for OCO subtype "39". Other orders keep their default trigger price.
                    if (order.priceCondition == Order.PRICE_CONDITION_STOPLOSS || order.priceCondition == Order.PRICE_CONDITION_STOPLOSS_MARKET) { // stop limit order.
                        order.triggerPrice = instrument
                                .formatPrice((String) data
                                        .get("TRIGGERPRICE"));
                    } else if ("39".equalsIgnoreCase(order.subType)) {
                        order.triggerPrice = instrument.formatPrice((String) data
                                .get("TRIGGERPRICE"));
                    }
                    order.timeCondition = timeCondition;
                    // MARKETPHASE "2" maps to session 1; anything else, including a missing phase,
                    // maps to 0.
                    setTradingSession((String) data.get("MARKETPHASE"), order);
                    order.status = status;
                    order.id = strOrderId;

                    // Online, an order is modifiable when the venue index is not negative, the
                    // product type is 1, 2, 5, 7, 8, 9 or 10, the price condition is below 3 and
                    // STATUS is 3 or 5. For example, product 2 with condition 2 and status 5
                    // passes, while condition 3 fails. Offline only STATUS 15 qualifies.
                    if (onlineOrderStatus) {
                        boolean isNormalOrder = (productType == 1
                                || productType == 2
                                || productType == 5
                                || productType == 7
                                || productType == 8
                                || productType == 9
                                || productType == 10);
                        boolean isModifyAllowed = (venue >= 0)
                                && isNormalOrder
                                && (priceCondition >= 3 ? false : true)
                                && (statusNO == 3 || statusNO == 5);
                        order.modifiable = isModifyAllowed;
                    } else {
                        boolean isModifyAllowed_OFFLINE = false;
                        if (statusNO == 15)
                            isModifyAllowed_OFFLINE = true;
                        order.modifiable = isModifyAllowed_OFFLINE;
                    }

                    // The order is stored at the same index the item will take when it is added to
                    // orderStatList below, which keeps the two aligned.
                    orders[orderCount++] = order;
                    String bookedPrice = null;
                    String avgexecRate = null;

                    // The item shows PRICE, rounded by the instrument, as its rate and EXECAVGRATE
                    // as the executed average. BOOKEDPRICE is kept raw for formatData's
                    // market-order leg pricing.
                    bookedPrice = (String) data.get("PRICE");
                    if (bookedPrice != null) {
                        orderStatusItem.setAvgRate(order.instrument.roundPrice((bookedPrice)));
                    }
                    avgexecRate = (String) data.get("EXECAVGRATE");
                    if (avgexecRate != null) {
                        orderStatusItem.setExeAvgRate(order.instrument.roundPrice((avgexecRate)));
                    }

                    orderStatusItem.setTransId(order.transId);
                    orderStatusItem.setOrderId(order.orderid);

                    String bookPrice = (String) data.get("BOOKEDPRICE");
                    orderStatusItem.setBkdPrice(bookPrice);
                    if ((String) data.get("MISC1") != null) {
                        orderStatusItem.setCoverat((String) data.get("MISC1"));
                    }
                    // Subscribe for the market data
                    instrument.addStateChangeListener(this);
                    MDSMessageController.getInstance().sendSubscribeMessage(instrument);
                    sendMbpSubscriptionMessage(instrument);
                    orderStatList.add(orderStatusItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    orders[n] = null;
                    Log.e("error", e.toString());
                    break;
                }
            }
        }

        // Also reached when the filter removes every row.
        if (orderStatList.isEmpty()) {
            os_tv.setText(getString(R.string.empty_listview_dialogue));
            os_tv.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Only the text "2" selects session 1.
     */
    public void setTradingSession(String strTradingSession, Order order) {
        if ("2".equals(strTradingSession)) {
            order.setTradingSession(1);
        } else {
            order.setTradingSession(0);
        }
    }

    /**
     * Throws NumberFormatException on a non-numeric value. addOrderStatusData has already parsed
     * the same text by the time it calls this.
     */
    public void setPriceCondition(String strPriceCondition, Order order) {
        order.priceCondition = Integer.parseInt(strPriceCondition);
    }

    /**
     * Formats the data in list
     */

    private void formatData() {
        // Any exception ends formatting silently, so rows after a failure keep their default color
        // and leg links.
        try {
            // colorRes holds a color resource id. A row that is not BO
            // or TSL picks a new random id. The BO or TSL rows that follow it reuse that id, so a
            // run of them shares one color. Every other row keeps color 0.
            int colorRes = 0;

            for (int i = 0; i < orderStatList.size(); i++) {
                OrderStatusItem orderStatusItem = orderStatList.get(i);
                boolean isBoOrTslOrder = orderStatusItem.getProductType().equalsIgnoreCase("BO") || orderStatusItem.getProductType().equalsIgnoreCase("TSL");
                orderStatusItem.setBoColor(0);
                if (isBoOrTslOrder && colorRes != 0) {
                    orderStatusItem.setBoColor(getResources().getColor(colorRes));
                } else if (isBoOrTslOrder && colorRes == 0) {
                    colorRes = generateRandomColor();
                    orderStatusItem.setBoColor(getResources().getColor(colorRes));
                } else {
                    colorRes = generateRandomColor();
                }

                // A BO or TSL row with leg "0" heads a bracket group. It is marked smart and
                // scanned against every row with the same transId for leg 1 and leg 2, using
                // orders[j] for each row's Order.
                if (isBoOrTslOrder && orderStatusItem.getLegNO().equals("0")) {
                    orderStatusItem.setBoColor(getResources().getColor(colorRes));
                    String orderNo = orderStatusItem.getTransId();

                    Order order = orders[i];
                    orderStatusItem.setSmart(true);

                    // A confirmed head can be modified as a smart order whatever its legs show.
                    if (orderStatusItem.getStatus().equals("CONF")) {
                        order.smartModifiable = true;
                    }

                    for (int j = 0; j < orderStatList.size(); j++) {
                        OrderStatusItem orderStatusItem1 = orderStatList.get(j);
                        Order order1 = orders[j];
                        if (orderNo.equals(orderStatusItem1.getTransId()) && orderStatusItem1.getLegNO().equals("1")) {
                            // The base price is the booked price for an unexecuted market order,
                            // the executed average for an executed market order, and the order
                            // price otherwise.
                            double avgPrice;
                            if (!"EXE".equals(orderStatusItem.getStatus()) && orderStatusItem.getPc().equals("MKT")) {
                                avgPrice = Double.parseDouble(orderStatusItem.getBkdPrice());
                            } else if ("EXE".equals(orderStatusItem.getStatus()) && orderStatusItem.getPc().equals("MKT")) {
                                avgPrice = Double.parseDouble(orderStatusItem.getExeavgRate());
                            } else {
                                avgPrice = Double.parseDouble(order.price);
                            }
                            orderStatusItem.setOrderLegOne(orderStatusItem1);

                            // leg1Price is the distance from the base price to leg 1's price. For
                            // example, leg price 101.25 and base 100.5 give "0.75"; cancelOrder
                            // later passes it to createSmartOrderLegs.
                            order.leg1Price = String.valueOf(Math.abs(SubstratDouble(Double.valueOf(Double.parseDouble(order1.price)), Double.valueOf(avgPrice))));

                            if (order.status.equals("EXE")) {
                                orderStatusItem.getOrderLegOne().setSmartModifiable(orderStatusItem1.getStatus().equals("CONF"));
                            }
                            orderStatusItem1.setSmart(true);

                            // The scan stops at a leg 1 row only when leg 2 is already attached;
                            // otherwise it goes on looking.
                            if (orderStatusItem.getOrderLegTwo() != null) {
                                break;
                            }
                        } else if (orderNo.equals(orderStatusItem1.getTransId()) && orderStatusItem1.getLegNO().equals("2")) {
                            double triggerPrice = 0;
                            double avgPrice;
                            if (!"EXE".equals(orderStatusItem.getStatus()) && orderStatusItem.getPc().equals("MKT")) {
                                avgPrice = Double.parseDouble(orderStatusItem.getBkdPrice());
                            } else if ("EXE".equals(orderStatusItem.getStatus()) && orderStatusItem.getPc().equals("MKT")) {
                                avgPrice = Double.parseDouble(orderStatusItem.getExeavgRate());
                            } else {
                                avgPrice = Double.parseDouble(order.price);
                            }
                            orderStatusItem.setOrderLegTwo(orderStatusItem1);
                            if (order1.triggerPrice != null) {
                                triggerPrice = Double.parseDouble(order1.triggerPrice);
                            }
                            // leg2Price is the distance between the base price and leg 2's
                            // trigger, for example base 100.5 with trigger 99 gives "1.5". A
                            // missing trigger counts as 0, and the leg row then shows the trigger
                            // as its price.
                            order.leg2Price = String.valueOf(Math.abs(SubstratDouble(Double.valueOf(avgPrice), Double.valueOf(triggerPrice))));

                            orderStatusItem1.setPrice(String.valueOf(triggerPrice));

                            // Each leg's own smart-modify flag is set only when the head is
                            // executed, and it is true only for a CONF leg.
                            if (order.status.equals("EXE")) {
                                orderStatusItem.getOrderLegTwo().setSmartModifiable(orderStatusItem1.getStatus().equals("CONF"));
                            }
                            orderStatusItem1.setSmart(true);
                        }
                    }


                    if (orderStatusItem != null && orderStatusItem.getOrderLegOne() != null && orderStatusItem.getOrderLegTwo() != null) {
                        // With both legs present, the group is modifiable when the head was
                        // confirmed or, after execution, when both legs are still confirmed. The
                        // result is copied back to the Order used by modifyOrder.
                        boolean isSmartModifiable = order.smartModifiable || (orderStatusItem.getOrderLegOne().isSmartModifiable() && orderStatusItem.getOrderLegTwo().isSmartModifiable());
                        orderStatusItem.setSmartModifiable(isSmartModifiable);
                        order.smartModifiable = orderStatusItem.isSmartModifiable();
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Returns the cached instrument for the venue and scrip-code key. Only the first call for a
     * key uses the type, option, strike, expiry and lot arguments; later calls return the same
     * object unchanged.
     */
    private Instrument createInstrument(int venue, String venueScripCode,
                                        String symbol, int instType,
                                        int option_style, Decimal strike_price, String contract_date,
                                        int lotSize) {
        String key = venue + venueScripCode;
        Instrument instrument = (Instrument) instruments.get(key);
        if (instrument == null) {
            instrument = new Instrument(venue, venueScripCode, symbol, null,
                    instType, option_style, strike_price, contract_date,
                    lotSize, "", "");
            instruments.put(key, instrument);
        }
        return instrument;
    }

    /**
     * Builds the simple segment-1 instrument with a fixed type argument of 1 and the series,
     * sharing the cache and key format of the other overload.
     */
    private Instrument createInstrument(int venue, String venueScripCode,
                                        String symbol, String series) {
        String key = venue + venueScripCode;
        Instrument instrument = (Instrument) instruments.get(key);
        if (instrument == null) {
            instrument = new Instrument(venue, 1, venueScripCode, symbol, series);
            instruments.put(key, instrument);
        }
        return instrument;
    }

    private int getTIFCDAsInt(String x) {
        int tifcd = 0;
        if (x.equalsIgnoreCase("ioc")) {
            tifcd = 1;
        } else if (x.equalsIgnoreCase("gtc")) {
            tifcd = 2;
        } else if (x.equalsIgnoreCase("gtd")) {
            tifcd = 3;
        }
        return tifcd;
    }

    /**
     * Unsubscribes market data and depth for each cached instrument and removes this activity as
     * its state and depth listener. Only instruments in the current cache are reached.
     */
    private void destroyInstruments() {

        if (instruments == null) {
            return;
        }

        Enumeration keys = instruments.elements();
        Instrument instrument;
        while (keys.hasMoreElements()) {
            instrument = (Instrument) keys.nextElement();
            // unsubscribe market data.
            MDSMessageController.getInstance().sendUnSubscribeMessage(instrument);
            MDSMessageController.getInstance().sendMbpUnSubscriptionRequest(instrument);
            instrument.removeStateChangeListener(this);
            instrument.removeMbpUpdateListener(this);
        }
    }

    /**
     * Error 6004 gets its own localized text; any other code is appended to the generic text, for
     * example 1234 gives ": [1234]". The result goes through handleMessageInfo, so the progress
     * dialog closes and the text is shown as a toast.
     */
    public void handleOrderStatusError(int errCode) {
        String err = LocaleMsgs.str[49];
        if (errCode == 6004) {
            err = LocaleMsgs.str[48];
        } else {
            err += ": [" + errCode + "]";
        }

        handleMessageInfo(err);
    }

    private void release() {
        instruments = null;
        instrumentMap = null;
        orderStatusResponseData = null;
    }

    @Override
    public void onDestroy() {
        // The progress dialog is closed before teardown, and market-data subscriptions end with
        // the activity.
        dismissProgress();
        destroyInstruments();
        super.onDestroy();
    }

    /**
     * Case-insensitive lookup in the filter screen's status list. An unknown name returns 0, the
     * same as the first entry.
     */
    public int getFilterPosition(String filter) {
        for (int i = 0; i < OrderStatusFilter.ONLINE_ORDER_STATUS.length; i++) {
            if (OrderStatusFilter.ONLINE_ORDER_STATUS[i].equalsIgnoreCase(filter)) {
                return i;
            }
        }
        return 0;
    }

    public String getFilterName(int position) {
        // Positions at or beyond the array length return "ALL".
        if (OrderStatusFilter.ONLINE_ORDER_STATUS.length <= position) {
            return "ALL";
        }
        return OrderStatusFilter.ONLINE_ORDER_STATUS[position];
    }

    /**
     * Follows the Workspace's hidden flag to show or hide the header image view.
     */
    @Override
    public void tabHide() {
        if (Workspace.isHide) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMbpUpdate(Instrument instrument) {
    }

    /**
     * The depth listener is registered before the subscriptions are sent, so no update arrives
     * without a receiver.
     */
    private void sendMbpSubscriptionMessage(Instrument instrument) {
        instrument.addMbpUpdateListener(this);
        MDSMessageController.getInstance().sendSubscribeMessage(instrument);
        MDSMessageController.getInstance().sendMbpSubscriptionMessage(instrument);
    }

    /**
     * Sets the title in the toolbar
     *
     * @param title
     */
    public void setActivityTitle(String title) {
        ((TextView) getParent().findViewById(R.id.title_text)).setText(title);
    }

    /**
     * Initialize the navigation drawer
     */
    private void initializeNavigationDrawer() {
        toolbar = ((LinearLayout) getParent().findViewById(R.id.app_bar)).findViewById(R.id.app_bar1);
        drawer = findViewById(R.id.orderStatus_drawerLayout);
        filterFragment = (OrderStatusFilterFragment) getFragmentManager()
                .findFragmentById(R.id.orderStatusFiler_fragment);
        filterFragment.setUp(drawer, toolbar, isOnline);
        filterFragment.toggleDrawerIndicatorEnabled(true);
        drawer.setFocusableInTouchMode(true);
        filterFragment.setOnDrawerClosedListener(this);
        if (isOnline) {
            filterFragment.toggleDrawerSwipe(true);
        } else {
            filterFragment.toggleDrawerSwipe(false);
            if (fab != null) {
                fab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebinds the message context and tab-hide listener and rebuilds the list only if first is
     * still true. first is then set to true for the next call.
     */
    @Override
    public void onRightDrawerClosed(int filterPosition) {
        try {
            MessageHandler.bindDisplayContext(this);
            Workspace.setOnTabWidgetHide(this);
            initialize();
            first = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the filter set, keeping the caller's set object, and rebuilds. The new filters take
     * effect when the reply sent from initialize is parsed.
     */
    @Override
    public void onRightDrawerClosed(Set<String> filters) {
        try {
            this.filters = filters;
            MessageHandler.bindDisplayContext(this);
            Workspace.setOnTabWidgetHide(this);
            initialize();
            first = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles actions from the swipe adapter. A tap opens multiview or security info, a swipe
     * opens order details, and a long press builds a bottom menu whose labels showMenuItems
     * matches by text.
     */
    @Override
    public void onMenuItemSelected(View view, int position, int type) {
        try {
            selectedIndex = position;
            Order selectedOrder = getSelectedOrder();
            if (selectedOrder == null) {
                return;
            }
            if (type == SwipeMenuClickListener.MODIFY) {
                modifyOrder(selectedOrder);
            } else if (type == SwipeMenuClickListener.CANCEL) {
                cancelOrder(selectedOrder);
            } else if (type == SwipeMenuClickListener.ITEM) {
                onRightToLeftSwipe();
            } else if (type == SwipeMenuClickListener.ITEM_SWIPE) {
                onClickView();
            } else if (type == SwipeMenuClickListener.LONG_PRESS) {
                // SMARTFOLIO orders get no long-press menu.
                if (selectedOrder.getProductTypeAsString().equalsIgnoreCase("SMARTFOLIO")) {
                    return;
                }
                options = new ArrayList<>();

                // Smart orders offer the smart-order actions only while smart-modifiable. OCO
                // orders offer Modify and Cancel only when SAVED or CONF. Other orders use the
                // CONF, PEXE or offline rule. Cancel All is always offered.
                if (selectedOrder.isSmartOrder() || "39".equals(selectedOrder.subType)) {
                    if (selectedOrder.isSmartOrder() && selectedOrder.smartModifiable) {
                        options.add("Modify Smart Order");
                        options.add("Cancel Smart Order");
                    } else if ("39".equals(selectedOrder.subType) && (selectedOrder.status.equals("SAVED") || selectedOrder.status.equals("CONF"))) {
                        options.add("Modify Order");
                        options.add("Cancel Order");
                    }
                } else if (selectedOrder.status.equals("CONF") || selectedOrder.status.equals("PEXE") || !isOnlineOrderStatus()) {
                    options.add("Modify Order");
                    options.add("Cancel Order");
                }

                options.add("Cancel All");
                showMenuItems(MENU_ITEMS, options, columnShown);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the floating menu's filter and cancel-all buttons, the refresh and rejection-report
     * buttons, and the dimmed background that shows while the menu is expanded.
     */
    private void manageFAB() {
        fab = findViewById(R.id.multiple_fab);
        fabFilter = findViewById(R.id.btn_orderstatus_filter);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.collapse();
                openFilter();
            }
        });
        fabCancelAll = findViewById(R.id.btn_orderstatus_cancelAll);
        fabCancelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.collapse();
                cancelAllOrders();
            }
        });
        fab.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                rl_fabBckgrnd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                // The background is hidden 200 ms after the menu collapses rather than at once.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        rl_fabBckgrnd.setVisibility(View.GONE);
                    }
                }, 200);

            }
        });

        btnRefresh =findViewById(R.id.os_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forces a rebuild only if first is true at the time; it is set to true afterwards
                // either way.
                fab.collapse();
                initialize();
                first = true;
            }
        });

        btnRejection =findViewById(R.id.btn_rejection);
        btnRejection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderStatus.this, RejectionReport.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Chooses CONF or PEXE orders online, or any order offline, and never product type 15. Smart
     * orders are included only through their leg-0 row and only when it is CONF. For example, a
     * confirmed bracket adds just its head row.
     */
    private void cancelAllOrders() {
        orderList = new ArrayList<Order>();
        if (orders != null) {
            for (Order order : orders) {
                if (order != null && (order.status.equals("CONF") || order.status.equals("PEXE") || !isOnlineOrderStatus()) && order.productType != 15) {
                    if (!order.isSmartOrder()) {
                        orderList.add(order);
                    } else {
                        if ((order.legNo.equalsIgnoreCase("0")) && order.status.equals("CONF")) {
                            orderList.add(order);
                        }
                    }
                }
            }
            if (orderList != null && !orderList.isEmpty()) {
                Intent confirmCancellAllOrder = new Intent(this, ConfirmCancellAllOrder.class);
                confirmCancellAllOrder.putExtra("issmart", "N");
                startActivity(confirmCancellAllOrder);
            } else {
                // The list is never null at this point, so an empty selection always shows the
                // no-cancellable-orders text.
                if (orderList.isEmpty()) {
                    MessageHandler.showMessage(MessageHandler.TOAST_MSG,
                            getString(R.string.no_cancellable_orders));
                } else {
                    MessageHandler.showMessage(MessageHandler.TOAST_MSG,
                            getString(R.string.order_cancel_error_no_orders));
                }
            }
        } else {
            // Reached before any reply has been parsed, because orders is still null.
            MessageHandler.showMessage(MessageHandler.TOAST_MSG,
                    getString(R.string.order_cancel_error));
        }
    }


    /**
     * Opens the filter drawer on the right.
     */
    private void openFilter() {
        if (drawer != null)
            drawer.openDrawer(Gravity.RIGHT);
    }

    /**
     * Only resends the request. update() rebuilds the list when the reply arrives and stops the
     * spinner through dismissProgress.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        sendRequest();
        isRefresh = true;
    }

    /**
     * Dismiss the progressDialog once data received or error message received
     */
    private void dismissProgress() {
        try {
            isRefresh = false;
            boolean isDestroyed = false;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isDestroyed = isDestroyed();
            } else {
                isDestroyed = isFinishing();
            }
            if (progressDialog != null && progressDialog.isShowing() && !isDestroyed)
                progressDialog.dismiss();
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMenuItemClicked(MenuItem item) {
        switch (item.getItemId()) {
            // The workspace is made visible first, and the capture runs 100 ms later so the change
            // can be drawn before the screen is copied.
            case R.id.menu_capture_screenshot:
                // On API 23 and later, without storage permission, the screenshot is skipped with a
                // message.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(this, "Storage permission is required to capture a screenshot!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Workspace.changeVisibilityToVisible();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        takeScreenshot();

                    }
                }, 100);
                break;
            case R.id.menu_filter:
                openFilter();
                break;
            case R.id.menu_refresh:
                onRefresh(SwipyRefreshLayoutDirection.TOP);
                break;
            case R.id.menu_cancel_all:
                cancelAllOrders();
                break;
            case R.id.menu_signals:
                startActivity(new Intent(this, MarketsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Take the screenshot of the current activity
     */
    private void takeScreenshot() {

        Date now = new Date();
        CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // image naming and path to include sd card appending name you
            // choose for file
            String mPath = Environment.getExternalStorageDirectory().toString()
                    + "/" + stamp + ".jpg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);


            // The bitmap is built from the drawing cache while the cache is still enabled; the
            // cache is disabled right after.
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
            Workspace.changeVisibilityToGone();
            // Several errors may come out with file handling
            e.printStackTrace();
            Toast.makeText(OrderStatus.this, "Unable to capture screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Share the image to the available apps
     *
     * @param myfile
     */
    private void shareImage(File myfile) {
        Uri privateUri;
        privateUri = FileProvider.getUriForFile(this, "com.weldelin.flipmea.util.GenericFileProvider", myfile);
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, privateUri);
        try {
            // The workspace is hidden again once a chooser starts, or with the toast if no app can
            // receive the image.
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
            Workspace.changeVisibilityToGone();
        } catch (ActivityNotFoundException e) {
            Workspace.changeVisibilityToGone();
            Toast.makeText(OrderStatus.this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Alert the menu items from bottom of the screen
     *
     * @param menuData
     * @param listItems
     * @param columnToShow
     */
    private void showMenuItems(final int menuData,
                               final ArrayList<String> listItems, int columnToShow) {
        String[] items = listItems.toArray(new String[listItems.size()]);
        final CustomAlertMenu mobileMenu = new CustomAlertMenu();
        mobileMenu.showDialog(OrderStatus.this, mobileMenu.arrayToObject(
                items, columnToShow), columnToShow,
                menuData);
        mobileMenu.setPositionCallback(new CustomAlertMenu.PositionCallback() {

            @Override
            public void getPosition(int menuType, String menuItems,
                                    int columnType) {
                Order selectedOrder = getSelectedOrder();
                if (selectedOrder == null) {
                    return;
                }
                if (menuItems.equalsIgnoreCase("Modify Order")) {
                    modifyOrder(selectedOrder);
                } else if (menuItems.equalsIgnoreCase("Cancel Order")) {
                    cancelOrder(selectedOrder);
                } else if (menuItems.equalsIgnoreCase("Cancel All")) {
                    cancelAllOrders();
                } else if (menuItems.equalsIgnoreCase("Modify Smart Order")) {
                    Workspace.setActiveOrder(selectedOrder);
                    modifyOrder(selectedOrder);
                } else if (menuItems.equalsIgnoreCase("Cancel Smart Order")) {
                    cancelOrder(selectedOrder);

                }
            }
        });
    }

/**
 * Pops the previous tab tag from the Workspace stack and switches the parent tab host to it, then
 * closes any progress dialog.
 */
public void switchToPrevious() {
    String tab = Workspace.getPrevFromStack();
    TabHost host = (TabHost) getParent().findViewById(android.R.id.tabhost);
    if (null != host) {
        host.setCurrentTabByTag(tab);
    }

    dismissProgress();
}

    /**
     * Smart orders use the smart-modify action. An OCO order that is not CONF goes to
     * callOcomodify instead. Everything else opens OrderForm with the plain modify action, its buy
     * or sell type and its product type.
     */
    private void modifyOrder(Order objOrder) {
        if (objOrder.isSmartOrder()) {
            // it's a bracket order, go to the smart order modification screen.
            objOrder.action = Order.ACTION_SMART_ORDER_MODIFY;
        } else if ("39".equals(objOrder.subType) && !objOrder.status.equalsIgnoreCase("CONF")) {
            callOcomodify(objOrder);
            return;
        } else {
            objOrder.action = Order.ACTION_MODIFY_ORDER;
        }

        objOrder.setOnline(isOnlineOrderStatus());
        Intent orderFormIntent = new Intent(this, OrderForm.class);
        orderFormIntent.putExtra("OrderType", objOrder.type);
        orderFormIntent.putExtra("product_type", objOrder.productType + "");
        orderFormIntent.putExtra("modify", false);
        orderFormIntent.putExtra("modifyNew", true);
        startActivity(orderFormIntent);
    }

    /**
     * Executed smart orders are refused. A cancellable smart order rebuilds its legs from
     * leg1Price and leg2Price computed in formatData. OCO orders collect their legs by transId.
     * Other orders open ConfirmOrder with the plain cancel action.
     */
    private void cancelOrder(Order objOrder) {

        if (objOrder.isSmartOrder()) {
            // it's a bracket order, go to the smart order cancellation screen
            if (objOrder.status.equals("EXE")) {
                // cannot cancel executed orders.
                Toast.makeText(this, "Executed orders cannot be cancelled",
                        Toast.LENGTH_LONG).show();
                return;
            }

            objOrder.action = Order.ACTION_SMART_ORDER_CANCEL;
            Order.createSmartOrderLegs(objOrder, objOrder.type,
                    objOrder.leg1Price, objOrder.leg2Price,
                    objOrder.priceCondition, false, "", "", "", "");
        } else if ("39".equals(objOrder.subType)) {
            objOrder.action = Order.ACTION_CANCEL_OCO_ORDER;
            String transId = objOrder.transId;
            OcoLegs = null;
            int i = 0;
            // i follows the list position so that orders[i] is the Order of the same row. Both a
            // leg 1 and a leg 2 row with this transId must be in the list, because the lines below
            // read both legs.
            for (OrderStatusItem orderStatusItem : orderStatList) {
                if (transId.equalsIgnoreCase(orderStatusItem.getTransId())) {
                    if (OcoLegs == null) {
                        OcoLegs = orderStatusItem;
                    }

                    if (orderStatusItem.getLegNO().equals("1")) {
                        OcoLegs.setOrderLegOne(orderStatusItem);
                        OcoLegs.getOrderLegOne().setPrice(orders[i].price);
                        OcoLegs.getOrderLegOne().settrigerprice(orders[i].triggerPrice);
                    } else if (orderStatusItem.getLegNO().equals("2")) {
                        OcoLegs.setOrderLegTwo(orderStatusItem);
                        OcoLegs.getOrderLegTwo().setPrice(orders[i].price);
                        OcoLegs.getOrderLegTwo().settrigerprice(orders[i].triggerPrice);

                    }
                }
                i++;
            }
            String leg1Rate = OcoLegs.getOrderLegOne().getPrice();
            String leg2Rate = OcoLegs.getOrderLegTwo().getPrice();
            String leg1Qty = OcoLegs.getOrderLegOne().getQty();
            String leg2Qty = OcoLegs.getOrderLegTwo().getQty();
            String proType1 = OcoLegs.getOrderLegOne().getPc();
            String proType2 = OcoLegs.getOrderLegTwo().getPc();

            Order.createSmartOrderLegs(objOrder, 0, leg1Rate, leg2Rate, Order.getPriceConditionAsValue(OcoLegs.getPc()), true, leg1Qty, leg2Qty, proType1, proType2);
            Intent cancelOco = new Intent().setClass(this, ConfirmOrder.class);
            String xMLMessage = "";
            cancelOco.putExtra("canceloco", xMLMessage);
            cancelOco.putExtra("avgrates", OcoLegs.getAvgRate());
            startActivity(cancelOco);
            return;
        } else {
            objOrder.action = Order.ACTION_CANCEL_ORDER;
        }

        objOrder.setOnline(isOnlineOrderStatus());
        Intent confirmOrderIntent = new Intent().setClass(this,
                ConfirmOrder.class);
        confirmOrderIntent.putExtra("convert", false);
        // Subtype "21" is flagged as a spread for the confirmation screen.
        if (objOrder.subType!=null&&objOrder.subType.equalsIgnoreCase("21")) {
            confirmOrderIntent.putExtra("isSpread", 1);
        }
        confirmOrderIntent.putExtra("timecondition", objOrder.timeCondition
                + "");
        startActivity(confirmOrderIntent);
    }

    /**
     * Runs on the caller's thread for the list scan. Every item on the same mapKey receives the
     * updated instrument, and only the adapter refresh moves to the UI thread.
     */
    @Override
    public void onInstrumentStateChange(Instrument instrument) {
        // set the state in the local instrument cache.
        for (int i = 0; i < orderStatList.size(); i++) {
            if (orderStatList.get(i).getInstrument().mapKey.equals(instrument.mapKey)) {
                orderStatList.get(i).setInstrument(instrument);
            }
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Picks one of six color resources with equal chance. Neighbouring groups can receive the same
     * color.
     */
    private int generateRandomColor() {
        int value = new Random().nextInt(6) + 1;
        switch (value) {
            case 1:
                return R.color.accentColor;
            case 2:
                return R.color.bp_mutualfund;
            case 3:
                return R.color.bp_tsl;
            case 4:
                return R.color.bp_eto;
            case 5:
                return R.color.bp_fofutures;
            case 6:
                return R.color.bp_fao;
            default:
                return R.color.accentColor;
        }

    }


    /**
     * Uses the first row with this transId as the head and attaches legs 1 and 2 with prices and
     * triggers taken from orders at the same index. The scan stops once both legs are set. Both
     * legs must exist for the extras below.
     */
    private void callOcomodify(Order objOrder) {
        String transId = objOrder.transId;
        OcoLegs = null;
        int i = 0;
        for (OrderStatusItem orderStatusItem : orderStatList) {

            if (transId.equalsIgnoreCase(orderStatusItem.getTransId())) {

                if (OcoLegs == null) {
                    OcoLegs = orderStatusItem;
                }

                if (OcoLegs.getOrderLegOne() != null && OcoLegs.getOrderLegTwo() != null) {
                    break;
                }
                if (orderStatusItem.getLegNO().equals("1")) {
                    OcoLegs.setOrderLegOne(orderStatusItem);
                    OcoLegs.getOrderLegOne().setPrice(orders[i].price);
                    OcoLegs.getOrderLegOne().settrigerprice(orders[i].triggerPrice);
                } else if (orderStatusItem.getLegNO().equals("2")) {
                    OcoLegs.setOrderLegTwo(orderStatusItem);
                    OcoLegs.getOrderLegTwo().setPrice(orders[i].price);
                    OcoLegs.getOrderLegTwo().settrigerprice(orders[i].triggerPrice);
                }

            }
            i++;
        }

        Intent modifyocoorder = new Intent().setClass(this, OrderForm.class);

        modifyocoorder.putExtra("OrderType", objOrder.type);
        modifyocoorder.putExtra("product_type", objOrder.productType + "");
        modifyocoorder.putExtra("modifyocoorder", "modifyocoorder");
        modifyocoorder.putExtra("leg1price", OcoLegs.getOrderLegOne().getPrice());
        modifyocoorder.putExtra("leg2price", OcoLegs.getOrderLegTwo().getPrice());
        modifyocoorder.putExtra("leg1qty", OcoLegs.getOrderLegOne().getQty());
        modifyocoorder.putExtra("leg2qty", OcoLegs.getOrderLegTwo().getQty());

        // The leg 1 trigger is passed as "montrat" only when it is present, not blank and greater
        // than 0.
        if (OcoLegs.getOrderLegOne().gettrigerprice() != null && !OcoLegs.getOrderLegOne().gettrigerprice().equals("") && !(Double.parseDouble(OcoLegs.getOrderLegOne().gettrigerprice()) <= 0)) {
            modifyocoorder.putExtra("montrat", OcoLegs.getOrderLegOne().gettrigerprice());
        }

        if (OcoLegs.isCoverat()) {
            modifyocoorder.putExtra("coverat", true);
        }

        // Each leg's price condition is sent as 0 for "LMT" and 1 for anything else.
        modifyocoorder.putExtra("ocoMaxPcondition", OcoLegs.getOrderLegTwo().getPc().equalsIgnoreCase("LMT") ? 0 : 1);
        modifyocoorder.putExtra("ocoMinPcondition", OcoLegs.getOrderLegOne().getPc().equalsIgnoreCase("LMT") ? 0 : 1);
        modifyocoorder.putExtra("avgrates", OcoLegs.getAvgRate());
        modifyocoorder.putExtra("executeQty", OcoLegs.getExeQty());
        modifyocoorder.putExtra("totalQty", OcoLegs.getQty());
        modifyocoorder.putExtra("order_price", objOrder.instrument.getLtpStringValue());


        startActivity(modifyocoorder);

    }

    /**
     * Subtracts after scaling both values by 10000 and divides the difference back. For example,
     * 101.25 minus 100.5 becomes 1012500 minus 1005000, which is 7500, and 7500 divided by 10000
     * is 0.75.
     */
    public Double SubstratDouble(Double d1, Double d2) {
        final Double factor = 10000D;
        d1 *= factor;
        d2 *= factor;
        d1 -= d2;
        d1 /= factor;

        return d1;
    }


}
