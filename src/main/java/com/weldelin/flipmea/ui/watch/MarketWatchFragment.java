package com.weldelin.flipmea.ui.watch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Instruments;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.fcm.FcmReg;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.ui.Graph;
import com.weldelin.flipmea.ui.MarketMojoActivity;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.SymbolAddListener;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.alerts.AlertActivity;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.ui.optionchain.FutureAndOption;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.vos.WatchTableVO;
import com.weldelin.flipmea.util.Decimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import conf.Config;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The watch page of the home pager: the user's watch lists (the local WATCH and WATCHSYMBOL
 * tables of DataHelper) with live prices. A spinner picks the watch; its last entry "+" creates a
 * new one (CreateNewWatch). Rows show as a list or a grid of swipeable cells; a swipe menu opens
 * alert, chart, order, fast order, option chain, mojo or add-symbol, deletes the symbol, and a long
 * press opens MarketWatchReorderActivity. Tapping the header switches the price and side columns.
 * <p>
 * The shown instruments are subscribed to the market data feed once MDS login has succeeded;
 * MDSMessageController updates them and calls notifyAdapter once per batch.
 */
public class MarketWatchFragment extends Fragment implements SwipeMenuClickListener, SymbolAddListener {

    private static final String TAG = MarketWatchFragment.class.getSimpleName();
    /** Local broadcast sent by MarketWatchReorderActivity when a watch's order was saved. */
    public static final String BROADCAST_SUBJECT = "com.weldelin.flipmea.ui.watch.REORDERED";
    private static final String NEW_WATCH_ENTRY = "+";
    private static final String USERCODE = "1";

    /** Price column: 0 last price, 1 change with percentage, 2 change. */
    public static int columnShownLtp = 0;
    /** Side columns: 0 52-week high/low, 1 day high/low, 2 none, 3 best bid/ask. */
    public static int columnChange = 0;
    /**
     * The loaded watches' instruments by watch id; symbol search adds to these. A HashMap, since the search screens
     * opened from outside a watch look it up with no watch id (null).
     */
    public static Map<String, Instruments> instrumentsMap = new HashMap<>();
    /** Raised by CreateNewWatch after it stored a watch: the page then shows that watch. */
    public static boolean newWatch = false;
    /** Id of the watch shown, "+" while a new one is being created, null before any is loaded. */
    public static String selectedWatch;
    /** Rows of the watch shown; other screens open a row by its index here. */
    public static List<MarketBaseWatch> stocks = new ArrayList<>();

    private static final String[] LTP_HEADERS = {"LTP", "Chg (%)", "Chg"};
    private static final String[] SIDE_HEADERS = {"52W H / L", "Day H / L", "", "Bid / Ask"};

