/*
 * Lets the user search for symbols, shows the paged results in a list and hands the chosen row
 * back as an Instrument through the static symbolListener before closing. onCreate reads the
 * intent extras and binds an adapter to symbolSearchInfoList. Typing three or more characters
 * resets paging and sends a query. Replies arrive in handleMessageInfo, which replaces or appends
 * rows depending on moreInfoRequest. Scrolling to the last row enables pull-up paging through
 * onRefresh. Watch types containing "MR" hide the text box and fetch their first page at once with
 * an empty query.
 */
package com.weldelin.flipmea.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Instruments;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.IGlobalSymbolSearchMessageHandler;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.ui.adapters.GlobalVenuSymbolSearchAdapter;
import com.weldelin.flipmea.ui.watch.MarketWatchFragment;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.OnItemClickListener;
import com.weldelin.flipmea.util.SwipyRefreshLayout;
import com.weldelin.flipmea.util.SwipyRefreshLayoutDirection;
import com.weldelin.flipmea.util.SymbolSearchHeaderInfo;
import com.weldelin.flipmea.util.SymbolSearchInfo;
import com.google.android.material.snackbar.Snackbar;

import conf.Config;

import java.util.ArrayList;

public class GlobalVenuSymbolSearch extends FlipMeActivity implements SwipyRefreshLayout.OnRefreshListener, OnItemClickListener, IGlobalSymbolSearchMessageHandler {
    /**
     * Last typed text, written on every edit and read by onRefresh to ask for the next page; being
     * static, it outlives this activity instance.
     */
    public static String searchSymbol;

    /**
     * Values compared against the "Mode" extra; ADD_TO_WATCH changes the record count sent with
     * each request and the path taken in setAddToWatch.
     */
    public static final int ADD_TO_WATCH = 1;
    public static final int ADD_TO_OTHERS = 2;

    private RecyclerView symbolList;
    private TextView noDataFound;
    public LinearLayout back;
    private EditText edtSymbol;
    private SwipyRefreshLayout swipeRefreshLayout;
    public GlobalVenuSymbolSearchAdapter globalVenuSymbolSearchAdapter;
    /**
     * Receives the selected instrument through setListener; when it is null, a selection only
     * closes the screen.
     */
    public static SymbolAddListener symbolListener;
    private ArrayList<SymbolSearchInfo> symbolSearchInfoList = new ArrayList<>();
    /**
     * Set true by a pull-up so the next reply is appended; every text edit resets it to false so a
     * new search replaces the list.
     */
    private boolean moreInfoRequest = false;
    /**
     * Reset to 1 on each edit and incremented on each pull-up, but page requests use the list size
     * + 1 as their offset rather than this value.
     */
    private int start = 1;
    private boolean isAlreadySelected = false;
    private GlobalVenuSymbolSearch thisObj = this;
    private Integer symbolAddMode;
    private String currentWatch;
    /**
     * Instrument collection of the current watch, or null when MarketWatchFragment.instrumentsMap
     * is null or has no entry for currentWatch.
     */
    private Instruments objInstruments;
    private String currentWatchType;
    private String from;
    /**
     * getInstrumentTypeIndex returns an entry's position in this array, so the order is the type
     * code passed to Instrument; for example "OPTSTK" gives 2. Positions 0 and 14 are empty, and
     * an empty type matches 0.
     */
    private String[] instrumetTypes = new String[]{ "",
            "EQUITY", "OPTSTK", "OPTIDX", "FUTSTK", "FUTIDX", "FUTCUR", "FUTIRD",
            "FUTCOM", "OPTCUR", "MF", "FUTIVX", "MFRECOMMENDED", "FUTIRC","","INDEX","COMDTY"};
    private RelativeLayout mainLayout;

