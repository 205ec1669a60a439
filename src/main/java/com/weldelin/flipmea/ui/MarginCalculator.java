/*
 * Screen where the user builds a list of scrips and has the server work out the margin for each
 * one. onResume requests initial data, and handleInitialData passes it to the right-pane fragment.
 * When that drawer closes, onRightDrawerClosed either switches to a holdings view or runs a symbol
 * search. handleSearchResult keeps the result columns in static fields and opens a picker, and the
 * picker's choice comes back through setSelectedItems. addToList appends an entry and sends only
 * that entry for margin; handleMessageInfo writes the reply into the entry and into totalValue.
 * Tapping ly_marginCalc opens MarginCalculatorDetails with the list, the holdings request, or
 * both, depending on which mode the last drawer close chose.
 */
package com.weldelin.flipmea.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.MarginCalculatorSelectedInfo;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.adapters.MrgnCalcSymAddMoreSwipeAdapter;
import com.weldelin.flipmea.ui.custom.CustomListView;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.ui.fragments.MarginCalcRtPaneFragment;
import com.weldelin.flipmea.ui.vos.BuySellVO;
import com.weldelin.flipmea.ui.vos.MarginCalcSelScripVo;
import com.weldelin.flipmea.ui.vos.MarginResponseVO;
import com.weldelin.flipmea.ui.vos.ProdTypeVO;
import com.weldelin.flipmea.util.CustomAlertWithSingleRadioButton;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives server callbacks (handleMessageInfo, handleMessageError), the drawer-closed search
 * object, the chosen index from the product and trade popups, and swipe-menu actions on the entry
 * list.
 */
