/*
 * Shows one instrument's five-level market depth, its daily and 52-week figures, and support,
 * resistance and pivot levels, and lets the user open an order form from the buttons or from a
 * price cell. onCreate reads the instrument from the arguments. onCreateView inflates and wires
 * the views and sends the pivot request. One second after each onResume a SEARCHREQ goes out. Its
 * reply in handleMessageInfoForSpread sets the spread flag, subscribes the MBP feed through
 * setInstrument and draws the first frame. After that, onMbpUpdate stores each pushed instrument
 * in instrumentUpdate and redraws on the UI thread, and onDestroy drops the subscriptions.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.MessageSourceSpread;
import com.weldelin.flipmea.ui.SymbolAddListener;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.CustViewPager;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.Decimal;

import conf.Config;

import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two reply paths come back through the MessageSource pairs. handleMessageInfo parses a nested
 * array of pivot levels. The ForSpread pair parses a SEARCHRESP object matching the SEARCHREQ
 * built in callSymbolSearch. The error callbacks of both pairs are empty, so error replies change
 * nothing on screen.
 */
public class MbpFragment extends Fragment implements Instrument.MbpUpdateListener, SymbolAddListener, Instrument.StateChangeListener, MessageSource, MessageSourceSpread {
    private LinearLayout linearLayoutSpotPrice;
    private LinearLayout linearLayoutAtp, linearLayout_52weekHigh_2, linearLayout_52weekLow_2, linearLayout_dayHigh_2, linearLayout_dayLow_2, llhOpenInterest;
    private LinearLayout firstResistanceContainer,secondResistanceContainer,firstSupportContainer,secondSupportContainer,pivotPointContainer;
    /**
     * update() renders from this instrument, not from the instrument field. onMbpUpdate,
     * onInstrumentStateChange and updateViewFromModel each overwrite it.
     */
    Instrument instrumentUpdate;
    View view;
    /**
     * This is the instrument whose feeds are subscribed and whose Order the buttons create. It is
     * set from the arguments in onCreate and replaced by setInstrument and onInstrumentUpdate.
     */
    public Instrument instrument;
    private TextView symbol;
    private TextView ltPValue, ltQty;
    private TextView change, tvOpenInterest, tvIlliquid, tvT2T, percentageChange, spotPrice;
    private TextView totalBuyQtyValue;
    private LinearLayout mbp_symbolrow;
    private TextView totalSellQtyValue;
    private TextView totalTradeQtyValue;
    private TextView dayHighLowValue;
    private TextView openPriceValue;
    private LinearLayout mbpScrollView;
    private ImageView mbpDirection;
    private TextView prevCloseValue, _52WeekHigh_2, _52WeekLow_2, dayHigh_2, dayLow_2;
    private TextView _52weekHighLowValue;
    private TextView ceilValue;
    private TextView floorValue;
    private TextView exchange;
    /**
     * This is read only in onCreateView, and only when non-null, to fill the illiquid and
     * trade-to-trade rows.
     */
    static SIFragment SIFragment;
    private TextView lastUpdatetimeView;
    private LinearLayout lutlinearlayout2;
    private TextView atp_2;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment, so handleMessage runs on that thread. TimeHandler posts to it from a timer thread.
     */
    public android.os.Handler Timerhandler = new android.os.Handler() {

        @Override
        public void handleMessage(Message msg) {

            ((TextView) msg.obj).setBackgroundDrawable(null);


        }

    };
    /**
     * This stays false unless the activity intent carries a "header" extra. When the extra is
     * absent, createUiComponents still hides the symbol row, but the mbpheader block is left
     * visible.
     */
    private boolean header;
    private boolean footer;
    /**
     * These are parallel arrays: index i of all four belongs to the same depth row, and index 0 is
     * the first row. They are filled in createUiComponents and must be filled before any render or
     * reset touches them.
     */
    private TextView[] bidQ = new TextView[5];
    private TextView[] bidP = new TextView[5];
    private TextView[] askQ = new TextView[5];
    private TextView[] askP = new TextView[5];

    private TextView pivotPoint,firstSupport,secondSupport,thirdSupport;
    private TextView firstResistance,secondResistance,thirdResistance;
    private final String SEPERATOR = " / ";

    /**
     * Set true by every onMbpUpdate and reset to false by setInstrument.
     */
    private volatile boolean mbpDataUpdated;
    /**
     * Gate for unsubsribeCurrentInstrument. It is cleared right after the unsubscribe is sent, so
     * that call sends it at most once per true value.
     */
    private volatile boolean unsubscribeInstrument;
    /**
     * Wall-clock milliseconds of the latest MBP subscription, stamped in
     * sendMbpSubscriptionMessage.
     */
    private volatile long subscribedTime;
    /**
     * The level strings start as "-", so any level the pivot reply does not reach keeps a dash.
     * For example, a row of five values leaves the third support and third resistance at "-".
     */
    private String firstsupport = "-";
    private String secondsupport = "-";
    private String thirdsupport = "-";
    private String firstresistance = "-";
    private String secondresistance = "-";
    private String thirdresistance = "-";
    private String pivotpoint = "-";
    /**
     * Filled from position 5 of the pivot row. It is never shown.
     */
    private String securitycode;
    /**
     * Holds the MDSMessageController singleton. It is used for MBP unsubscribe in onDestroy and
     * for the instrument-level unsubscribe.
     */
    MDSMessageController mdsManager;
    /**
     * Only handleMessageInfoForSpread sets this, and only to true.
     */
    private boolean isSpread = false;
    /**
     * Only one dialog is tracked at a time. showProgress dismisses the previous one before it
     * creates the next.
     */
    ProgressDialog progressDialog;

