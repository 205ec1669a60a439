/*
 * Shows security details for one instrument as label and value rows in a table, and lets the user
 * open a buy order form for it. getInstance stores the instrument and an MbpFragment in static
 * fields before creating the fragment. onCreateView then sends a JSON request through
 * OMSMessageController, and the reply comes back to handleMessageInfo. That method walks a
 * venue-specific key list over the first report record and appends rows through addNewRow, which
 * posts each row to the UI thread. It then passes the illiquid and trade-to-trade flags to the
 * MbpFragment and hides the progress bar. A second path, sendDataRequest, handleSecurityData,
 * update and addOnScreen, builds rows from a Hashtable keyed by the display labels.
 */
package com.weldelin.flipmea.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.util.ArrayList;

import conf.Config;

import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MessageSource so a controller can report back through handleMessageInfo and
 * handleMessageError, and OnTouchListener to detect horizontal swipes on the table.
 */
public class SIFragment extends Fragment implements MessageSource, View.OnTouchListener {
    View view;
    /**
     * Static, so it is shared by every instance. getInstance sets it, and handleMessageInfo sends
     * it the illiquid and trade-to-trade flags when it is not null.
     */
    static MbpFragment mbpFragment;
    private TableLayout table;
    /**
     * Coordinates saved on ACTION_DOWN and compared with the ACTION_UP position in onTouch.
     */
    private int xPosition, yPosition;
    /**
     * Volatile because handleSecurityData sets it, while addOnScreen reads and clears it inside a
     * Runnable on the UI thread.
     */
    private volatile boolean dataReceived;
    private LinearLayout progressLL;
    /**
     * Static and set by getInstance before the constructor runs. The request builders, the
     * response parsing and the Next button all read it. If it is null, senddataRequestNew throws
     * inside its try, the exception is only printed, and no request goes out.
     */
    private static Instrument instrument;
    /**
     * First element of the result set given to handleSecurityData, or null when that element
     * cannot be read as a Hashtable.
     */
    private Hashtable responseDataMap;
    private boolean isRemainOne;
    /**
     * Assigned in onCreateView before senddataRequestNew, which needs it to send the request.
     */
    OMSMessageController omsMessageController;

    /**
     * For venues other than ICEX, the order here sets the row order. A key becomes a row only when
     * the response record contains it.
     */
    String[] keysNew = new String[]{"VENUECODE",
            "SECURITYCODE",
            "SYMBOL",
            "VENUESCRIPCODE",
            "INSTRUMENTTYPE",
            "SERIES",
            "AMCCODE",
            "CATEGORYCODE",
            "ISIN",
            "UNITS",
            "MARKETLOT",
            "FACEVALUE",
            "SCRIPMARGIN",
            "TotBuyMargin",
            "TotSellMargin",
            "TICKSIZE",
            "TRADETOTRADE",
            "MISC8",};

    /**
     * ICEX key order. TRADINGUNIT and TRADINGCURRENCY come first so that their values are stored
     * in fields before TICKSIZE appends the currency and DELIVERY_UNIT adds the unit and currency
     * rows.
     */
    String[] keysICEXNew = new String[]{

            "TRADINGUNIT", "TRADINGCURRENCY", "VENUECODE",
            "SECURITYCODE", "SYMBOL", "VENUESCRIPCODE",
            "INSTRUMENTTYPE", "SERIES", "AMCCODE",
            "CATEGORYCODE", "ISIN", "UNITS",
            "TICKSIZE", "PRICEQUOTATION", "MARKETLOT",
            "FACEVALUE", "SCRIPMARGIN", "BUYMARGIN",
            "SELLMARGIN", "MATURITYDATE", "UNDERLYINGASSET",
            "QUANTITY_UNIT", "DELIVERY_UNIT", "TRADINGUNIT",
            "TRADINGCURRENCY", "SETTLINGCURRENCY", "SCRIPFACTOR",
            "SPANPERLOT", "FAOINTRADAYOFFLINEMGN", "FAOINTRADAYONLINEMGN",

            "SMARTPLUSMGNPCT", "SPECIALCASHMGNLONG", "SPECIALCASHMGNSHORT",

            "IP_DATE", "EX_DATE", "MAX_ORDER_VALUE",
            "EXP_MULTIPLIER", "MAX_ORDER_SIZE", "CONTRACT_START_DATE",
            "CONTRACT_END_DATE", "TENDER_START_DATE", "TENDER_END_DATE",
            "DEL_START_DATE", "DEL_END_SIZE", "INITMGNSPREADFLAG",

            "SPECIFICATION"

    };