    public static void setListener(SymbolAddListener symbolAddListener) {
        symbolListener = symbolAddListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        currentWatch = i.getStringExtra("CurrentWatch");
        // The launching intent must carry an Integer "Mode" extra, because sendSymbolSearchRequest
        // and setAddToWatch unbox symbolAddMode.
        symbolAddMode = (Integer) getIntent().getExtras().get("Mode");

        if (i.hasExtra("FROM"))
            from = i.getStringExtra("FROM");
        currentWatchType = i.getStringExtra("CurrentWatchType");

        if (MarketWatchFragment.instrumentsMap != null) {
            objInstruments = MarketWatchFragment.instrumentsMap.get(currentWatch);
        }

        // The layout must be set before initializeAllView looks up the views, and the views must
        // exist before the adapter and handleEvents use them.
        setContentView(R.layout.activity_global_venu_symbol_search);
        initializeAllView();
        // The adapter shares this same list instance, so every later change to
        // symbolSearchInfoList is followed by notifyDataSetChanged.
        globalVenuSymbolSearchAdapter = new GlobalVenuSymbolSearchAdapter(symbolSearchInfoList, this, currentWatchType, from);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        symbolList.setLayoutManager(mLayoutManager);
        symbolList.setItemAnimator(new DefaultItemAnimator());
        symbolList.setAdapter(globalVenuSymbolSearchAdapter);
        handleEvents();
        // "MR" watch types have no text entry, so the first page is requested immediately with an
        // empty symbol from offset 1.
        if (currentWatchType != null && currentWatchType.contains("MR")) {
            edtSymbol.setVisibility(View.GONE);
            sendSymbolSearchRequest("", start, currentWatchType);
        }

        // When opened from "ORDERFORM", the done view is hidden.
        if (from != null && from.equals("ORDERFORM")) {
            View done = findViewById(R.id.done);
            done.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on each resume so that MessageHandler's display context and
        // orderFormContext refer to this activity while it is in front.
        MessageHandler.bindDisplayContext(this);
        MessageHandler.orderFormContext = this;
    }

    private void initializeAllView() {
        symbolList = (RecyclerView) findViewById(R.id.symbol_list);
        noDataFound = (TextView) findViewById(R.id.no_data_found);
        edtSymbol = (EditText) findViewById(R.id.edtSymbol);
        swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setSize(0);
        // Pull-up starts disabled; isLastItemDisplaying enables it only once the last row is fully
        // on screen.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.searchsymbol);
        back = (LinearLayout) findViewById(R.id.header_linearlayout_back);
        mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);

    }