    public MbpFragment() {

    }

    /**
     * The instrument goes into the new fragment's arguments. The SIFragment goes into a static
     * field, so every MbpFragment shares one SIFragment and the most recent call decides it.
     */
    public static MbpFragment getInstance(Instrument symbol, SIFragment qFragment) {
        SIFragment = qFragment;
        MbpFragment fragment = new MbpFragment();
        Bundle args = new Bundle();
        // The "instrument" key must match the one read back in onCreate.
        args.putParcelable("instrument", symbol);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was not built through getInstance, and
        // this line would then throw.
        instrument = getArguments().getParcelable("instrument");
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.marketbyprice, container,
                false);
        LinearLayout mbpheader = (LinearLayout) view.findViewById(R.id.mbpheader_2);
        // fixedHeight is a static shared across fragments. Only the first inflated fragment
        // measures itself: with UNSPECIFIED specs the result is its natural, unconstrained height,
        // and every later fragment reuses that number.
        if (CustViewPager.fixedHeight == 0) {
            int width = 0;
            int height = 0;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
            CustViewPager.fixedHeight = view.getMeasuredHeight();
        }

        mdsManager = MDSMessageController.getInstance();

        setHasOptionsMenu(false);
        // The mbpheader block is hidden only when the extra is present and false.
        if (getActivity().getIntent().hasExtra("header")) {
            header = getActivity().getIntent().getExtras().getBoolean("header");
            if (!header)
                mbpheader.setVisibility(android.view.View.GONE);
        }