    /**
     * Keys that keyToFormat accepts. Their values are reformatted with mfFormat when the exchange
     * code is NSECD or MCXSX.
     */
    String[] FORMAT_KEYS = {
            "TICKSIZE"
    };

    /**
     * Row labels for addOnScreen. They are also the keys looked up in responseDataMap, so only
     * response keys that match a label exactly are shown, in this order.
     */
    private String[] label = {
            "Venue Code",
            "Security Code",
            "Symbol Name",
            "Series",
            "AMC Code",
            "Category Code",
            "ISIN",
            "Scrip Code",
            "Instrument Type",
            "Units",
            "Market Lot",
            "Face Value",
            "Scrip Margin",
            "Tick Size"
    };

    /**
     * Always prints four decimal places, so "0.25" becomes "0.2500" and "0.0025" stays "0.0025".
     */
    private DecimalFormat mfFormat = new DecimalFormat("0.0000");

    /**
     * Remembered across iterations of the ICEX loop so that later keys can show them.
     */
    private String tradingUnit = "";
    private String tradingCurrency = "";
    /**
     * Set from the TRADETOTRADE and MISC8 values. Each stays false unless the response sets it,
     * and both are sent to mbpFragment after parsing.
     */
    boolean isIlliquidOrNot = false;
    boolean isTradeToTradeOrNot = false;