public class MarginCalculator extends FlipMeActivity implements MessageSource,
        MarginCalcRtPaneFragment.OnDrawerClosedListener, CustomAlert.PositionCallback, SwipeMenuClickListener {

    /**
     * Read from the "CurrentWatchType" intent extra in onCreate, or "NA" when that extra is
     * absent, and then handed to the fragment's initialSetup.
     */
    public static String currentWatch = "";
    /**
     * sendRequest clears this before each search, and update opens the PopOverList only when it
     * holds at least one entry.
     */
    public ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
    public HashMap<String, Object> symbolMap = new HashMap<String, Object>();
    List<String> symbolList = new ArrayList<String>();
    /**
     * Set in setSelectedItems and used as the entry's display name in addToList.
     */
    static String selectedSymbolName;
    /**
     * Holds the picked row. updateQty needs it to turn lots into a quantity, and addToList sets it
     * to null after adding, so editing lots does not change the quantity again until a new row is
     * picked.
     */
    static MarginCalculatorSelectedInfo marginCalculatorSelectedInfo;
    ArrayAdapter<String> symbolArrayAdapter;
    LinearLayout contractContainer, lotsContainer, spanContainer;
    TextView contract_txt, lots_txt, span_txt;
    static EditText lotsET, qtyET;
    static int sequenceNo;
    static String venue, instrumentTypeStr, optionStyleStr;
    /**
     * Parallel columns of one search result, filled by handleSearchResult. One index in
     * setSelectedItems reads the same row from every column.
     */
    static com.weldelin.flipmea.util.ArrayList symbols, scripCodes, securityNames, strikePrices, contractDates, lotSizes,
                                          tradingUnits, priceQuoteFactors, series, amccode, category, Nav, NavDate,
                                          minsubadd, minsubdfresh, mfname, isin;
    private ProgressDialog progressDialog;
    static PopupWindow popupWindow;
    /**
     * Search request of the current mode: null in holdings mode, and the same object as
     * holdingsJObj in consolidated mode. SearchSymbol, setSelectedItems and addToList all add keys
     * to this one object.
     */
    JSONObject symblSrchJObj = null;
    /**
     * Non-null only in the holdings and consolidated modes. The ly_marginCalc listener branches on
     * its "type" to build the details intent.
     */
    JSONObject holdingsJObj = null;
    private LinearLayout ly_pullRightPane, ly_marginCalc;
    private Toolbar toolbar;
    private static MarginCalcRtPaneFragment rtPaneFragment;
    private DrawerLayout drawer;
    private LinearLayout qtyLL, lotsLL, tradeLL;
    private TextView prodTypeTV, tradeTV;

    //For Add More Implementation
    private LinearLayout lylist;
    private MrgnCalcSymAddMoreSwipeAdapter moreAdapter;
    private CustomListView addMoreList;
    private Button btn_add_more;
    private ArrayList<MarginCalcSelScripVo> list = new ArrayList<MarginCalcSelScripVo>();
    /**
     * contractInfo, lotsInfo and spanInfo index the header lists and are advanced by
     * setTextBasedOnPosition. prodTypePos and tradePos preselect the last choice when a popup
     * reopens.
     */
    private int contractInfo = 0, lotsInfo = 0, spanInfo = 0,prodTypePos=0,tradePos=0;
    /**
     * Slot 0 holds the contract column title, slot 1 the lots column title and slot 2 the margin
     * column title. The adapter keeps this same list, so changing a slot changes its column
     * headers once notifyDataSetChanged runs.
     */
    private ArrayList<String> selectedHeaderType, contractInfoHeaders, lotsInfoHeaders, spanInfoHeaders;
    private String mainHeader;
    private static TextView symbolSearchTV, expireDateTV;
    /**
     * Codes passed to the popup and echoed back in getPosition, so one callback can tell which
     * text view to update.
     */
    private int TYPE_PRODUCT_TYPE = 5, TYPE_TRADE = 6;
    List<String> prodTypeList, tradeList;
    /**
     * Running sum of the totMgn values of the entries. handleMessageInfo adds to it, the swipe
     * delete subtracts from it, and a change of mode resets it to 0.
     */
    private double totalValue = 0;
    /**
     * The entry whose margin request is outstanding. handleMessageInfo applies the reply to it.
     */
    private MarginCalcSelScripVo pendingScripVo;
    private FloatingActionButton fabFilter;


    /**
     * Mode of the last drawer close: 1 holdings, 2 consolidated, 3 plain search. Starting at 1
     * means the first plain search counts as a mode change, but the list is still empty then.
     */
    private int lastTypePosition = 1;

    /**
     * Called with the index of the row picked from the search result. The selected info must be
     * assigned before lotsET is set to "1", because that text change runs updateQty with the new
     * lot size. For example, lot size "50" sets qty to "50", and the watcher then computes 1 × 50
     * = 50 again. This also unlocks the lots field that opening the drawer locked.
     */
    public void setSelectedItems(String tmpSelection, int position) throws JSONException {

        marginCalculatorSelectedInfo = new MarginCalculatorSelectedInfo();
        marginCalculatorSelectedInfo.setSequenceNo(sequenceNo);
        marginCalculatorSelectedInfo.setVenue(venue);
        marginCalculatorSelectedInfo.setInstrumentTypeStr(instrumentTypeStr);
        marginCalculatorSelectedInfo.setOptionStyleStr(optionStyleStr);
        marginCalculatorSelectedInfo.setSymbols(symbols.elementAt(position).toString());
        selectedSymbolName = tmpSelection;
        marginCalculatorSelectedInfo.setScripCodes(scripCodes.elementAt(position).toString());
        marginCalculatorSelectedInfo.setStrikePrices(strikePrices.elementAt(position).toString());
        marginCalculatorSelectedInfo.setContractDates(contractDates.elementAt(position).toString());
        marginCalculatorSelectedInfo.setLotSizes(lotSizes.elementAt(position).toString());

        qtyET.setText(lotSizes.elementAt(position).toString());
        lotsET.setText("1");
        lotsET.setEnabled(true);
        lotsET.setFocusable(true);
        lotsET.setFocusableInTouchMode(true);
        rtPaneFragment.setVenueToSearch(symbols.elementAt(position).toString(), contractDates.elementAt(position).toString(), strikePrices.elementAt(position).toString());
        symbolSearchTV.setText(symbols.elementAt(position).toString());
        expireDateTV.setText(fillDate(contractDates.elementAt(position).toString()));
        // addToList reads "strikeprice" back from this object, so an entry can only be added after
        // a row has been picked.
        symblSrchJObj.put("strikeprice", strikePrices.elementAt(position));
    }

    /**
     * Splits the contract date into two-character day, two-character month and the remaining year,
     * joined by "/", so "12345678" becomes "12/34/5678". When the string is shorter than four
     * characters, substring throws before anything is appended, and an empty buffer is returned.
     */
    private static StringBuffer fillDate(String pContractDate) {
        StringBuffer resultString = new StringBuffer();

        try {
            String day    = pContractDate.substring(0, 2);
            String month  = pContractDate.substring(2, 4);
            String year   = pContractDate.substring(4);
            resultString.append(day);
            resultString.append("/");
            resultString.append(month);
            resultString.append("/");
            resultString.append(year);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_calculator);
        LinearLayout mHeaderBackButton = (LinearLayout) findViewById(R.id.header_linearlayout_back);
        mHeaderBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActivityTitle();
        // initialize must run first because later steps use the views it looks up. The adapter
        // below also needs addMoreList and selectedHeaderType to exist.
        initialize();
        selectedHeaderType = new ArrayList<String>();
        selectedHeaderType.add(getResources().getString(R.string.buy_sell));
        selectedHeaderType.add(getResources().getString(R.string.lots));
        selectedHeaderType.add(getResources().getString(com.mirarel.hello_geojit.R.string.total));

        currentWatch = getIntent().getStringExtra("CurrentWatchType");
        if (currentWatch == null) {
            currentWatch = "NA";
        }
        // Must come after currentWatch is set, because the fragment's initialSetup receives it.
        initializeNavigationDrawer();
        // The adapter shares the list and selectedHeaderType objects, so later changes to them
        // appear after notifyDataSetChanged.
        moreAdapter = new MrgnCalcSymAddMoreSwipeAdapter(this, list,selectedHeaderType);
        addMoreList.setAdapter(moreAdapter);
        moreAdapter.setSwipeMenuItemClickListener(this);

        setOpenFilterOnIconClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActivityTitle();
        // Runs on every resume, including on return from the details screen. Each run shows a
        // progress dialog that handleInitialData dismisses.
        sendMarginCalculatorDataRequest();
        // Makes MessageHandler toasts and dialogs appear over this screen while it is in front.
        com.weldelin.flipmea.message.MessageHandler.bindDisplayContext(MarginCalculator.this);
    }

    public void setActivityTitle() {
        TextView mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getString(R.string.title_activity_margin_calculator));
    }

    private void initialize() {
        ly_marginCalc = (LinearLayout) findViewById(R.id.ly_marginCalc);
        lotsET = (EditText) findViewById(R.id.value);
        qtyET = (EditText) findViewById(R.id.qtyET);
        addMoreList = (CustomListView) findViewById(R.id.addMoreList);
        btn_add_more = (Button) findViewById(R.id.btn_add_more);
        lylist = (LinearLayout) findViewById(R.id.lylist);
        symbolArrayAdapter = new ArrayAdapter<String>(MarginCalculator.this, R.layout.popover_list_row, symbolList);

        contractContainer = (LinearLayout) findViewById(R.id.contract_container);
        lotsContainer = (LinearLayout) findViewById(R.id.lots_container);
        spanContainer = (LinearLayout) findViewById(R.id.span_container);
        contract_txt = (TextView) findViewById(R.id.contract_textview);
        lots_txt = (TextView) findViewById(R.id.lots_textview);
        span_txt = (TextView) findViewById(R.id.span_textview);
        prodTypeTV = (TextView) findViewById(R.id.field);
        tradeTV = (TextView) findViewById(R.id.strOperator);
        tradeLL = (LinearLayout) findViewById(R.id.tradeLL);
        lotsLL = (LinearLayout) findViewById(R.id.lotsLL);
        qtyLL = (LinearLayout) findViewById(R.id.qtyLL);
        symbolSearchTV = (TextView) findViewById(R.id.symbolSearchTV);
        expireDateTV = (TextView) findViewById(R.id.expireDateTV);

        // Opening the search drawer clears the current selection and locks lots until
        // setSelectedItems unlocks it.
        symbolSearchTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.RIGHT);
                clearTextFields();
                lotsET.setEnabled(false);
                lotsET.setFocusable(false);
                lotsET.setFocusableInTouchMode(false);
            }
        });

        contractContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Header lists are built on the first tap. Each tap then moves to the next header
                // in a cycle.
                if (contractInfoHeaders == null) {
                    contractInfoHeaders = new ArrayList<String>();
                    contractInfoHeaders.add(getResources().getString(R.string.buy_sell));
                    contractInfoHeaders.add(getResources().getString(R.string.contract));
                }
                // contractInfo starts at 0, so the first tap moves to index 1, the contract
                // header.
                setTextBasedOnPosition(contractInfo, contractInfoHeaders.size(), contract_txt, contractInfoHeaders, getResources()
                        .getString(R.string.contract));
            }
        });
        lotsContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lotsInfoHeaders == null) {
                    lotsInfoHeaders = new ArrayList<String>();
                    lotsInfoHeaders.add(getResources().getString(R.string.lots));
                    lotsInfoHeaders.add(getResources().getString(R.string.qty));
                }

                setTextBasedOnPosition(lotsInfo, lotsInfoHeaders.size(), lots_txt, lotsInfoHeaders, getResources().getString(R.string.lots));
            }
        });
        spanContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (spanInfoHeaders == null) {
                    spanInfoHeaders = new ArrayList<String>();
                    spanInfoHeaders.add(getResources().getString(com.mirarel.hello_geojit.R.string.total));
                    spanInfoHeaders.add(getResources().getString(R.string.span));
                    spanInfoHeaders.add(getResources().getString(R.string.exposure));
                }

                setTextBasedOnPosition(spanInfo, spanInfoHeaders.size(), span_txt, spanInfoHeaders, getResources().getString(R.string.span));
            }
        });

        // Stays hidden and disabled until a holdings or consolidated mode is chosen or an entry is
        // added.
        ly_marginCalc.setEnabled(false);
        ly_marginCalc.setVisibility(View.INVISIBLE);
        ly_marginCalc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Three cases: no holdings object sends the entry list, "HOLDINGS" sends only
                    // the request, and "CONSOLIDATED" sends both. Any other type does nothing, and
                    // a missing "type" key throws and is only logged.
                    if (holdingsJObj == null) { //Not Holdings request
                        Intent marginCalculator = new Intent(MarginCalculator.this, MarginCalculatorDetails.class);
                        marginCalculator.putExtra("list", list);
                        marginCalculator.putExtra("total", String.valueOf(totalValue));
                        startActivity(marginCalculator);
                    } else if (holdingsJObj.getString("type").equals("HOLDINGS")) {
                        // Maps the product-type text to a numeric code: 1 for CASH and 8 for
                        // intraday. Any other text leaves "productType" as it was. This branch
                        // needs the exact text "FAO_INTRADAY", while the consolidated branch
                        // accepts any text containing "INTRADAY".
                        if (prodTypeTV.getText().toString().equals("CASH")) {
                            holdingsJObj.put("productType",1);
                        }else if(prodTypeTV.getText().toString().equals("FAO_INTRADAY")){
                            holdingsJObj.put("productType",8);
                        }

                        // This writes into the stored holdingsJObj itself. In consolidated mode
                        // that is also symblSrchJObj, so these keys stay on the search object.
                        holdingsJObj.put("requestType", 6);
                        Intent marginCalculator = new Intent(MarginCalculator.this, MarginCalculatorDetails.class);
                        marginCalculator.putExtra("holdingsJObj", holdingsJObj.toString());
                        startActivity(marginCalculator);
                    } else if (holdingsJObj.getString("type").equals("CONSOLIDATED")) {
                        if (prodTypeTV.getText().toString().equals("CASH")) {
                            holdingsJObj.put("productType",1);
                        }else if(prodTypeTV.getText().toString().contains("INTRADAY")){

                            holdingsJObj.put("productType",8);
                        }
                        holdingsJObj.put("requestType", 6);
                        Intent marginCalculator = new Intent(MarginCalculator.this, MarginCalculatorDetails.class);
                        marginCalculator.putExtra("holdingsJObj", holdingsJObj.toString());
                        marginCalculator.putExtra("list", list);
                        marginCalculator.putExtra("total", String.valueOf(totalValue));
                        startActivity(marginCalculator);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        ly_pullRightPane = (LinearLayout) findViewById(R.id.ly_pullRightPane);
        ly_pullRightPane.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });

        btn_add_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addToList();
            }
        });

        // Keeps the quantity in step with the lots field.
        lotsET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty lots text also empties qty. This is why clearTextFields, which empties
                // lotsET, ends up clearing qty too.
                if (s != null && !s.toString().equals("") && s.length() > 0)
                    updateQty(s.toString());
                else
                    qtyET.setText("");
            }
        });

        prodTypeTV.setText(getResources().getString(R.string.defProdType));
        prodTypeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is rebuilt from the fragment's static initialData on every tap. It is
                // empty when that data has not arrived yet.
                loadProdTypes();
                if (prodTypeList != null)
                    showPopup(TYPE_PRODUCT_TYPE, prodTypeList.toArray(new String[prodTypeList.size()]), prodTypePos);
            }
        });
        tradeTV.setText(getResources().getString(R.string.defTrade));
        tradeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTrades();
                if (tradeList != null)
                    showPopup(TYPE_TRADE, tradeList.toArray(new String[tradeList.size()]), tradePos);
            }
        });
        // Starts in the same state as after opening the search drawer: fields empty and lots
        // locked.
        clearTextFields();
        lotsET.setEnabled(false);
        lotsET.setFocusable(false);
        lotsET.setFocusableInTouchMode(false);
    }

    /**
     * Names are upper-cased, and the ly_marginCalc listener compares these texts with "CASH" and
     * "FAO_INTRADAY".
     */
    private void loadProdTypes() {
        prodTypeList = new ArrayList<String>();
        if (MarginCalcRtPaneFragment.initialData != null) {
            List<ProdTypeVO> prodTypeVOs = MarginCalcRtPaneFragment.initialData.getProdTypeVOs();
            for (ProdTypeVO vo : prodTypeVOs) {
                prodTypeList.add(vo.getProductype().toUpperCase().toString());
            }
        }
    }

    private void loadTrades() {
        tradeList = new ArrayList<String>();
        if (MarginCalcRtPaneFragment.initialData != null) {
            List<BuySellVO> buySellVOs = MarginCalcRtPaneFragment.initialData.getBuySellVOs();
            for (BuySellVO vo : buySellVOs) {
                tradeList.add(vo.getBuyorsell().toUpperCase().toString());
            }
        }
    }


    /**
     * Stores the chosen index and shows the chosen text. The index preselects that item the next
     * time the same popup opens.
     */
    private void supportShowPopup(final int pType, String posVal, int position) {
        if (pType == TYPE_PRODUCT_TYPE) {
            prodTypePos = position;
            prodTypeTV.setText(posVal);
        } else if (pType == TYPE_TRADE) {
            tradePos = position;
            tradeTV.setText(posVal);
        }
    }

    /**
     * position marks the item selected when the popup opens. The callback is registered after
     * showDialog, and the choice comes back through getPosition.
     */
    private void showPopup(final int pType, final String[] items, final int position) {
        CustomAlert customAlert = new CustomAlert();
        customAlert.showDialog(MarginCalculator.this, customAlert.arrayToObject(items, position), position, pType);
        customAlert.setPositionCallback(this);
    }

    @Override
    public void getPosition(int pPositiontype, String pPositionVal, int pPosition) {
        if (pPositiontype == TYPE_PRODUCT_TYPE) {
            prodTypePos=pPosition;
        } else if (pPositiontype == TYPE_TRADE) {
            tradePos=pPosition;
        }
        supportShowPopup(pPositiontype, pPositionVal, pPosition);
    }

    /**
     * Configures the toolbar and the right-pane drawer.
     */
    private void initializeNavigationDrawer() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawer = (DrawerLayout) findViewById(R.id.margincalc_drawerLayout);

        // Finds the right-pane fragment through the framework fragment manager. Registering this
        // activity as the drawer-closed listener is what sends each finished search to
        // onRightDrawerClosed.
        rtPaneFragment = (MarginCalcRtPaneFragment) getFragmentManager().findFragmentById(R.id.marginCalc_rtPane_fragment);
        rtPaneFragment.setUp(drawer, toolbar);
        rtPaneFragment.toggleDrawerIndicatorEnabled(false);
        drawer.setFocusableInTouchMode(false);
        rtPaneFragment.initialSetup(currentWatch);
        rtPaneFragment.setOnDrawerClosedListener(this);
        rtPaneFragment.toggleDrawerSwipe(true);
    }

    public void openDrawer() {
        if (drawer != null) {
            drawer.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * The dialog shown here is dismissed in handleInitialData when the reply arrives. Because it
     * can be cancelled, the user can close it first.
     */
    private void sendMarginCalculatorDataRequest() {
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
        progressDialog.setCancelable(true);
        OMSMessageController.getInstance().sendOmsMarginCalculatorInitialRequest(this);
    }

    @Override
    public void onRightDrawerClosed(JSONObject srchJsonObj) {

        try {
            int type = 3;
            if (srchJsonObj.getString("type") != null && srchJsonObj.getString("type").equals("HOLDINGS")) {
                type = 1;
                holdingsJObj = srchJsonObj;
                symblSrchJObj = null;
                // Holdings mode hides the search and entry widgets and enables the summary button
                // at once, without a symbol search.
                setUpHoldingsView(View.GONE);
                ly_marginCalc.setVisibility(View.VISIBLE);
                ly_marginCalc.setEnabled(true);
            } else if (srchJsonObj.getString("type") != null && srchJsonObj.getString("type").equals("CONSOLIDATED")) {
                type = 2;
                holdingsJObj = srchJsonObj;
                symblSrchJObj = srchJsonObj;
                setUpHoldingsView(View.VISIBLE);
                ly_marginCalc.setVisibility(View.VISIBLE);
                ly_marginCalc.setEnabled(true);
                // Consolidated mode shows the entry widgets and also runs a symbol search on the
                // same object.
                SearchSymbol();
            } else {
                type = 3;
                holdingsJObj = null;
                symblSrchJObj = srchJsonObj;
                setUpHoldingsView(View.VISIBLE);
                SearchSymbol();
                // In plain search mode the summary button is hidden only when there are no
                // entries, so existing entries stay reachable.
                if (list.size() == 0) {
                    ly_marginCalc.setVisibility(View.GONE);
                    ly_marginCalc.setEnabled(false);
                }
            }

            // A change of mode throws away the entries and the total. For example, going from
            // consolidated (2) to a plain search (3) clears the list, while two plain searches in
            // a row keep it.
            if (lastTypePosition != type) {
                list.clear();
                totalValue = 0;
                moreAdapter.notifyDataSetChanged();
            }

            lastTypePosition = type;


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides every widget used to pick and add a scrip; holdings mode passes GONE.
     */
    private void setUpHoldingsView(int pVisibility) {
        btn_add_more.setVisibility(pVisibility);
        lylist.setVisibility(pVisibility);
        tradeLL.setVisibility(pVisibility);
        lotsLL.setVisibility(pVisibility);
        qtyLL.setVisibility(pVisibility);
        findViewById(R.id.search_Wrapper).setVisibility(pVisibility);
        findViewById(R.id.expireDateWrapper).setVisibility(pVisibility);

    }

    /**
     * Wraps symblSrchJObj into {"SEARCHREQ":[...]}, with "scripname" copied from "symbol", and
     * sends it. An empty symbol only shows a toast.
     */
    private void SearchSymbol() {

        try {
            if (symblSrchJObj.getString("symbol").equals("")) {
                com.weldelin.flipmea.message.MessageHandler.showMessage(MessageHandler.TOAST_MSG,
                        getResources().getString(R.string.emptySearchElement));
            } else {
                try {
                    JSONObject finalJsonObj = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    if (symblSrchJObj == null) {
                        symblSrchJObj = new JSONObject();
                        symblSrchJObj.put("venuecode", getResources().getString(R.string.defExchange));
                        symblSrchJObj.put("instrumenttype", getResources().getString(R.string.defInstType));
                        symblSrchJObj.put("optype", getResources().getString(R.string.defOptType));
                        symblSrchJObj.put("expirationdate", null);
                        symblSrchJObj.put("reqType", 5);
                        symblSrchJObj.put("prodType", getResources().getString(R.string.defProdType));
                        symblSrchJObj.put("tradeType", getResources().getString(R.string.defTrade));
                    }

                    // These puts change the shared search object itself, so addToList later sees
                    // the same keys.
                    symblSrchJObj.put("scripname", symblSrchJObj.getString("symbol"));
                    symblSrchJObj.put("venueScripCode", scripCodes);
                    jsonArray.put(symblSrchJObj);
                    finalJsonObj.put("SEARCHREQ", jsonArray);
                    Log.e("error", jsonArray.toString());
                    sendRequest(finalJsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads symbol_search_url from the raw flipconfig properties on every call, then registers
     * this activity with the search controller so the result reaches handleSearchResult. Earlier
     * results are cleared after the send. Any other exception is shown as a toast with its
     * message.
     */
    private void sendRequest(String pSearchDataJsonStr) {
        try {
            progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
            progressDialog.setCancelable(true);
            Properties prop = new Properties();
            InputStream inputStream = getResources().openRawResource(R.raw.flipconfig);
            try {
                prop.load(inputStream);
                MDSMessageControllerWIthJsonData controller = MDSMessageControllerWIthJsonData.getInstance();
                controller.setMarginCalcForm(this);
                controller.sendSymbolSearch(this, getResources().getString(R.string.app_oms_version),
                        prop.getProperty("symbol_search_url"), pSearchDataJsonStr);
                mylist.clear();
                symbolList.clear();
                symbolArrayAdapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            com.weldelin.flipmea.message.MessageHandler.showMessage(MessageHandler.TOAST_MSG, e
                    .getMessage().toString());
        }
    }

    /**
     * Keeps every result column in the static fields that setSelectedItems indexes, dismisses the
     * dialog sendRequest opened, and shows the picker with symbols, expiry dates and strike
     * prices.
     */
    public void handleSearchResult(int sequenceNo, String venue, String instrumentTypeStr, String optionStyleStr,
                                   com.weldelin.flipmea.util.ArrayList symbols, com.weldelin.flipmea.util.ArrayList scripCodes, com.weldelin.flipmea.util.ArrayList securityNames,
                                   com.weldelin.flipmea.util.ArrayList strikePrices, com.weldelin.flipmea.util.ArrayList contractDates, com.weldelin.flipmea.util.ArrayList lotSizes,
                                   com.weldelin.flipmea.util.ArrayList tradingUnits, com.weldelin.flipmea.util.ArrayList priceQuoteFactors, com.weldelin.flipmea.util.ArrayList series, com.weldelin.flipmea.util.ArrayList amccode, com.weldelin.flipmea.util.ArrayList category, com.weldelin.flipmea.util.ArrayList Nav, com.weldelin.flipmea.util.ArrayList NavDate, com.weldelin.flipmea.util.ArrayList minsubadd, com.weldelin.flipmea.util.ArrayList minsubdfresh, com.weldelin.flipmea.util.ArrayList mfname, com.weldelin.flipmea.util.ArrayList isin) {

        MarginCalculator.sequenceNo = sequenceNo;
        MarginCalculator.venue = venue;
        MarginCalculator.instrumentTypeStr = instrumentTypeStr;
        MarginCalculator.optionStyleStr = optionStyleStr;
        MarginCalculator.symbols = symbols;
        MarginCalculator.scripCodes = scripCodes;
        MarginCalculator.securityNames = securityNames;
        MarginCalculator.strikePrices = strikePrices;
        MarginCalculator.contractDates = contractDates;
        MarginCalculator.lotSizes = lotSizes;
        MarginCalculator.tradingUnits = tradingUnits;
        MarginCalculator.priceQuoteFactors = priceQuoteFactors;
        MarginCalculator.series = series;
        MarginCalculator.amccode = amccode;
        MarginCalculator.category = category;
        MarginCalculator.Nav = Nav;
        MarginCalculator.NavDate = NavDate;
        MarginCalculator.minsubadd = minsubadd;
        MarginCalculator.minsubdfresh = minsubdfresh;
        MarginCalculator.mfname = mfname;
        MarginCalculator.isin = isin;

        progressDialog.dismiss();
        popupWindowView(symbols, contractDates, strikePrices);
    }


    /**
     * Posted to the UI thread because the caller may be on another thread.
     */
    public void update(Message msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                symbolArrayAdapter.notifyDataSetChanged();

                if (mylist.size() > 0) {
                    PopOverList popup = new PopOverList();
                    popup.showDialog(MarginCalculator.this, mylist);
                }
            }
        });
    }


    /**
     * Writes day, month name and year with no separators. The month name comes from
     * LocaleMsgs.MONTHS at month number minus one, so month "12" reads index 11. A month of "00"
     * or above "12" throws, and nothing here catches it.
     */
    private void fillDate(String pContractDate, StringBuffer resultString) {
        String day = pContractDate.substring(0, 2);
        String month = LocaleMsgs.MONTHS[Integer.parseInt(pContractDate.substring(2, 4)) - 1];
        String year = pContractDate.substring(4);
        resultString.append(day);
        resultString.append(month);
        resultString.append(year);
    }

    /**
     * Maps CA to 0, PA to 1, CE to 2 and PE to 3. Any other string gives -1.
     */
    private int getOptionStyle(final String pOptionStyleStr) {
        int tradeRight = -1;
        if (pOptionStyleStr.equals("CA")) {
            tradeRight = 0;
        } else if (pOptionStyleStr.equals("PA")) {
            tradeRight = 1;
        } else if (pOptionStyleStr.equals("CE")) {
            tradeRight = 2;
        } else if (pOptionStyleStr.equals("PE")) {
            tradeRight = 3;
        }

        return tradeRight;
    }

    @Override
    public void handleMessageError(final String pErrorMsg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                btn_add_more.setEnabled(true);
                progressDialog.dismiss();
            }
        });
        com.weldelin.flipmea.message.MessageHandler.showMessage(MessageHandler.TOAST_MSG, pErrorMsg);
    }

    /**
     * The reply is applied to the entry addToList sent, if it is still in list. addToList sends
     * only the newest scrip and disables Add More until this reply re-enables it. Null fields in
     * the reply leave the entry's old values.
     */
    @Override
    public void handleMessageInfo(final String pInfoMessage) {

        // The reply JSON is parsed with Gson into MarginResponseVO. A null result returns early,
        // before Add More is re-enabled.
        Gson gson = new Gson();
        final MarginResponseVO marginResponseVO = gson.fromJson(pInfoMessage, MarginResponseVO.class);

        if (marginResponseVO == null)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The contains check keeps a reply for an entry deleted while waiting from
                // touching the total. For example, when the pending entry is swiped away, its
                // reply changes nothing.
                if (pendingScripVo != null && list.contains(pendingScripVo)) {
                    MarginCalcSelScripVo vo = pendingScripVo;

                    if (marginResponseVO.getExpsreMgn() != null) {
                        vo.setExpsreMgn(marginResponseVO.getExpsreMgn());
                    }
                    if (marginResponseVO.getSpanMgn() != null) {
                        vo.setSpanMgn(marginResponseVO.getSpanMgn());
                    }
                    if (marginResponseVO.getTotMgn() != null) {
                        vo.setTotMgn(marginResponseVO.getTotMgn());
                        // For example, a total of 1500.5 plus a totMgn of "250" gives 1750.5. A
                        // non-numeric value throws NumberFormatException inside this runnable.
                        totalValue = totalValue + Double.parseDouble(marginResponseVO.getTotMgn());
                    }
                }
                // Cleared whether or not the reply was applied, so a later reply cannot match this
                // entry again.
                pendingScripVo = null;


                btn_add_more.setEnabled(true);
                moreAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Reply to sendMarginCalculatorDataRequest. It closes that request's dialog and hands the raw
     * data to the fragment, which makes the static initialData used by loadProdTypes and
     * loadTrades.
     */
    public void handleInitialData(final String pInitialData) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressDialog.dismiss();

                rtPaneFragment.bindInitialData(pInitialData);
            }
        });
    }

    /**
     * Clears the selection fields, closes the search dialog and shows the error in an OK dialog.
     */
    public void showSearchError(String Error) {
        clearTextFields();
        progressDialog.dismiss();
        com.weldelin.flipmea.message.MessageHandler.showMessage(MessageHandler.DIALOG_OK, Error);
    }

    /**
     * Checks run in order: an empty symbol, then no search object at all, then the field
     * validation. Only the newly added scrip is sent, and Add More stays disabled until the reply
     * arrives; the reply is matched to the entry that was sent.
     */
    public void addToList() {

        try {
            if ((symblSrchJObj != null) && symblSrchJObj.getString("symbol").equals("")) {
                com.weldelin.flipmea.message.MessageHandler.showMessage(MessageHandler.TOAST_MSG,
                        getResources().getString(R.string.emptySearchElement));
                return;
            }

            if (symblSrchJObj == null) {
                com.weldelin.flipmea.message.MessageHandler.showMessage(MessageHandler.TOAST_MSG,
                        "Please click search to add symbol");
                return;
            }

            try {


                if (validateAddMore()) {
                    int qty;
                    // For the NSECD and BSECD venues the lot count is sent as the quantity. Other
                    // venues send the qty field. With 2 lots of size 1000, NSECD sends 2 and other
                    // venues send 2000.
                    if (symblSrchJObj.get("venuecode").toString().equals("NSECD") || symblSrchJObj.get("venuecode").toString().equals("BSECD")) {
                        qty = Integer.parseInt(lotsET.getText().toString());
                    } else {
                        qty = Integer.parseInt(qtyET.getText().toString());
                    }


                    // Needs "venuecode", "instrumenttype", "optype", "strikeprice" and "type" on
                    // the search object, plus a picked row. A missing key throws JSONException and
                    // nothing is added.
                    list.add(new MarginCalcSelScripVo(symblSrchJObj.get("venuecode").toString(), selectedSymbolName,
                            symblSrchJObj.get("instrumenttype").toString(), symblSrchJObj.get("optype").toString(),
                            prodTypeTV.getText().toString(), tradeTV.getText().toString(), symblSrchJObj.getString("strikeprice"),
                            lotsET.getText().toString(), qty, marginCalculatorSelectedInfo.getScripCodes(),
                            symblSrchJObj.get("type").toString(), expireDateTV.getText().toString()));

                    ly_marginCalc.setEnabled(true);
                    ly_marginCalc.setVisibility(View.VISIBLE);
                    // Emptying lotsET also empties qty through the text watcher.
                    clearTextFields();

                    marginCalculatorSelectedInfo = null;

                    List<MarginCalcSelScripVo> tmpList = null;
                    if (list != null) {
                        // only the newly added scrip is sent for margin calculation
                        tmpList = new ArrayList<MarginCalcSelScripVo>();
                        // The last element is the entry just added, and it is both the entry sent
                        // and the one the reply is matched to.
                        tmpList.add(list.get(list.size() - 1));
                        pendingScripVo = list.get(list.size() - 1);

                        OMSMessageController.getInstance().sendOmsMarginCalculatorRequest(MarginCalculator.this, tmpList);
                        // Re-enabled only by handleMessageInfo or handleMessageError, so one
                        // margin request is outstanding at a time.
                        btn_add_more.setEnabled(false);
                    }

                    moreAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes only when the symbol, lots, quantity, product type and trade text are all non-empty.
     * Otherwise it shows a toast and returns false.
     */
    private boolean validateAddMore() {
        boolean checkFlag = false;
        try {
            if (!symblSrchJObj.getString("symbol").equals("") && !lotsET.getText().toString().equals("") && !qtyET.getText().toString().equals("")
                    && !prodTypeTV.getText().toString().equals("") && !tradeTV.getText().toString().equals("") && symblSrchJObj != null) {
                checkFlag = true;
            } else {
                com.weldelin.flipmea.message.MessageHandler.showMessage(MessageHandler.TOAST_MSG,
                        "Please check all fields.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return checkFlag;
    }

    /**
     * Opens the single-choice picker over the search rows. The chosen row is expected to come back
     * through setSelectedItems.
     */
    private void popupWindowView(final com.weldelin.flipmea.util.ArrayList symbols, final com.weldelin.flipmea.util.ArrayList contractDates,
            final com.weldelin.flipmea.util.ArrayList strikePrices) {

        CustomAlertWithSingleRadioButton customAlert = new CustomAlertWithSingleRadioButton(this, symbols, contractDates,
                strikePrices);
        customAlert.showDialog();
    }

    /**
     * Quantity is lots times the picked lot size, so lots "3" with lot size "75" gives 225.
     * Non-numeric input is only logged, and nothing happens while no row is picked.
     */
    private void updateQty(String pLotSize) {

        try {
            if (marginCalculatorSelectedInfo != null) {
                int lots = Integer.parseInt(pLotSize);
                int securityLotSize = Integer.parseInt(marginCalculatorSelectedInfo.getLotSizes());
                final int finalQty = lots * securityLotSize;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        qtyET.setText(String.valueOf(finalQty));
                    }
                });
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /*
      Clears the lots, quantity, symbol and expiry date fields.
     */
    private void clearTextFields() {
        // Setting lotsET to empty also fires the watcher, which empties qtyET.
        lotsET.setText("");
        qtyET.setText("");
        symbolSearchTV.setText("");
        expireDateTV.setText("");
    }

    /**
     * Advances an index with wrap-around: it returns to 0 when it equals size − 1, and otherwise
     * goes up by 1. The span headers cycle 0→1→2→0. info is a copy, so the matching field is
     * assigned here. buySellType picks which field and which slot of selectedHeaderType change.
     */
    private void setTextBasedOnPosition(int info, int size, final TextView textview, final ArrayList<String> types, String buySellType) {
        info = (info == (size - 1)) ? 0 : info + 1;
        try {
            if (buySellType.equals(getResources().getString(R.string.contract))) {
                contractInfo = info;
                selectedHeaderType.set(0, types.get(contractInfo));
            } else if (buySellType.equals(getResources().getString(R.string.lots))) {
                lotsInfo = info;
                selectedHeaderType.set(1, types.get(lotsInfo));
            } else if (buySellType.equals(getResources().getString(R.string.span))) {
                spanInfo = info;
                selectedHeaderType.set(2, types.get(spanInfo));
            }
            // Kept in a field so the UI runnable below can read it.
            mainHeader = types.get(info);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    moreAdapter.notifyDataSetChanged();
                    textview.setText(mainHeader);
                }
            });

        } catch (Exception e) {
            Log.e(e.toString(), e.toString());
        }
    }

    /**
     * The floating button does the same as tapping the symbol box: it opens the search drawer,
     * clears the fields and locks lots.
     */
    private void setOpenFilterOnIconClick() {
        fabFilter = (FloatingActionButton) findViewById(R.id.btn_marginCalc_filter);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer != null) {
                    drawer.openDrawer(Gravity.RIGHT);
                    clearTextFields();
                    lotsET.setEnabled(false);
                    lotsET.setFocusable(false);
                    lotsET.setFocusableInTouchMode(false);
                }
            }
        });
    }


    @Override
    public void onMenuItemSelected(View view, final int position, int type) {
        // type 4 is the swipe delete action
        if (type == SwipeMenuClickListener.DELETE) {
            // position is the list index at the time of the swipe, and the confirm handler removes
            // that same index.
            String message = getString(R.string.delete_confirm_message, list.get(position).getSeqName());
            AlertDialog alertDialog = new AlertDialog.Builder(MarginCalculator.this)
                    .setMessage(message)
                    .setIcon(R.drawable.logo)
                    .setTitle(com.meltelin.sdk.R.string.app_name)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (list != null) {
                                if (list.get(position).getTotMgn() != null) {
                                    // Only entries that already have a margin reply take their
                                    // totMgn out of the total. Removing the last entry hides the
                                    // summary button.
                                    totalValue = totalValue - Double.parseDouble(list.get(position).getTotMgn());
                                }
                                list.remove(position);
                                if (list.size() == 0) {
                                    ly_marginCalc.setVisibility(View.GONE);
                                }
                            }
                            if (moreAdapter != null) {
                                moreAdapter.notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
            // Button backgrounds are set after show(), once the dialog's buttons exist.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(
                    getResources().getColor(android.R.color.transparent));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(
                    getResources().getColor(android.R.color.transparent));
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackgroundColor(
                    getResources().getColor(android.R.color.transparent));
        }

    }


}