    private void handleEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each change in scroll state re-evaluates whether pull-up paging is allowed.
        symbolList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isLastItemDisplaying(recyclerView);
            }
        });

        edtSymbol.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a fresh search: it stores the text, resets paging and clears
                // the rows already shown.
                searchSymbol = s.toString();
                start = 1;
                moreInfoRequest = false;
                if (symbolSearchInfoList.size() > 0) {
                    symbolSearchInfoList.clear();
                    globalVenuSymbolSearchAdapter.notifyDataSetChanged();
                }

                // Only three or more characters send a query; typing "ab" clears the list without
                // a request.
                if (s.length() > 2) {
                    sendSymbolSearchRequest(s.toString(), start, currentWatchType);
                }
            }
        });
    }

    /**
     * Picks the record count to send: an "MR" type wins first, then the add mode. For example, a
     * null type with ADD_TO_OTHERS sends 21. Results come back asynchronously through
     * handleMessageInfo.
     */
    private void sendSymbolSearchRequest(String symbol, int startInfo, String type) {

        int noOfRecs = 0;
        if (type != null && type.contains("MR")) {
            noOfRecs = 17; // 17 for MR symbol search request
        } else if (symbolAddMode.intValue() == ADD_TO_WATCH) {
            noOfRecs = 19; // 19 for market watch symbol search reques
        } else {
            noOfRecs = 21; // 21 for other symbol search requests
        }
        MDSMessageControllerWIthJsonData.getInstance().sendLatestSymbolSearchRequest(this, symbol, startInfo, noOfRecs, type);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Pull-up asks for the next page by record offset, just after the rows already shown.
        // moreInfoRequest makes the reply append instead of replace.
        if (searchSymbol != null && !searchSymbol.equals("") && (currentWatchType == null || !currentWatchType.contains("MR"))) {
            swipeRefreshLayout.setRefreshing(true);
            sendSymbolSearchRequest(searchSymbol, symbolSearchInfoList.size() + 1, currentWatchType);
            start++;
            moreInfoRequest = true;
        } else if (currentWatchType != null && currentWatchType.contains("MR")) {
            swipeRefreshLayout.setRefreshing(true);
            sendSymbolSearchRequest("", symbolSearchInfoList.size() + 1, currentWatchType);
            start++;
            moreInfoRequest = true;
        }

    }

    /**
     * Pull-up is enabled only when the last adapter row is completely visible. For example, with
     * 10 rows and last fully visible position 9, it is enabled. A value of -1 (no row fully
     * visible) or an empty adapter disables it.
     */
    private void isLastItemDisplaying(RecyclerView mRecycle) {
        if (mRecycle.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) mRecycle.getLayoutManager()).findLastCompletelyVisibleItemPosition();

            if (lastVisibleItemPosition != -1 && lastVisibleItemPosition == mRecycle.getAdapter().getItemCount() - 1) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);

            }
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Converts one search row into a one-element list. It changes the passed row in place: a venue
     * code containing "INDEX" sets the type to "INDEX" and has that text stripped, so "XINDEX"
     * becomes "X".
     */
    private ArrayList<Instrument> createSelectedInstrumentList(SymbolSearchInfo symbolSearchInfo) {
        ArrayList<Instrument> list = new ArrayList<>();
        Instrument instrument;
        String navValue = symbolSearchInfo.getNavDate();
        int precision = 5;
        // Built from the nav-date text at precision 5 and used only in the MF branch, where it is
        // passed as the price argument.
        Decimal dNavValue = new Decimal(navValue, precision);
        int opt = 0;
        Decimal decVal;
        if (symbolSearchInfo.getVenueCode().contains("INDEX")) {
            symbolSearchInfo.setInstrumentType("INDEX");
            symbolSearchInfo.setVenueCode(symbolSearchInfo.getVenueCode().replace("INDEX", ""));
        }

        // opt becomes the index of the last OPTION_STYLES entry equal to the call/put text; it
        // stays 0 when that text is blank or matches nothing.
        if (symbolSearchInfo.getCallPut() != null && !symbolSearchInfo.getCallPut().equals("")) {
            for (int y = 0; y < Instrument.OPTION_STYLES.length; y++) {
                if (Instrument.OPTION_STYLES[y].equals(symbolSearchInfo.getCallPut()))
                    opt = y;
            }
        }

        // Any type containing "MF" takes the fund constructor. Its extra fields (flag, days,
        // periodicity, frequency, amount) are copied from the miscellaneous fields of the row.
        if (symbolSearchInfo.getInstrumentType().contains("MF")) {

            instrument = createMFInstrument(Config.getVenueIndex(symbolSearchInfo.getVenueCode()),
                    symbolSearchInfo.getVenueScripCode(), symbolSearchInfo.getSecurityCode(), symbolSearchInfo.getSymbolName(),
                    symbolSearchInfo.getSeries(), symbolSearchInfo.getAmcCode(), symbolSearchInfo.getCategorycode(), dNavValue
                    , symbolSearchInfo.getNavDate(), symbolSearchInfo.getSymbolName()
            );

            instrument.setIsin(symbolSearchInfo.getIsin());
            instrument.series = symbolSearchInfo.getSeries();
            instrument.securityName = symbolSearchInfo.getSecurityCode();
            instrument.setUnderlyingScripcode(symbolSearchInfo.getUnderlyingScripCode());
            instrument.flag = symbolSearchInfo.getMisc1();
            instrument.daysInfo = symbolSearchInfo.getMisc5();
            instrument.periodicityInfo = symbolSearchInfo.getMisc4();
            instrument.frequencyInfo = symbolSearchInfo.getMisc3();
            instrument.freqAmount = symbolSearchInfo.getFrequencyAmount();
            // Minimum subscription amounts are set at precision 0, and only when their text is
            // non-empty; otherwise they are left unset.
            if (symbolSearchInfo.getMinsubscraddl() != null && !symbolSearchInfo.getMinsubscraddl().equals("")) {
                instrument.minSubAdd = new Decimal(symbolSearchInfo.getMinsubscraddl(),0);
            }

            if (symbolSearchInfo.getMinsubscrfresh() != null && !symbolSearchInfo.getMinsubscrfresh().equals("")) {
                instrument.minSubFresh = new Decimal(symbolSearchInfo.getMinsubscrfresh(),0);
            }


        } else {
            // Other types use the strike price at precision 5 and the index from
            // getInstrumentTypeIndex, which is -1 for an unknown type string.
            decVal = new Decimal(symbolSearchInfo.getStrikePrice(), precision);
            instrument = new Instrument(Config.getVenueIndex(symbolSearchInfo.getVenueCode()),
                    symbolSearchInfo.getVenueScripCode(), symbolSearchInfo.getSecurityCode(), symbolSearchInfo.getSymbolName(),
                    getInstrumentTypeIndex(symbolSearchInfo.getInstrumentType()), opt, decVal, symbolSearchInfo.getExpirationDate()
                    , 0, "", ""
            );
        }

        // Applied to both branches after construction, so the MF branch receives these fields
        // twice.
        instrument.setIsin(symbolSearchInfo.getIsin());
        instrument.series = symbolSearchInfo.getSeries();
        instrument.securityName = symbolSearchInfo.getSecurityCode();
        // Lot size defaults to 0 when the text is missing or is not an integer; a parse failure is
        // only logged.
        int marketlot = 0;
        if (symbolSearchInfo.getMarketLot() != null && !symbolSearchInfo.getMarketLot().equals(""))
            try {
                marketlot = Integer.parseInt(symbolSearchInfo.getMarketLot());
            } catch (Exception e) {
                Log.e(e.toString(), e.toString());
            }
        instrument.lotSize = marketlot;
        // INDEX rows, including those renamed from their venue code above, get the market-index
        // type in place of the constructor's.
        if (symbolSearchInfo.getInstrumentType().equals("INDEX")) {
            instrument.type = Instrument.TYPE_MARKET_INDEX;
        }
        instrument.setUnderlyingScripcode(symbolSearchInfo.getUnderlyingScripCode());


        list.add(instrument);
        return list;
    }

    /**
     * Hides the keyboard, builds the instrument for the tapped row and passes the first element to
     * the listener, if one is set. The screen closes in every case.
     */
    @Override
    public void onItemClick(View childView, int position) {
        Log.e("P", position + "");
        View view = this.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        ArrayList<Instrument> tempInstrument = null;
        tempInstrument = createSelectedInstrumentList(symbolSearchInfoList.get(position));
        if (symbolListener != null)
            symbolListener.onInstrumentUpdate(tempInstrument.get(0));
        finish();


    }

    /**
     * Passes its arguments unchanged, in order, to the ten-argument fund constructor of
     * Instrument.
     */
    private Instrument createMFInstrument(int venuid, String venuscrip, String symbol, String securityname, String securitycode, String amccode, String categogry,
                                          Decimal lastprice, String colorflag, String displayname) {
        return new Instrument(venuid, venuscrip, symbol, securityname, securitycode, amccode, categogry, lastprice, colorflag, displayname);
    }

    /**
     * "CM" maps to 1, the same index as "EQUITY"; any other type gets its first exact match in
     * instrumetTypes, and an unmatched type gives -1. For example, "FUTIDX" gives 5.
     */
    private int getInstrumentTypeIndex(String type) {
        int index = -1;
        if (type.equals("CM")) {
            index = 1;
        } else {
            for (int i = 0; i < instrumetTypes.length; i++) {
                if (instrumetTypes[i].equals(type)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private void showConfirmation(String message) {
        // show a message dialog with a button
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled by the user, so Ok is the only way out, and it also
        // finishes the activity.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                // dismiss the dialog
                                dialog.cancel();
                                finish();
                            }
                        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(com.meltelin.sdk.R.string.app_name);
        alertDialog.setIcon(R.drawable.flipme);
        alertDialog.show();
    }

    /**
     * Check an instrument has already been added in to Filpme watch
     *
     * @param instrument :Instrument-Instrument to check
     * @return boolean - If instrument has alrady added will return true
     * otherwise false.
     */
    private boolean isInstumentExistInWatchList(Instrument instrument) {
        boolean exist = false;
        // Reloaded from the map on every call so the check sees the watch's current contents.
        // Matching uses Instrument.equals, and a missing collection gives false.
        objInstruments = MarketWatchFragment.instrumentsMap.get(currentWatch);
        if (objInstruments != null) {
            for (int i = 0; i < objInstruments.size(); i++) {
                if (objInstruments.get(i).equals(instrument)) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    @Override
    public void handleMessageInfo(SymbolSearchHeaderInfo symbolSearchHeaderInfo) {
        // Stops the spinner. A reply to a new search (moreInfoRequest false) first clears the
        // list. Any exception is only printed, so the screen stays as it was.
        try {
            noDataFound.setVisibility(View.GONE);
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            if (!moreInfoRequest) {
                symbolSearchInfoList.clear();
                globalVenuSymbolSearchAdapter.notifyDataSetChanged();
            }
            // An error code of "" or "0" means success. A successful reply with no rows leaves the
            // list unchanged and noDataFound hidden.
            if (symbolSearchHeaderInfo.getErrorCode().equals("") || symbolSearchHeaderInfo.getErrorCode().equals("0")) {
                if (symbolSearchHeaderInfo.getSymbolSearchInfoList() != null && symbolSearchHeaderInfo.getSymbolSearchInfoList().size() > 0) {
                    symbolSearchInfoList.addAll(symbolSearchHeaderInfo.getSymbolSearchInfoList());
                    globalVenuSymbolSearchAdapter.notifyDataSetChanged();
                    // Re-checks the bottom row because added rows may leave the last one already
                    // fully visible without any scrolling.
                    isLastItemDisplaying(symbolList);
                    showSnakBar();
                }
            } else if (!moreInfoRequest) {
                if (symbolSearchInfoList != null) {
                    symbolSearchInfoList.clear();
                    globalVenuSymbolSearchAdapter.notifyDataSetChanged();
                    noDataFound.setVisibility(View.VISIBLE);
                } else
                    noDataFound.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In watch mode, the whole list goes to the listener only if its first instrument is not
     * already in the watch, then a confirmation closes the screen on Ok. Otherwise, the first
     * instrument is passed and the screen closes at once.
     */
    private void setAddToWatch(ArrayList<Instrument> tempInstrument) {
        String message = "";
        String already_added_messgae = getResources().getString(R.string.symbol_already_added);
        if (symbolAddMode.intValue() == ADD_TO_WATCH) {
            boolean exist = isInstumentExistInWatchList(tempInstrument.get(0));  // Checking the instrument has been already added to Flipme watch ot not.
            if (!exist) {
                if (symbolListener != null)
                    symbolListener.onInstrumentUpdate(tempInstrument);
                message = getResources().getString(R.string.watchlist_confirmation_message);

            } else
                message = already_added_messgae;

            // Show Confirmation message after added an stock.
            showConfirmation(message);

        } else {
            if (symbolListener != null)
                symbolListener.onInstrumentUpdate(tempInstrument.get(0));
            finish();
        }
    }

    private void showSnakBar() {
        Snackbar snackbar = Snackbar
                .make(mainLayout, "Pull up to refresh.", Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        // Centers the hint text, which is shown after each reply that adds rows.
        TextView textView = (TextView) view.findViewById(com.mirarel.hello_geojit.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();


    }


}