        // This must run after header is resolved, because it hides the symbol row from that flag.
        // It must also run before the listeners below and before sendRequest, since those use the
        // views it looks up.
        createUiComponents();
        Button btnBack = (Button) view.findViewById(R.id.btnBack_2);
        btnBack.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        Button onbtnNext = (Button) view.findViewById(R.id.btnNext_2);
        onbtnNext.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {

                // The Next button opens a BUY order form with no price extras. The Order for the
                // current instrument is published through Workspace before the activity starts.
                Intent intent = new Intent(getActivity(), OrderForm.class);
                intent.putExtra("OrderType", Order.BUY);
                intent.putExtra("modify", false);
                Order order = new Order(instrument);
                Workspace.setActiveOrder(order);
                startActivity(intent);
            }
        });

        mbpScrollView = (LinearLayout) view.findViewById(R.id.mbpview_2);
        mbpScrollView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
                switch (event.getAction()) {
                    // ACTION_DOWN stores the start point and then falls through with a zero
                    // difference, so it returns true. Returning true from ACTION_DOWN is what
                    // makes Android deliver the later events of the gesture to this listener.
                    case android.view.MotionEvent.ACTION_DOWN:
                        xPosition = (int) event.getX();
                        yPosition = (int) event.getY();
                        break;
                    case android.view.MotionEvent.ACTION_UP:
                        break;
                    // ACTION_MOVE and every other action return false at once and are never
                    // measured.
                    default:
                        return false;
                }
                int xp = (int) event.getX();
                int yp = (int) event.getY();
                float xdiff = xp - xPosition;
                float ydiff = yp - yPosition;
                // The horizontal move must exceed Config.MIN_DISTANCE and the vertical drift must
                // stay under Config.MAX_DEVIATION. For example, down at (300,100) and up at
                // (100,110) gives xdiff -200 and ydiff 10, which is a right-to-left swipe if 200
                // and 10 pass those bounds. A positive xdiff goes back instead.
                if (Math.abs(xdiff) > Config.MIN_DISTANCE && Math.abs(ydiff) < Config.MAX_DEVIATION) {
                    if (xdiff < 0) {
                        onRightToLeftSwipe();
                        return true;

                    } else if (xdiff > 0) {
                        onLeftToRightSwipe();
                    }
                }

                return true;
            }

        });


        registerForContextMenu(mbpScrollView);

        // The pivot request goes out once per view creation, and its reply fills the pivot rows
        // through handleMessageInfo.
        sendRequest();
        // The flags come from the shared SIFragment as they stand at view creation and are posted
        // to the UI thread.
        if (SIFragment != null)
            updateIlliquidT2T(SIFragment.isIlliquidOrNot, SIFragment.isTradeToTradeOrNot);
        return view;

    }


    public void onResume() {
        super.onResume();
        // The message dialogs are rebound to this activity each time the fragment resumes.
        MessageHandler.bindDisplayContext(getActivity());
        // A new delayed search is posted on every resume, so returning to this screen sends the
        // SEARCHREQ again and shows the progress dialog again.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callSymbolSearch();
            }
        }, 1000);
    }

    private void sendRequest() {

        String venueCode = instrument.exchangeCode;
        String symbol = instrument.symbol;
        String scripCode = instrument.scripCode;
        String isin = instrument.isin;

        // This local is the JSON-based controller and shadows the mdsManager field, which holds
        // the other controller type.
        MDSMessageControllerWIthJsonData mdsManager = MDSMessageControllerWIthJsonData.getInstance();
        mdsManager.sendPivotSymbolSearch(this, venueCode,symbol, scripCode, isin);
    }

    private void callSymbolSearch() {
        showProgress();
        try {
            // The request body is built as {"SEARCHREQ":[{venuecode, scripcode, reqType}]}, a
            // single-element array for this instrument.
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("venuecode", instrument.exchangeCode);
            object.put("scripcode", instrument.scripCode);
            object.put("reqType", 6);
            array.put(object);
            jsonObject.put("SEARCHREQ", array);
            Log.e(OrderForm.class.getSimpleName(), jsonObject.toString());
            MDSMessageControllerWIthJsonData
                    .getInstance()
                    .sendSymbolSearchWithRequestForSpread(MbpFragment.this,
                            jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessageError(String message) {

    }

    /**
     * The reply must be a JSON array whose element 1 is an array whose own element 0 is the row of
     * values. For example, [x,[[105.5,98.2,101,...]]] yields firstresistance "105.5", firstsupport
     * "98.2" and pivotpoint "101". Any parse failure is caught and printed, and fields assigned
     * before the failure keep their new values.
     */
    @Override
    public void handleMessageInfo(String message) {
        try {
            JSONArray array = new JSONArray(message);

            // Arrays with zero or one element are ignored, leaving every level as it was.
            if (array.length() > 1) {
                JSONArray object = array.getJSONArray(1);
                JSONArray _0 = object.getJSONArray(0);

                if (_0.length() > 0) {
                    for (int i = 0; i < _0.length(); i++) {
                        String value = "";
                        // Integers and doubles go through String.valueOf, so a Double zero becomes
                        // "0.0", which bind does not treat as zero. Values that are neither
                        // numbers nor strings, such as JSON null, become "".
                        if (_0.get(i) instanceof Integer || _0.get(i) instanceof Double) {
                            value = String.valueOf(_0.get(i));
                        } else if (_0.get(i) instanceof String) {
                            value = (String) _0.get(i);
                        }
                        // The row position decides the field: 0 is R1, 1 is S1, 2 is pivot, 3 is
                        // R2, 4 is S2, 5 is the security code, 6 is R3 and 7 is S3. Positions past
                        // 7 are read but dropped.
                        switch (i) {
                            case 0:

                                firstresistance = value;
                                break;
                            case 1:

                                firstsupport = value;
                                break;
                            case 2:

                                pivotpoint = value;
                                break;
                            case 3:

                                secondresistance = value;
                                break;
                            case 4:

                                secondsupport = value;
                                break;
                            case 5:
                                securitycode = value;
                                break;
                            case 6:
                                thirdresistance = value;
                                break;
                            case 7:

                                thirdsupport = value;
                                break;

                        }
                    }
                        // bind runs only when the row has at least one value.
                        bind();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        try {
            // Dismissing first keeps only one loading dialog on screen when this runs on every
            // resume.
            hideProgress();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("");
            progressDialog.setMessage(getString(R.string.loading));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleMessageErrorForSpread(String message) {

    }

    @Override
    public void handleMessageInfoForSpread(String message) {
        Log.e("SYMBOL_SEARCH resp", message);
        // The dialog is closed before parsing, so it closes even when the reply cannot be parsed.
        hideProgress();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            // Only the first SEARCHRESP entry is read. Its ERRORCODE is compared as a string, and
            // "0" means success.
            JSONObject respObject = jsonObject.getJSONArray("SEARCHRESP").getJSONObject(0);
            String errorCode = respObject.getString("ERRORCODE");
            if (!errorCode.equals("0")) {
                respObject.optString("ERRORMSG");
            }
            if (errorCode.equals("0")) {
                // Mutual-fund instruments skip the REMARKS lookup, so remarks keeps its previous
                // value for them.
                if (!instrument.isMF()) {
                    JSONArray respArray = respObject.getJSONArray("RECLIST");
                    if (respArray.length() > 0) {
                        if (respArray.getJSONObject(0).has("REMARKS")) {
                            remarks = respArray.getJSONObject(0).getString("REMARKS");
                        }
                    }
                }
            } else {
                // Any non-"0" error code raises a DIALOG_FINISH message with a fixed text. The
                // code below still runs afterwards.
                MessageHandler.showMessage(
                        MessageHandler.DIALOG_FINISH,
                        "This security cannot be traded.");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This runs even when parsing failed, using whatever remarks holds. An empty remarks
        // splits into [""], so no spread is set. "Y|x" gives a first token of "Y", and "y" also
        // matches because the comparison ignores case.
        String[] remarksArray = remarks.split("\\|");
        if (remarksArray[0]!=null && remarksArray[0].equalsIgnoreCase("Y")) {
            isSpread = true;
            instrument.setSpread(true);
        }


        // All three calls run whatever the error code. The auxiliary figures are drawn first, then
        // setInstrument subscribes the MBP feed, then onMbpUpdate schedules a full redraw on the
        // UI thread.
        updateAuxiliaryValues(instrument);
        showMbpView(instrument);
        onMbpUpdate(instrument);
    }

    /**
     * remarks lives across replies. A later reply without REMARKS keeps the earlier text, and
     * isSpread is never reset.
     */
    String remarks="";
    /**
     * This caches every view this fragment writes to. All lookups need the inflated view, so it
     * can only run after inflate in onCreateView.
     */
    private void createUiComponents() {
        bidQ[0] = (TextView) view.findViewById(R.id.bidQ_0_2);
        bidP[0] = (TextView) view.findViewById(R.id.bidP_0_2);
        askP[0] = (TextView) view.findViewById(R.id.askP_0_2);
        askQ[0] = (TextView) view.findViewById(R.id.askQ_0_2);
        bidQ[1] = (TextView) view.findViewById(R.id.bidQ_1_2);
        bidP[1] = (TextView) view.findViewById(R.id.bidP_1_2);
        askP[1] = (TextView) view.findViewById(R.id.askP_1_2);
        askQ[1] = (TextView) view.findViewById(R.id.askQ_1_2);
        bidQ[2] = (TextView) view.findViewById(R.id.bidQ_2_2);
        bidP[2] = (TextView) view.findViewById(R.id.bidP_2_2);
        askP[2] = (TextView) view.findViewById(R.id.askP_2_2);
        askQ[2] = (TextView) view.findViewById(R.id.askQ_2_2);
        bidQ[3] = (TextView) view.findViewById(R.id.bidQ_3_2);
        bidP[3] = (TextView) view.findViewById(R.id.bidP_3_2);
        askP[3] = (TextView) view.findViewById(R.id.askP_3_2);
        askQ[3] = (TextView) view.findViewById(R.id.askQ_3_2);
        bidQ[4] = (TextView) view.findViewById(R.id.bidQ_4_2);
        bidP[4] = (TextView) view.findViewById(R.id.bidP_4_2);
        askP[4] = (TextView) view.findViewById(R.id.askP_4_2);
        askQ[4] = (TextView) view.findViewById(R.id.askQ_4_2);
        symbol = (TextView) view.findViewById(R.id.mbp_symbolname_2);
        ltPValue = (TextView) view.findViewById(R.id.mbpltpvalue_2);
        change = (TextView) view.findViewById(R.id.mbpchange_2);
        totalBuyQtyValue = (TextView) view.findViewById(R.id.tbqtyvalue_2);
        totalSellQtyValue = (TextView) view.findViewById(R.id.tsqtyvalue_2);
        totalTradeQtyValue = (TextView) view.findViewById(R.id.ttqtyvalue_2);
        dayHighLowValue = (TextView) view.findViewById(R.id.dayHLvalue_2);
        openPriceValue = (TextView) view.findViewById(R.id.openValue_2);
        prevCloseValue = (TextView) view.findViewById(R.id.prvCloseValue_2);
        _52WeekHigh_2 = (TextView) view.findViewById(R.id._52WeekHigh_2);
        _52WeekLow_2 = (TextView) view.findViewById(R.id._52WeekLow_2);
        dayHigh_2 = (TextView) view.findViewById(R.id.dayHigh_2);
        dayLow_2 = (TextView) view.findViewById(R.id.dayLow_2);
        tvOpenInterest = (TextView) view.findViewById(R.id.tvOpenInterest);
        tvIlliquid = (TextView) view.findViewById(R.id.tvIlliquid);
        tvT2T = (TextView) view.findViewById(R.id.tvTradeToTrade);
        llhOpenInterest = (LinearLayout) view.findViewById(R.id.linearLayout_OpenInterest);

        linearLayout_52weekHigh_2 = (LinearLayout) view.findViewById(R.id.linearLayout_52weekHigh_2);
        linearLayout_52weekLow_2 = (LinearLayout) view.findViewById(R.id.linearLayout_52weekLow_2);
        linearLayout_dayHigh_2 = (LinearLayout) view.findViewById(R.id.linearLayout_dayHigh_2);
        linearLayout_dayLow_2 = (LinearLayout) view.findViewById(R.id.linearLayout_dayLow_2);

        exchange = (TextView) view.findViewById(R.id.mbpexchange_2);
        floorValue = (TextView) view.findViewById(R.id.FloorValue_2);
        ceilValue = (TextView) view.findViewById(R.id.cellValue_2);
        atp_2 = (TextView) view.findViewById(R.id.atp_2);
        lastUpdatetimeView = (TextView) view.findViewById(R.id.lutValue_2);
        lutlinearlayout2 = (LinearLayout) view.findViewById(R.id.linearLayout_lut_2);
        linearLayoutSpotPrice = (LinearLayout) view.findViewById(R.id.linearLayout_spotPrice_2);
        percentageChange = (TextView) view.findViewById(R.id.percentageChangeValue_2);
        spotPrice = (TextView) view.findViewById(R.id.spotPriceValue_2);
        ltQty = (TextView) view.findViewById(R.id.ltQtyValue_2);
        mbp_symbolrow = (LinearLayout) view.findViewById(R.id.mbp_symbolrow_2);
        linearLayoutAtp = (LinearLayout) view.findViewById(R.id.linearLayout_atp_2);
       // Because header defaults to false, the symbol row is hidden unless the intent explicitly
       // sets "header" to true.
       if (!header)
            mbp_symbolrow.setVisibility(View.GONE);
        // Tapping the symbol opens the symbol search so another instrument can be picked.
        symbol.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                showSymbolSearch();
            }
        });
        // Tapping any bid price opens a SELL order form, and tapping any ask price opens a BUY
        // order form.
        bidP[0].setOnClickListener(onBidClickListener);
        bidP[1].setOnClickListener(onBidClickListener);
        bidP[2].setOnClickListener(onBidClickListener);
        bidP[3].setOnClickListener(onBidClickListener);
        bidP[4].setOnClickListener(onBidClickListener);
        askP[0].setOnClickListener(onAskClickListener);
        askP[1].setOnClickListener(onAskClickListener);
        askP[2].setOnClickListener(onAskClickListener);
        askP[3].setOnClickListener(onAskClickListener);
        askP[4].setOnClickListener(onAskClickListener);
        pivotPoint = (TextView) view.findViewById(R.id.pivotPoint);
        firstSupport = (TextView) view.findViewById(R.id.firstSupport);
        secondSupport = (TextView) view.findViewById(R.id.secondSupport);
        thirdSupport = (TextView) view.findViewById(R.id.thirdSupport);
        firstResistance = (TextView) view.findViewById(R.id.firstResistance);
        secondResistance = (TextView) view.findViewById(R.id.secondResistance);
        thirdResistance = (TextView) view.findViewById(R.id.thirdResistance);
        firstResistanceContainer = (LinearLayout) view.findViewById(R.id.firstResistanceContainer);
        secondResistanceContainer = (LinearLayout) view.findViewById(R.id.secondResistanceContainer);
        firstSupportContainer= (LinearLayout)view.findViewById(R.id.firstSupportContainer);
        secondSupportContainer= (LinearLayout)view.findViewById(R.id.secondSupportContainer);
        pivotPointContainer= (LinearLayout)view.findViewById(R.id.pivotPointContainer);
    }

    /**
     * A TimerTask runs on a timer thread, so it does not touch the view itself. It hands the
     * TextView to Timerhandler, which clears the background on the handler's thread.
     */
    public class TimeHandler extends TimerTask {
        private TextView tx;

        TimeHandler(TextView tv) {
            tx = tv;
        }

        public void run() {
            Message msg = new Message();
            msg.obj = tx;
            Timerhandler.sendMessage(msg);

            try {
                this.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void showSymbolSearch() {
        // The listener must be set before the activity starts, so that the picked instrument
        // reaches onInstrumentUpdate on this fragment.
        SymbolSearch.setListener(this);
        final Intent intent = new Intent().setClass(getActivity(), SymbolSearch.class);
        intent.putExtra("Mode", SymbolSearch.ADD_TO_OTHERS);
        startActivity(intent);
    }

    /**
     * The labels are set through runOnUiThread. When the fragment is not attached, getActivity()
     * is null and the call does nothing.
     */
    public void updateIlliquidT2T(final boolean isIlliquid, final boolean isT2t) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (isIlliquid)
                            tvIlliquid.setText("Yes");
                        else
                            tvIlliquid.setText("No");
                        if (isT2t)
                            tvT2T.setText("Yes");
                        else
                            tvT2T.setText("No");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Day high, day low, 52-week and ATP values treat null or zero as missing and show "-". Open,
     * previous close, ceiling and floor are simply left untouched when null, so they keep whatever
     * text they had. Non-positive quantities show "0". Any exception stops the remaining fields
     * and is only printed.
     */
    private void updateAuxiliaryValues(Instrument instrument) {
        try {

            Decimal dayhighprice = instrument.dayHighPrice;
            Decimal daylowprice = instrument.dayLowPrice;
            // Every price on this screen is formatted with the LTP's decimal positions.
            int decimalPositions = instrument.getLtpDecimalPositions();
            // The combined row needs both prices to be non-zero. For example, high 12345 with low
            // 0 shows "-" here, while dayHigh_2 below still shows the high.
            if (dayhighprice != null && daylowprice != null && dayhighprice.value() != 0 && daylowprice.value() != 0) {
                dayHighLowValue.setText(dayhighprice.stringValue(decimalPositions) + " / " + daylowprice.stringValue(decimalPositions));
            } else
                dayHighLowValue.setText("-");

            Decimal openprice = instrument.openPrice;
            if (openprice != null)
                openPriceValue.setText(openprice.stringValue(decimalPositions));

            Decimal closeprice = instrument.prevClosePrice;
            if (closeprice != null)
                prevCloseValue.setText(closeprice.stringValue(decimalPositions));

            totalBuyQtyValue.setText(instrument.totalBuyQty > 0 ? String.valueOf(instrument.totalBuyQty) : "0");
            totalSellQtyValue.setText(instrument.totalSellQty > 0 ? String.valueOf(instrument.totalSellQty) : "0");
            totalTradeQtyValue.setText(instrument.totalTradeQty > 0 ? String.valueOf(instrument.totalTradeQty) : "0");

            Decimal ceil = instrument.upperCheckLimit;
            Decimal floor = instrument.lowerCheckLimit;
            if (ceil != null)
                ceilValue.setText(ceil.stringValue(decimalPositions));
            if (floor != null)
                floorValue.setText(floor.stringValue(decimalPositions));
            // The last-update-time row is only ever made visible, and only for the "MCX" exchange
            // code. Nothing here hides it again.
            if (instrument.exchangeCode.equals("MCX"))
                lutlinearlayout2.setVisibility(android.view.View.VISIBLE);
            String time = instrument.luTime;
            if (time != null)
                lastUpdatetimeView.setText(time);

            ltQty.setText("" + instrument.lastTradeQty);
            // The last-trade-quantity row is hidden when the quantity is 0, and nothing in this
            // class shows it again when a later update brings a non-zero quantity.
            if (instrument.lastTradeQty == 0)
                view.findViewById(R.id.linearLayout_LtQty_2).setVisibility(View.GONE);
            ltPValue.setText(instrument.getLtpStringValue());
            change.setText(instrument.getPriceChangeStringValue());
            exchange.setText(instrument.exchangeCode + "-" + instrument.getFullContract());
            percentageChange.setText("(" + instrument.percentageChangeStr + "%)");
            // The spot-price row appears only when isCd() or isFao() is true, and a missing or
            // zero spot price shows "0".
            if(instrument.isCd() || instrument.isFao()){
                // Show Spot Price
                linearLayoutSpotPrice.setVisibility(View.VISIBLE);
                if(instrument.spotPrice!=null && instrument.spotPrice.value()!=0){
                    spotPrice.setText(instrument.spotPrice.stringValue(decimalPositions));
                }else{
                    spotPrice.setText("0");
                }
            }

            // Only the sign of the percentage change is used, and null counts as zero. For
            // example, a value of -150 gives direction -1 and the downred_bg background, and 0
            // gives nilbrown_bg.
            Decimal percentageChange = instrument.percentageChange;
            if(percentageChange==null)
                percentageChange = new Decimal(0, 2);
            long value = percentageChange.value();
            int percentageDirection = 0;
            if(value>0) percentageDirection = 1;
            else if(value<0) percentageDirection = -1;
            switch(percentageDirection) {
                case -1:
                    mbp_symbolrow.setBackgroundResource(R.drawable.downred_bg);
                    break;
                case 1:
                    mbp_symbolrow.setBackgroundResource(R.drawable.upgreen_bg);
                    break;
                case 0:
                default:
                    mbp_symbolrow.setBackgroundResource(R.drawable.nilbrown_bg);
                    break;
            }

            if (instrument._52weekHigh != null && instrument._52weekHigh.value() != 0)
                _52WeekHigh_2.setText(instrument._52weekHigh.stringValue(decimalPositions));
            else
                _52WeekHigh_2.setText("-");

            if (instrument._52weekLow != null && instrument._52weekLow.value() != 0)
                _52WeekLow_2.setText(instrument._52weekLow.stringValue(decimalPositions));
            else
                _52WeekLow_2.setText("-");

            if (instrument.dayHighPrice != null && instrument.dayHighPrice.value() != 0)
                dayHigh_2.setText(instrument.dayHighPrice.stringValue(decimalPositions));
            else
                dayHigh_2.setText("-");

            if (instrument.dayLowPrice != null && instrument.dayLowPrice.value() != 0)
                dayLow_2.setText(instrument.dayLowPrice.stringValue(decimalPositions));
            else
                dayLow_2.setText("-");
            // The field is tested, but the getter's value is what gets shown, and any negative
            // value shows "-".
            if (instrument.openInterest >= 0)
                tvOpenInterest.setText(String.valueOf(instrument.getOpenInterest()));
            else
                tvOpenInterest.setText("-");

            if (instrument.avgTradePrice != null && instrument.avgTradePrice.value() != 0)
                atp_2.setText(instrument.avgTradePrice.stringValue(decimalPositions));
            else
                atp_2.setText("-");



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMbpView(Instrument instrument) {

        setInstrument(instrument);

    }

    /**
     * The order of steps matters. Subscribing adds the listener, sends the MBP request and stamps
     * the time. The header is then redrawn and the update flag cleared. Config.VENUE_ORDER_SUPPORT
     * is indexed by venueIndex, so an index outside that array throws here.
     */
    public void setInstrument(Instrument newInstrument) {
        instrument = newInstrument;
        sendMbpSubscriptionMessage();
        updateViewFromModel(instrument);
        mbpDataUpdated = false;
        boolean ordersSupported = Config.VENUE_ORDER_SUPPORT[instrument.venueIndex];
        boolean BSEVenue = currencyVenue();
        if (!BSEVenue) {
            commodityVenue();
        }

    }

    private void unsubsribeCurrentInstrument() {
        // Both conditions are needed: the flag must be set and an instrument must exist.
        if (unsubscribeInstrument && instrument != null) {
            mdsManager.sendUnSubscribeMessage(instrument);
            unsubscribeInstrument = false;
        }
    }

    /**
     * This works on the field instrument. The overload further down takes the instrument
     * explicitly, which onInstrumentUpdate needs before it replaces the field.
     */
    private void sendMbpUnsubscriptionMessage() {

        if (instrument != null) {

            mdsManager.sendMbpUnSubscriptionRequest(instrument);

            instrument.removeMbpUpdateListener(this);

        }

    }

    private void sendMbpSubscriptionMessage() {

        if (instrument != null) {

            // The listener is registered before the request goes out, so an update delivered right
            // after the request already finds this fragment listening.
            instrument.addMbpUpdateListener(this);

            MDSMessageController.getInstance().sendMbpSubscriptionMessage(instrument);
            setSubscribedTime(System.currentTimeMillis());

        }

    }




    /**
     * The symbol label shows getDisplayTest(). The instrument passed in also becomes
     * instrumentUpdate, so the next update() renders it.
     */
    private void updateViewFromModel(Instrument instrument) {
        if (Config.VENUES.length > 1) {
            instrument.getVenueName();

        }
        String symbolName = instrument.getDisplayTest();
        symbol.setText(symbolName);
        StringBuffer is = new StringBuffer(25);

        if (!instrument.isNonDerivative()) {
            String strike = instrument.getStrikePriceString();
            if (strike.length() > 0) {
                is.append(strike);
                is.append("  ");
            }
            is.append(instrument.contractDate);
        }

        updatePercentageChange(instrument);

        instrumentUpdate = instrument;
    }

    /**
     * The three renders share one try block on the UI thread, so an exception in an earlier step
     * skips the later ones. When the fragment is detached, nothing is posted.
     */
    public void update() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        updateViewFromModel(instrumentUpdate);
                        updateMbpValues();
                        updateAuxiliaryValues(instrumentUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * All 20 cells are first reset to "0", then filled level by level. Lists shorter than five
     * leave the remaining rows at "0"; for example, three buy prices leave bidP[3] and bidP[4] at
     * "0". Each list has its own try block, so one bad entry blanks only its own cell.
     */
    @SuppressWarnings("rawtypes")
    private void updateMbpValues() {

        for (int i = 0; i < 5; i++) {
            bidQ[i].setText("0");
            bidP[i].setText("0");
            askQ[i].setText("0");
            askP[i].setText("0");
        }

        for (int i = 0; i < 5; i++) {
            try {
                ArrayList bestbuyqtys = instrumentUpdate.bestBuyQtys;
                if (bestbuyqtys != null && i < bestbuyqtys.size()) {
                    Object object = bestbuyqtys.elementAt(i);
                    if (object != null)
                        bidQ[i].setText(object.toString());

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ArrayList bestbuyprices = instrumentUpdate.bestBuyPrices;
                if (bestbuyprices != null && i < bestbuyprices.size()) {
                    Object object = bestbuyprices.elementAt(i);
                    if (object != null)
                        bidP[i].setText(((Decimal) object).stringValue(instrumentUpdate.getLtpDecimalPositions()));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ArrayList bestsellprices = instrumentUpdate.bestSellPrices;
                if ((bestsellprices != null) && (i < bestsellprices.size())) {
                    Object object = bestsellprices.elementAt(i);
                    if (object != null)
                        askP[i].setText(((Decimal) object).stringValue(instrumentUpdate.getLtpDecimalPositions()));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ArrayList bestsellqtys = instrumentUpdate.bestSellQtys;
                if (bestsellqtys != null && i < bestsellqtys.size()) {
                    Object object = bestsellqtys.elementAt(i);
                    if (object != null)
                        askQ[i].setText(object.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // update() runs updateAuxiliaryValues right after this method, and that call writes
            // both totals again, so its values are what stay on screen.
            try {
                totalBuyQtyValue.setText(instrumentUpdate.totalBuyQty > 0 ? String.valueOf(instrumentUpdate.totalBuyQty) : "");
                totalSellQtyValue.setText(instrument.totalSellQty > 0 ? String.valueOf(instrument.totalSellQty) : "0");

            } catch (Exception e) {
                Log.d("updateMbpValues", e.toString());
            }


        }

    }

    /**
     * A venue is treated as currency when its configured type, looked up by venueIndex, equals
     * Config.VENUE_CD.
     */
    private boolean currencyVenue() {
        return Config.VENUE_TYPES[instrument.venueIndex] == Config.VENUE_CD;
    }

    private boolean commodityVenue() {
        return instrument.isCommodity();
    }


    /**
     * These hold the touch-down point that the swipe test measures from.
     */
    private float xPosition;
    private float yPosition;

    private void updatePercentageChange(Instrument instrument) {
        String per = instrument.percentageChangeStr;

    }


    /**
     * A left-to-right swipe acts like the back key.
     */
    private void onLeftToRightSwipe() {

        getActivity().onBackPressed();
    }

    private void onRightToLeftSwipe() {

    }

    @Override
    public void onInstrumentUpdate(Instrument instrument) {
        // This is called when a symbol is picked in SymbolSearch, through the listener set in
        // showSymbolSearch. The old instrument's MBP feed is dropped before the instrument is
        // replaced. Reversing these two steps would unsubscribe the new instrument instead.
        initializeUI();
        sendMbpUnsubscriptionMessage(this.instrument);
        this.instrument = instrument;
        // Only the instrument-level subscription is sent for the new instrument, with no MBP
        // subscription. Its state changes reach onInstrumentStateChange through the listener added
        // here.
        instrument.addStateChangeListener(this);
        MDSMessageController.getInstance().sendSubscribeMessage(instrument);
        // The Order for the new instrument replaces the active one, so the order buttons now trade
        // it.
        Order order = new Order(instrument);
        Workspace.setActiveOrder(order);
    }

    private void initializeUI() {

        // Every depth cell and price field is reset before switching instruments, so figures from
        // the old instrument are not left showing under the new symbol.
        bidQ[0].setText("0");
        bidP[0].setText("0");
        askP[0].setText("0");
        askQ[0].setText("0");
        bidQ[1].setText("0");
        bidP[1].setText("0");
        askP[1].setText("0");
        askQ[1].setText("0");

        bidQ[2].setText("0");
        bidP[2].setText("0");
        askP[2].setText("0");
        askQ[2].setText("0");
        bidQ[3].setText("0");
        bidP[3].setText("0");
        askP[3].setText("0");
        askQ[3].setText("0");

        bidQ[4].setText("0");
        bidP[4].setText("0");
        askP[4].setText("0");
        askQ[4].setText("0");


        ltPValue.setText("0");
        change.setText("0");
        totalBuyQtyValue.setText("0");
        totalSellQtyValue.setText("0");
        totalTradeQtyValue.setText("0");
        dayHighLowValue.setText("-");
        openPriceValue.setText("0");
        prevCloseValue.setText("0");
        // this view is never looked up in the layout
        if (_52weekHighLowValue != null)
            _52weekHighLowValue.setText("-");
        ceilValue.setText("0");
        floorValue.setText("0");
        // The reset writes a bare "0", while normal updates write "(x%)".
        percentageChange.setText("0");
        spotPrice.setText("0");
        ltQty.setText("0");
        _52WeekHigh_2.setText("0");
        _52WeekLow_2.setText("0");
        dayHigh_2.setText("0");
        dayLow_2.setText("0");
    }

    /**
     * Removing this fragment as MBP listener stops further updates for that instrument from
     * reaching onMbpUpdate.
     */
    private void sendMbpUnsubscriptionMessage(Instrument instrumentUpdate) {
        if (instrumentUpdate != null) {
            MDSMessageController.getInstance().sendMbpUnSubscriptionRequest(instrumentUpdate);
            instrumentUpdate.removeMbpUpdateListener(this);
        }

    }

    /**
     * A bid tap opens a SELL order. The tapped text becomes order_price. The bid and ask prices
     * are read from children 1 and 2 of the parent TableRow, so the layout must keep that row type
     * and child order. Otherwise the cast fails, the error is logged, and no form opens.
     */
    private View.OnClickListener onBidClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                Order order = new Order(instrument);
                Workspace.setActiveOrder(order);
                Intent intent = new Intent(getActivity(), OrderForm.class);
                intent.putExtra("OrderType", Order.SELL);
                intent.putExtra("order_price", ((TextView) v).getText());
                intent.putExtra("bid_price", ((TextView) ((TableRow) v.getParent()).getChildAt(1)).getText().toString());
                intent.putExtra("ask_price", ((TextView) ((TableRow) v.getParent()).getChildAt(2)).getText().toString());
                startActivity(intent);
            } catch (Exception ex) {
                Log.e(ex.toString(), ex.toString());
            }
        }
    };
    /**
     * An ask tap opens a BUY order, using the same extras and the same layout assumptions as the
     * bid listener.
     */
    private View.OnClickListener onAskClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                Order order = new Order(instrument);
                Workspace.setActiveOrder(order);
                Intent intent = new Intent(getActivity(), OrderForm.class);
                intent.putExtra("OrderType", Order.BUY);
                intent.putExtra("order_price", ((TextView) v).getText());
                intent.putExtra("bid_price", ((TextView) ((TableRow) v.getParent()).getChildAt(1)).getText().toString());
                intent.putExtra("ask_price", ((TextView) ((TableRow) v.getParent()).getChildAt(2)).getText().toString());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The flag is raised first, then the instrument is stored, then the redraw is posted to the UI
     * thread.
     */
    @Override
    public void onMbpUpdate(Instrument instrumentUpdate) {
        mbpDataUpdated = true;
        this.instrumentUpdate = instrumentUpdate;
        update();
    }

    public long getSubscribedTime() {
        return subscribedTime;
    }

    public void setSubscribedTime(long subscribedTime) {
        this.subscribedTime = subscribedTime;
    }

    /**
     * List updates from the symbol search are ignored by this fragment.
     */
    @Override
    public void onInstrumentUpdate(List<Instrument> instrumentList) {

    }

    /**
     * The framework calls this when the screen closes. The
     * MBP feed is dropped first. The instrument-level unsubscribe only happens when
     * unsubscribeInstrument is set.
     */
    public void onDestroy() {
        sendMbpUnsubscriptionMessage();
        unsubsribeCurrentInstrument();
        // Any message popup is closed with the screen.
        MessageHandler.destroyPopup();
        super.onDestroy();
    }

    @Override
    public void onInstrumentStateChange(Instrument instrument) {
        instrumentUpdate = instrument;
    }

    /**
     * A container is hidden only when its value is exactly "0", so "0.0" stays visible. Hidden
     * containers are never shown again. The third levels have no container check and always show
     * their text.
     */
    private void bind() {
        if (pivotpoint.equals("0")) {
            pivotPointContainer.setVisibility(android.view.View.GONE);
        }
        if (firstsupport.equals("0")) {
            firstSupportContainer.setVisibility(android.view.View.GONE);
        }
        if (secondsupport.equals("0")) {
            secondSupportContainer.setVisibility(android.view.View.GONE);
        }
        if (firstresistance.equals("0")) {
            firstResistanceContainer.setVisibility(android.view.View.GONE);
        }
        if (secondresistance.equals("0")) {
            secondResistanceContainer.setVisibility(android.view.View.GONE);
        }
        pivotPoint.setText(pivotpoint);
        firstSupport.setText(firstsupport);
        secondSupport.setText(secondsupport);
        thirdSupport.setText(thirdsupport);
        firstResistance.setText(firstresistance);
        secondResistance.setText(secondresistance);
        thirdResistance.setText(thirdresistance);
    }
}