    /**
     * Writes both statics before building the fragment. Because they are static, calling this
     * again also changes the instrument that any earlier instance reads.
     */
    public static SIFragment getInstance(Instrument selectedInstrument, MbpFragment mbpFragment2) {
        SIFragment.mbpFragment = mbpFragment2;
        instrument = selectedInstrument;
        return new SIFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fixed order: inflate the layout, get the controller, find the table and attach the swipe
     * listener, find the progress bar, read the intent extras, hide the toolbar, send the request,
     * then wire the Next button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.securityinfo, container, false);
        LinearLayout header = (LinearLayout) view.findViewById(R.id.sinfoheader);
        setHasOptionsMenu(false);
        omsMessageController = OMSMessageController.getInstance();
        table = (TableLayout) view.findViewById(R.id.tablesecinfo);
        Button btnBack = (Button) view.findViewById(R.id.si_btnBack);
        Button btnNext = (Button) view.findViewById(R.id.si_btnNext);
        table.setOnTouchListener(this);
        progressLL = (LinearLayout) view.findViewById(R.id.progressLL);
        // Expects the host activity's intent to carry extras. getBoolean on null extras would
        // throw here.
        Bundle extras = this.getActivity().getIntent().getExtras();
        boolean mbpheader = extras.getBoolean("header");
        AppCompatActivity mbpRef = (AppCompatActivity) getActivity();

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.app_bar);
        toolbar.setVisibility(View.GONE);
        // Sent before the view is returned. The reply can arrive later, and its rows are added
        // through runOnUiThread.
        senddataRequestNew();

        // Opens OrderForm as a new BUY order. Workspace's active order is set before startActivity
        // so the form can read it. When instrument is null the click does nothing.
        btnNext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderForm.class);
                intent.putExtra("OrderType", Order.BUY);
                intent.putExtra("modify", false);
                if (instrument == null)
                    return;
                Workspace.setActiveOrder(new Order(instrument));
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Alternative request through the MDS controller using createRequest's JSON. It shows the
     * progress bar after sending, and update hides it again once handleSecurityData runs.
     */
    void sendDataRequest() {
        MDSMessageControllerWIthJsonData.getInstance().sendSymbolSearchWithRequest(this, createRequest());
        setUpProgressDialog();
    }

    /**
     * Builds {"proc":"todays_details_service","intReqObj":{RptType "26", user code, venue name,
     * scrip code, several blank fields, "dtoheader":{"loginID"}}}. Unlike sendDataRequest, it does
     * not show the progress bar.
     */
    void senddataRequestNew() {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.put("proc", "todays_details_service");

            JSONObject intReqObj = new JSONObject();

            intReqObj.put("RptType", "26");
            // Concatenating with "" turns each value into a string, so a null field is sent as the
            // text "null".
            intReqObj.put("USERCODE", "" + User.getInstance().userName);
            intReqObj.put("ORDERTYPE", "");
            intReqObj.put("VENUECODE", "" + instrument.getVenueName());
            intReqObj.put("VENUESCRIPCODE", "" + instrument.scripCode);

            intReqObj.put("OMSSESSIONKEY", "");
            intReqObj.put("CHANNEL", "");
            intReqObj.put("TYPEFILTER", "");

            JSONObject dtoheaderobj = new JSONObject();

            dtoheaderobj.put("loginID", "" + User.getInstance().userName);
            intReqObj.put("dtoheader", dtoheaderobj);

            mainObj.put("intReqObj", intReqObj);

            // Passes this fragment as the MessageSource that the controller reports back to.
            omsMessageController.sendSecurityInfo(this, mainObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply, builds rows from the first reportData record, then pushes the flags to
     * mbpFragment. The progress bar is hidden outside the outer try, so it is hidden even when
     * parsing throws, as long as the fragment is still attached.
     */
    @Override
    public void handleMessageInfo(final String msg) {

        try {
            JSONObject obj = new JSONObject(msg);

            // getString throws if errorCode is missing. The outer catch handles that, and no rows
            // are added.
            if (obj.getString("errorCode").equalsIgnoreCase("0")) {
                JSONArray names = obj.getJSONArray("reportData");
                // isNull(0) is true when the array is empty or its first entry is JSON null.
                // Either case shows the message at LocaleMsgs.str[49] as a toast.
                if (names.isNull(0)) {
                    handleMessageError(LocaleMsgs.str[49]);
                } else if (names.length() > 0) {
                    String key;
                    // Only the first record is used, even if reportData holds several.
                    JSONObject objJsonDetails = names.getJSONObject(0);

                    // ICEX instruments use their own key set and row labels
                    if (instrument.getVenueName().equalsIgnoreCase("ICEX")) {

                        for (String keysICEXNew : keysICEXNew) {

                            key = keysICEXNew;

                            if (objJsonDetails.has(key)) {
                                String value = objJsonDetails.get(key).toString();

                                // For NSECD or MCXSX, a TICKSIZE of "0.5" becomes "0.5000". A
                                // non-numeric value throws NumberFormatException, which is caught,
                                // and the raw text is kept.
                                try {
                                    if ((instrument.exchangeCode.equals("NSECD")
                                            || instrument.exchangeCode.equals("MCXSX")) && keyToFormat(key)) {
                                        value = mfFormat.format(Double.valueOf(value));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {

                                    // The unit and currency are stored before the label chain
                                    // below runs, so every later key in the loop can use them.
                                    if (key.equalsIgnoreCase("TRADINGUNIT")) {
                                        tradingUnit = value;
                                    }
                                    if (key.equalsIgnoreCase("TRADINGCURRENCY")) {
                                        tradingCurrency = value;
                                    }

                                    // The stored currency is appended. With value "0.05" and
                                    // currency "INR" the row reads "0.05 INR".
                                    if (key.equalsIgnoreCase("TICKSIZE")) {
                                        addNewRow("PRICE TICK", value + " " + tradingCurrency);
                                    } else if (key.equalsIgnoreCase("PRICEQUOTATION")) {
                                        addNewRow("PRICE QUOTATION", value);
                                    } else if (key.equalsIgnoreCase("MARKETLOT")) {
                                        addNewRow("MARKET LOT", value);
                                    } else if (key.equalsIgnoreCase("FACEVALUE")) {
                                        addNewRow("FACE VALUE", value);
                                    } else if (key.equalsIgnoreCase("SCRIPMARGIN")) {

                                        // The scrip margin row is left out for MCX and NCDEX and
                                        // shown for all other exchange codes.
                                        if (instrument.exchangeCode.equalsIgnoreCase("MCX")
                                                || instrument.exchangeCode.equalsIgnoreCase("NCDEX")) {

                                        } else {
                                            addNewRow("Scrip Margin", value);
                                        }

                                    } else if (key.equalsIgnoreCase("TotBuyMargin")) {
                                        addNewRow("TotBuyMargin", value);
                                    } else if (key.equalsIgnoreCase("TotSellMargin")) {
                                        addNewRow("TotSellMargin", value);
                                    } else if (key.equalsIgnoreCase("MATURITYDATE")) {
                                        addNewRow("MATURITY", value);
                                    }else if (key.equalsIgnoreCase("UNDERLYINGASSET")) {
                                        addNewRow("U/L ASSET", value);
                                    } else if (key.equalsIgnoreCase("QUANTITY_UNIT")) {
                                        addNewRow("QUANTITY UNIT", value);
                                    } else if (key.equalsIgnoreCase("DELIVERY_UNIT")) {
                                        // DELIVERY UNIT is followed by TRADING UNIT and TRADING
                                        // CURRENCY rows built from the stored fields. The
                                        // TRADINGUNIT and TRADINGCURRENCY keys add no rows of
                                        // their own, so these two rows appear here.
                                        addNewRow("DELIVERY UNIT", value);
                                        addNewRow("TRADING UNIT",tradingUnit);
                                        addNewRow("TRADING CURRENCY",tradingCurrency);
                                    } else if (key.equalsIgnoreCase("TRADINGUNIT")) {

                                    } else if (key.equalsIgnoreCase("TRADINGCURRENCY")) {

                                    } else if (key.equalsIgnoreCase("SETTLINGCURRENCY")) {
                                        addNewRow("SETTLING CURRENCY", value);
                                    } else if (key.equalsIgnoreCase("SCRIPFACTOR")) {
                                        addNewRow("SCRIP FACTOR", value);
                                    } else if (key.equalsIgnoreCase("SPANPERLOT")) {
                                        addNewRow("SPAN PER LOT", value);
                                    } else if (key.equalsIgnoreCase("FAOINTRADAYOFFLINEMGN")) {
                                        addNewRow("FAO INTRADAY OFFLINE MGN", value);
                                    } else if (key.equalsIgnoreCase("FAOINTRADAYONLINEMGN")) {
                                        addNewRow("FAO INTRADAY ONLINE MGN", value);
                                    } else if (key.equalsIgnoreCase("SMARTPLUSMGNPCT")) {
                                        addNewRow("SMARTPLUS SCRIP MGN %", value);
                                    } else if (key.equalsIgnoreCase("SPECIALCASHMGNLONG")) {
                                        addNewRow("ELM + SPL LONG MGN %", value);
                                    } else if (key.equalsIgnoreCase("SPECIALCASHMGNSHORT")) {
                                        addNewRow("ELM + SPL SHORT MGN %", value);
                                    } else if (key.equalsIgnoreCase("IP_DATE")) {
                                        addNewRow("IP DATE", value);
                                    } else if (key.equalsIgnoreCase("EX_DATE")) {
                                        addNewRow("EX DATE", value);
                                    } else if (key.equalsIgnoreCase("MAX_ORDER_VALUE")) {
                                        addNewRow("MAX ORDER VALUE", value);
                                    } else if (key.equalsIgnoreCase("EXP_MULTIPLIER")) {
                                        addNewRow("EXP MULTIPLIER", value);
                                    } else if (key.equalsIgnoreCase("MAX_ORDER_SIZE")) {
                                        addNewRow("MAX ORDER SIZE", value);
                                    } else if (key.equalsIgnoreCase("CONTRACT_START_DATE")) {
                                        addNewRow("CONTRACT START DATE", value);
                                    } else if (key.equalsIgnoreCase("CONTRACT_END_DATE")) {
                                        addNewRow("CONTRACT END DATE", value);
                                    } else if (key.equalsIgnoreCase("TENDER_START_DATE")) {
                                        addNewRow("TENDER START DATE", value);
                                    } else if (key.equalsIgnoreCase("TENDER_END_DATE")) {
                                        addNewRow("TENDER END DATE", value);
                                    } else if (key.equalsIgnoreCase("DEL_START_DATE")) {
                                        addNewRow("DEL START DATE", value);
                                    } else if (key.equalsIgnoreCase("DEL_END_SIZE")) {
                                        addNewRow("DEL END SIZE", value);
                                    } else if (key.equalsIgnoreCase("TRADINGCURRENCY")) {
                                        addNewRow("TRADING CURRENCY", value);
                                    } else if (key.equalsIgnoreCase("INITMGNSPREADFLAG")) {
                                        addNewRow("IM SPREAD BENEFIT", value);
                                    } else if (key.equalsIgnoreCase("SPECIFICATION")) {
                                        addNewRow("SPECIFICATION", value);
                                    } else {
                                        // A key with no matching branch is shown with the raw
                                        // response key as its label.
                                        addNewRow(key, value);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }


                    } else {

                        // Same loop for all other venues, using keysNew, with flag handling for
                        // trade-to-trade and illiquid status.
                        for (String keysNew : keysNew) {

                            key = keysNew;

                            if (objJsonDetails.has(key)) {
                                String value = objJsonDetails.get(key).toString();

                                try {
                                    if ((instrument.exchangeCode.equals("NSECD")
                                            || instrument.exchangeCode.equals("MCXSX")) && keyToFormat(key)) {
                                        value = mfFormat.format(Double.valueOf(value));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Only the value "1" counts as trade-to-trade. Any other value
                                    // shows "No" and clears the flag.
                                    if (key.equalsIgnoreCase("TRADETOTRADE")) {

                                        if (value.equalsIgnoreCase("1")) {
                                            isTradeToTradeOrNot = true;
                                            addNewRow("TRADE TO TRADE", "Yes");
                                        } else {
                                            isTradeToTradeOrNot = false;
                                            addNewRow("TRADE TO TRADE", "No");
                                        }

                                    } else if (key.equalsIgnoreCase("MISC8")) {

                                        // MISC8 carries the illiquid flag
                                        if (value.equalsIgnoreCase("Y")) {
                                            // Case-insensitive: "y" also counts. Any other value
                                            // shows "No".
                                            isIlliquidOrNot = true;
                                            addNewRow("ILLIQUID", "Yes");
                                        } else {
                                            isIlliquidOrNot = false;
                                            addNewRow("ILLIQUID", "No");
                                        }

                                    } else if (key.equalsIgnoreCase("TotBuyMargin")) {

                                        // The total buy and sell margin rows appear only for MCX
                                        // and NCDEX. This is the opposite of SCRIPMARGIN, which is
                                        // hidden for those exchanges.
                                        if (instrument.exchangeCode.equalsIgnoreCase("MCX")
                                                || instrument.exchangeCode.equalsIgnoreCase("NCDEX")) {
                                            addNewRow("TOT BUY MARGIN", value);
                                        }

                                    } else if (key.equalsIgnoreCase("TotSellMargin")) {

                                        if (instrument.exchangeCode.equalsIgnoreCase("MCX")
                                                || instrument.exchangeCode.equalsIgnoreCase("NCDEX")) {
                                            addNewRow("TOT SELL MARGIN", value);
                                        }


                                    } else if (key.equalsIgnoreCase("SCRIPMARGIN")) {

                                        if (instrument.exchangeCode.equalsIgnoreCase("MCX")
                                                || instrument.exchangeCode.equalsIgnoreCase("NCDEX")) {

                                        } else {
                                            addNewRow("SCRIP MARGIN", value);
                                        }

                                    } else {

                                        // Any other keysNew entry, such as SYMBOL or ISIN, is
                                        // shown with its raw key as the label.
                                        addNewRow(key, value);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else {
                // A non-zero errorCode shows the same toast, and no rows are added.
                handleMessageError(LocaleMsgs.str[49]);
            }
            // Runs on both the success and error branches. The inner try keeps a failure inside
            // mbpFragment from reaching the outer catch.
            try {
                if (mbpFragment != null) {
                    mbpFragment.updateIlliquidT2T(this.isIlliquidOrNot, this.isTradeToTradeOrNot);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // getActivity is null once the fragment is detached. In that case the progress bar is not
        // touched.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancelProgressDialog();
                }
            });
        }
    }

    /**
     * Builds {"SEARCHREQ":[{"venuecode":exchange code,"scripcode":scrip code,"reqType":6}]}. If a
     * put throws, whatever was added so far is returned, possibly "{}".
     */
    private String createRequest() {
        JSONObject request = new JSONObject();
        try {
            JSONArray searchRequestArray = new JSONArray();
            JSONObject searchReq = new JSONObject();
            searchReq.put("venuecode", instrument.exchangeCode);
            searchReq.put("scripcode", instrument.scripCode);
            searchReq.put("reqType", 6);
            searchRequestArray.put(searchReq);
            request.put("SEARCHREQ", searchRequestArray);
            Log.e(SIFragment.class.getSimpleName(), request.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request.toString();
    }

    /**
     * Any failure reading element 0, such as an empty set or a non-Hashtable, leaves
     * responseDataMap null. update still runs, and addOnScreen then only logs the failure.
     */
    public void handleSecurityData(ArrayList resultSet) {
        dataReceived = true;
        try {
            responseDataMap = (Hashtable) resultSet.elementAt(0);
        } catch (Exception e) {
            responseDataMap = null;
        }
        update();
    }

    /**
     * Binds MessageHandler to this activity and registers this instance in MbpFragment's static
     * SIFragment field each time the fragment becomes visible.
     */
    @Override
    public void onResume() {
        MessageHandler.bindDisplayContext(getActivity());
        MbpFragment.SIFragment = this;
        super.onResume();
    }

    /**
     * Tears down any popup MessageHandler is showing before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        MessageHandler.destroyPopup();
        super.onDestroy();
    }

    /**
     * Requires an attached activity. getActivity returning null would throw before the Runnable is
     * posted.
     */
    public void update() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addOnScreen();
                cancelProgressDialog();
            }
        });
    }

    /**
     * Pre-fills a map with "" for every label, then overwrites entries from responseDataMap. It
     * skips values that are "" or a single space and formats TICKSIZE for NSECD or MCXSX.
     */
    private void addOnScreen() {
        Map map = new HashMap<>();

        for (String ldata : label) {
            map.put(ldata, "");
        }

        // Cleared right away, so calling update again without new data leaves only the blank
        // pre-filled entries and adds no rows.
        if (dataReceived) {
            dataReceived = false;
            if (responseDataMap != null) {
                Log.d("responseDataMap", responseDataMap.toString());
                Enumeration enumeration = responseDataMap.keys();
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();
                    String value = (String) responseDataMap.get(key);

                    // An eight-character expiry is split 2/2/4, so "12345678" becomes
                    // "12/34/5678". Other lengths are left unchanged.
                    if (key.equals("EXPIRATIONDATE") && value.length() == 8) {
                        value = value.substring(0, 2) + "/" + value.substring(2, 4) + "/" + value.substring(4);
                    }

                    if (value.equals("") || value.equals(" ")) {
                        continue;
                    }

                    if ((instrument.exchangeCode.equals("NSECD") || instrument.exchangeCode.equals("MCXSX")) && keyToFormat(key)) {
                        value = mfFormat.format(Double.valueOf(value));
                    }

                    map.put(key, value);
                }
            } else {
                Log.d("Message", "Failed to Retrieve Data");
            }
        }

        // Walks the labels in order and adds a row only for a non-empty value that is not the text
        // "null". Response keys that match no label are ignored.
        for (String llabel : label) {
            if (map.get(llabel) != null && map.get(llabel) != "" & !((String) map.get(llabel)).equalsIgnoreCase("null")) {
                if (llabel.equals(label[13])) {
                    addNewRow(llabel, (String) map.get(llabel));
                } else {
                    addNewRow(llabel, (String) map.get(llabel));
                }

            }
        }
    }

    /**
     * Exact, case-sensitive match against FORMAT_KEYS. "TICKSIZE" returns true and "TickSize"
     * returns false.
     */
    private boolean keyToFormat(String inKey) {

        for (String key : FORMAT_KEYS) {
            if (key.equals(inKey))
                return true;
        }
        return false;
    }

    /**
     * Inflates and fills the row on the calling thread, then posts addView to the UI thread so the
     * parsing callbacks can call it. Rows are added in call order, and the fragment must be
     * attached.
     */
    void addNewRow(String slabel, String svalue) {
        final TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.tablerow_new, null);
        ((TextView) row.findViewById(R.id.table_label)).setText(slabel);
        ((TextView) row.findViewById(R.id.table_value)).setText(svalue);
        // When the default locale's language is Arabic ("ar"), the label and value are centered
        // instead of keeping the layout's gravity.
        String currentString = Locale.getDefault().getLanguage();
        if(currentString.equals("ar")){
            ((TextView) row.findViewById(R.id.table_value)).setGravity(Gravity.CENTER);
            ((TextView) row.findViewById(R.id.table_label)).setGravity(Gravity.CENTER);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                table.addView(row);
            }
        });
    }

    /**
     * Shows the message as a toast and hides the progress bar.
     */
    @Override
    public void handleMessageError(String message) {
        MessageHandler.showMessage(MessageHandler.TOAST_MSG, message);
        cancelProgressDialog();
    }

    /**
     * Returning true on ACTION_DOWN is needed to receive the matching ACTION_UP. For example, a
     * press at x=300 released at x=100 gives deltaX=-200. That counts as a right-to-left swipe
     * when 200 exceeds MIN_DISTANCE and the vertical drift stays under MAX_DEVIATION.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xPosition = (int) event.getX();
                yPosition = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP: {
                // Truncated to int to match the stored down position, then widened back to float
                // for the subtraction.
                float currentX = (int) event.getX();
                float currentY = (int) event.getY();

                float deltaX = currentX - xPosition;
                float deltaY = currentY - yPosition;
                if (Math.abs(deltaX) > Config.MIN_DISTANCE && Math.abs(deltaY) < Config.MAX_DEVIATION) {
                    // Right to left swipe action
                    if (deltaX < 0) {
                        onRightToLeftSwipe();
                        return true;
                    }

                    // Left to right swipe action
                    else if (deltaX > 0) {
                        onLeftToRightSwipe();
                        return true;
                    }
                }
                break;
            }
            // Other actions, such as ACTION_MOVE, are not consumed.
            default:
                return false;
        }
        return true;
    }

    private void onLeftToRightSwipe() {
    }

    private void onRightToLeftSwipe() {
    }

    /**
     * The null check covers a call made before onCreateView has found the progress bar.
     */
    private void setUpProgressDialog() {
        if (progressLL != null) {
            progressLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted to the UI thread because handleMessageInfo and handleMessageError can call it from a
     * callback. It needs an attached activity once progressLL is set.
     */
    private void cancelProgressDialog() {
        if (progressLL != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressLL.setVisibility(View.GONE);
                }
            });

        }
    }
}