    private final List<WatchTableVO> watches = new ArrayList<>();
    private Instruments shownInstruments;
    private boolean subscribed;
    private boolean gridMode;
    /** The spinner position set by loadWatches; the spinner reports it once more after layout. */
    private int programmaticPosition = -1;
    private Spinner spnWatch;
    private ListView listView;
    private GridView gridView;
    private TextView hdrLtp, hdrSide, emptyView;
    private MarketWatchSwipeAdapter listAdapter;
    private MarketWatchGViewSwipeAdapter gridAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver reorderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSelectedWatch();
        }
    };

    public MarketWatchFragment() {
    }

    public static Fragment newInstance(MarketWatch marketWatch) {
        return new MarketWatchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User.marketWatchFragment = this;
        MDSMessageController.getInstance().setMarketWatch(this);
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(reorderReceiver, new IntentFilter(BROADCAST_SUBJECT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.marketwatch_fragment, container, false);
        spnWatch = view.findViewById(R.id.mw_spnWatch);
        listView = view.findViewById(R.id.mw_list);
        gridView = view.findViewById(R.id.mw_grid);
        hdrLtp = view.findViewById(R.id.mw_hdrLtp);
        hdrSide = view.findViewById(R.id.mw_hdrSide);
        emptyView = view.findViewById(R.id.mw_empty);

        Activity activity = requireActivity();
        gridAdapter = new MarketWatchGViewSwipeAdapter(activity, stocks);
        gridAdapter.setSwipeMenuItemClickListener(this);
        gridView.setAdapter(gridAdapter);

        hdrLtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                columnShownLtp = (columnShownLtp + 1) % LTP_HEADERS.length;
                showHeaders();
                refreshRows();
            }
        });
        hdrSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                columnChange = (columnChange + 1) % SIDE_HEADERS.length;
                showHeaders();
                refreshRows();
            }
        });
        view.findViewById(R.id.mw_btnLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridMode = !gridMode;
                showLayoutMode();
            }
        });
        view.findViewById(R.id.mw_btnReorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReorder();
            }
        });
        spnWatch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (position == programmaticPosition) {
                    programmaticPosition = -1;
                    return;
                }
                if (position == watches.size()) {
                    createWatch();
                } else {
                    String watchId = String.valueOf(watches.get(position).getWatchID());
                    if (!watchId.equals(selectedWatch) || shownInstruments == null) {
                        selectedWatch = watchId;
                        loadSelectedWatch();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnWatch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no watch "+" is the only entry and already selected, so picking it reports nothing: the tap
                // itself creates the watch.
                if (watches.isEmpty() && event.getAction() == MotionEvent.ACTION_UP) {
                    createWatch();
                }
                return watches.isEmpty();
            }
        });
        showHeaders();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from CreateNewWatch (shows the new watch), from symbol search (symbols may have been
        // added) or from the first start.
        loadWatches(newWatch);
        newWatch = false;
    }

    @Override
    public void onDestroy() {
        unsubscribeShown();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(reorderReceiver);
        if (MDSMessageController.getInstance().getMarketWatch() == this) {
            MDSMessageController.getInstance().setMarketWatch(null);
        }
        if (User.marketWatchFragment == this) {
            User.marketWatchFragment = null;
        }
        super.onDestroy();
    }

    /**
     * Fills the spinner with the watches and "+", and selects the current watch (or the last one
     * when showLast, after a watch was created; or the first when none is selected).
     */
    private void loadWatches(boolean showLast) {
        watches.clear();
        watches.addAll(DataHelper.getInstance(getActivity()).selectAllWatchTable());
        List<String> names = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < watches.size(); i++) {
            names.add(watches.get(i).getWatchName());
            if (String.valueOf(watches.get(i).getWatchID()).equals(selectedWatch)) {
                selected = i;
            }
        }
        names.add(NEW_WATCH_ENTRY);
        if (showLast && !watches.isEmpty()) {
            selected = watches.size() - 1;
        } else if (selected < 0 && !watches.isEmpty()) {
            selected = 0;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnWatch.setAdapter(adapter);
        // With no watch the spinner shows "+", which only a tap (onTouch) should act on.
        programmaticPosition = Math.max(selected, 0);
        if (selected >= 0) {
            selectedWatch = String.valueOf(watches.get(selected).getWatchID());
            spnWatch.setSelection(selected, false);
        } else {
            // No watch (CreateNewWatch left without one): nothing is selected, so nothing offers Add Symbol.
            selectedWatch = null;
        }
        loadSelectedWatch();
    }

    private WatchTableVO getSelectedWatchRow() {
        for (WatchTableVO watch : watches) {
            if (String.valueOf(watch.getWatchID()).equals(selectedWatch)) {
                return watch;
            }
        }
        return null;
    }

    /**
     * Reads the selected watch's symbols, swaps the feed subscription from the previous watch to
     * this one and rebuilds the rows.
     */
    private void loadSelectedWatch() {
        WatchTableVO watch = getSelectedWatchRow();
        unsubscribeShown();
        stocks.clear();
        if (watch == null) {
            shownInstruments = null;
            refreshRows();
            return;
        }
        Instruments instruments = new Instruments(getActivity());
        instruments.setWatchID(watch.getWatchID());
        instruments.loadData();
        instrumentsMap.put(selectedWatch, instruments);
        shownInstruments = instruments;
        for (Instrument instrument : instruments.getAll()) {
            stocks.add(new MarketBaseWatch(instrument.exchangeCode, instrument.symbol, instrument.getFullContract(),
                    instrument.getLtp(), instrument.getPriceChange(), instrument.percentageChangeStr + "%",
                    instrument.getLastTradePriceChangeDirection(), selectedWatch, instrument.mapKey, instrument));
        }
        boolean isMf = watch.getWatchType() != null && watch.getWatchType().contains("M");
        listAdapter = new MarketWatchSwipeAdapter(requireActivity(), stocks, isMf);
        listAdapter.setSwipeMenuItemClickListener(this);
        listView.setAdapter(listAdapter);
        if (User.getInstance().loggedIn) {
            subscribeShown();
        }
        showLayoutMode();
        refreshRows();
    }

    private void subscribeShown() {
        if (shownInstruments == null || shownInstruments.size() == 0) {
            return;
        }
        MDSMessageController.getInstance().sendSubscribeMessage(shownInstruments.getAll());
        subscribed = true;
    }

    private void unsubscribeShown() {
        if (subscribed && shownInstruments != null && shownInstruments.size() > 0) {
            MDSMessageController.getInstance().sendUnSubscribeMessage(shownInstruments.getAll());
        }
        subscribed = false;
    }

    private void showHeaders() {
        hdrLtp.setText(LTP_HEADERS[columnShownLtp]);
        hdrSide.setText(SIDE_HEADERS[columnChange]);
    }

    private void showLayoutMode() {
        listView.setVisibility(gridMode ? View.GONE : View.VISIBLE);
        gridView.setVisibility(gridMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies each instrument's latest price, change and direction into its row and redraws.
     */
    private void refreshRows() {
        for (MarketBaseWatch row : stocks) {
            Instrument instrument = row.getInstrument();
            Decimal ltp = instrument.getLtp();
            row.setLtPrice(ltp);
            row.setChange(instrument.getPriceChange());
            row.setPercentage(instrument.percentageChangeStr + "%");
            row.setChangeDirection(instrument.getLastTradePriceChangeDirection());
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        gridAdapter.notifyDataSetChanged();
        emptyView.setVisibility(stocks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by MDSMessageController after a batch of feed updates, on its own thread.
     */
    public void notifyAdapter() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    refreshRows();
                }
            }
        });
    }

    /**
     * MDS login succeeded: the shown watch is subscribed after delayMillis, once the session's
     * privileges are in place.
     */
    public void handleMdsLoginSuccess(long serverTimeStamp, int delayMillis) {
        Log.d(TAG, "MDS login at " + serverTimeStamp);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A subscription sent before the login found no venue active and sent nothing.
                subscribeShown();
            }
        }, delayMillis);
    }

    /**
     * A new login is starting: the current subscriptions belong to the old session.
     */
    public void sendUnSubscriptionMessageFromLoginClick() {
        unsubscribeShown();
    }

    /**
     * Saves every local watch with its symbols to the user's cloud watch store
     * (Config.SAVE_RETRIEVE_CLOUD_WATCH), before exit or logout. Venues and instrument types go
     * by the cloud watch names of Config. Nothing is sent without a store or a user.
     */
    public void saveToCloud() {
        String userName = User.getInstance().userName;
        if (Config.SAVE_RETRIEVE_CLOUD_WATCH == null || Config.SAVE_RETRIEVE_CLOUD_WATCH.trim().isEmpty()
                || userName == null || getActivity() == null) {
            return;
        }
        try {
            JSONArray watchArray = new JSONArray();
            for (WatchTableVO watch : DataHelper.getInstance(getActivity()).selectAllWatchTable()) {
                Instruments instruments = new Instruments(getActivity());
                instruments.setWatchID(watch.getWatchID());
                instruments.loadData();
                JSONArray symbols = new JSONArray();
                for (Instrument instrument : instruments.getAll()) {
                    symbols.put(cloudSymbol(instrument));
                }
                JSONObject watchObject = new JSONObject();
                watchObject.put("WATCHNAME", watch.getWatchName());
                watchObject.put("WATCHTYPE", watch.getWatchType());
                watchObject.put("POSITION", watch.getPosition());
                watchObject.put("SYMBOLS", symbols);
                watchArray.put(watchObject);
            }
            JSONObject procParams = new JSONObject();
            procParams.put("WATCHLIST", watchArray);
            JSONObject dtoheader = new JSONObject();
            dtoheader.put("loginID", userName);
            JSONObject intReqObj = new JSONObject();
            intReqObj.put("procParams", procParams);
            intReqObj.put("dtoheader", dtoheader);
            JSONObject request = new JSONObject();
            request.put("proc", "cloud_watch_service");
            request.put("reqMethod", "saveCloudWatch");
            request.put("intReqObj", intReqObj);

            FcmReg service = new RestAdapter.Builder().setEndpoint(Config.SAVE_RETRIEVE_CLOUD_WATCH.trim())
                    .build().create(FcmReg.class);
            service.saveCloudWatch(new TypedByteArray("application/json",
                    request.toString().getBytes(StandardCharsets.UTF_8)), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    Log.d(TAG, "watch lists saved");
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d(TAG, "watch lists not saved: " + error.getMessage());
                }
            });
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
    }

    private static JSONObject cloudSymbol(Instrument instrument) throws JSONException {
        JSONObject symbol = new JSONObject();
        symbol.put("VENUECODE", Config.VENUES_CLOUD_WATCH[instrument.venueIndex]);
        symbol.put("VENUESCRIPCODE", instrument.scripCode);
        symbol.put("SYMBOL", instrument.symbol);
        symbol.put("SERIES", instrument.series);
        // Instrument types count from 1 in the order of the type names.
        int type = instrument.type - 1;
        symbol.put("INSTRUMENTTYPE", type >= 0 && type < Config.INSTRUMENT_TYPE_FULL_NAMES_CLOUD_WATCH.length
                ? Config.INSTRUMENT_TYPE_FULL_NAMES_CLOUD_WATCH[type] : "");
        symbol.put("EXPDATE", instrument.isNonDerivative() ? "" : instrument.contractDate);
        return symbol;
    }

    private void createWatch() {
        selectedWatch = NEW_WATCH_ENTRY;
        Intent intent = new Intent(getActivity(), CreateNewWatch.class);
        String[] names = new String[watches.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = watches.get(i).getWatchName();
        }
        intent.putExtra("WatchNames", names);
        intent.putExtra("UserCode", USERCODE);
        intent.putExtra("WatchPos", watches.size() + 1);
        startActivity(intent);
    }

    private void openReorder() {
        if (selectedWatch == null || NEW_WATCH_ENTRY.equals(selectedWatch)) {
            return;
        }
        Intent intent = new Intent(getActivity(), MarketWatchReorderActivity.class);
        intent.putExtra("selectedWatch", selectedWatch);
        startActivity(intent);
    }

    /**
     * Product of the fast order settings for the instrument's segment, or null when none is set.
     */
    private String fastOrderProduct(Instrument instrument) {
        String segment = instrument.isEquity() ? "CASH" : instrument.isCommodity() ? "COMMODITY" : "FAO";
        for (HashMap<String, String> row : DataHelper.getInstance(getActivity()).selectRows(
                DataHelper.TABLE_FASTORDERSETTINGS, null, new String[]{"SEGMENT", "PRODUCTTYPE"}, null)) {
            if (segment.equalsIgnoreCase(row.get("SEGMENT"))) {
                return row.get("PRODUCTTYPE");
            }
        }
        return null;
    }

    @Override
    public void onMenuItemSelected(View view, int position, int itemType) {
        if (position < 0 || position >= stocks.size()) {
            return;
        }
        Instrument instrument = stocks.get(position).getInstrument();
        Workspace.setActiveOrder(new Order(instrument));
        Intent intent = null;
        switch (itemType) {
            case ALERT:
                intent = new Intent(getActivity(), AlertActivity.class);
                intent.putExtra(AlertActivity.EXTRA_PRELOAD, true);
                break;
            case CHART:
                intent = new Intent(getActivity(), Graph.class);
                intent.putExtra("orient", true);
                break;
            case TRADE:
                intent = new Intent(getActivity(), OrderForm.class);
                intent.putExtra("OrderType", Order.BUY);
                intent.putExtra("modify", false);
                break;
            case FAST_ORDER:
                intent = new Intent(getActivity(), OrderForm.class);
                intent.putExtra("OrderType", Order.BUY);
                String product = fastOrderProduct(instrument);
                if (product != null) {
                    intent.putExtra("product_type", product);
                }
                break;
            case DELETE:
                deleteSymbol(position);
                return;
            case ITEM:
                intent = new Intent(getActivity(), MultiView.class);
                intent.putExtra("context", "marketwatch");
                intent.putExtra("selectedIndex", String.valueOf(position));
                break;
            case ADD_SYMBOL:
                SymbolSearch.setListener(this);
                intent = new Intent(getActivity(), SymbolSearch.class);
                intent.putExtra("CurrentWatch", selectedWatch);
                WatchTableVO watch = getSelectedWatchRow();
                intent.putExtra("CurrentWatchType", watch != null ? watch.getWatchType() : "");
                intent.putExtra("Mode", SymbolSearch.ADD_TO_WATCH);
                break;
            case LONG_PRESS:
                openReorder();
                return;
            case OPTION_CHAIN:
                intent = new Intent(getActivity(), FutureAndOption.class);
                break;
            case MOJO:
                intent = new Intent(getActivity(), MarketMojoActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Removes the row's symbol from the watch, stops its feed and stores the watch.
     */
    /** Symbol search (Mode 1): the ticked symbols join the shown watch; onResume then shows and subscribes them. */
    @Override
    public void onInstrumentUpdate(List<Instrument> instruments) {
        if (shownInstruments == null) {
            return;
        }
        for (Instrument instrument : instruments) {
            shownInstruments.add(instrument);
        }
        shownInstruments.save();
    }

    @Override
    public void onInstrumentUpdate(Instrument instrument) {
        onInstrumentUpdate(Collections.singletonList(instrument));
    }

    private void deleteSymbol(int position) {
        MarketBaseWatch row = stocks.remove(position);
        Instrument instrument = row.getInstrument();
        if (shownInstruments != null) {
            shownInstruments.remove(instrument);
            shownInstruments.save();
        }
        if (subscribed) {
            MDSMessageController.getInstance().sendUnSubscribeMessage(new Instrument[]{instrument});
        }
        if (listAdapter != null) {
            listAdapter.closeAllItems();
        }
        gridAdapter.closeAllItems();
        refreshRows();
        MessageHandler.showMessage(MessageHandler.DIALOG_OK, instrument.symbol + " removed from the watch.");
    }
}
