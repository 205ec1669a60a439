/*
 * Lets the user create, modify and delete price alerts on an instrument, and shows the user's
 * current alert list. onCreate asks the OMS controller for initial data (request code 19), and
 * handleInitialData fills the field and condition pickers from it. Each onResume fetches the alert
 * list, which handleListData turns into display lines. An instrument is chosen either from the
 * active order or through the filter drawer, symbol search, handleSearchResult and then
 * setSelectedItems. That choice fills the shared currentAlertVO and symblSrchJObj and subscribes
 * the instrument for its last traded price. addAlert then sends a new (20) or modify (21) request,
 * and a swipe delete sends a cancel (22).
 */
package com.weldelin.flipmea.ui.alerts;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.CurrentAlertVO;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.CustomAlert;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.adapters.AlertListAdapter;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.ui.fragments.AlertRightPaneFragment;
import com.weldelin.flipmea.ui.vos.alert.AlertInitialVO;
import com.weldelin.flipmea.ui.vos.alert.ConditionVO;
import com.weldelin.flipmea.ui.vos.alert.WhatVO;
import com.weldelin.flipmea.ui.vos.alertlist.AlertListVO;
import com.weldelin.flipmea.ui.vos.alertlist.AlertResp;
import com.weldelin.flipmea.ui.vos.alertresp.AlertResponseVO;
import com.weldelin.flipmea.util.CustomAlertWithSingleRadioButton;
import com.weldelin.flipmea.util.DateUtil;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.InstrumentType;
import com.weldelin.flipmea.util.KeyboardUtils;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.enums.Themes;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import conf.Config;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the receiver for several callbacks: message errors and info from the message layer, the
 * filter drawer closing, picks from the field and condition popups, swipe actions on alert rows,
 * and price updates on the selected instrument.
 */
public class AlertActivity extends FlipMeActivity implements MessageSource,
        AlertRightPaneFragment.OnDrawerClosedListener, CustomAlert.PositionCallback, SwipeMenuClickListener, Instrument.StateChangeListener {
    /**
     * Boolean intent extra. It is read only in onCreate, and only together with a non-null active
     * order from Workspace.
     */
    public static final String EXTRA_PRELOAD = "preload";
    /**
     * Static, so parsed data survives a new instance of the activity. loadFields, loadConditions
     * and the two field id/label lookups all return early or give empty results while it is null.
     */
    public static AlertInitialVO initialData;
    /**
     * Cleared each time a symbol search request is sent.
     */
    public ArrayList<HashMap<String, Object>> mylist = new ArrayList<>();
    /**
     * Static. It is replaced on every instrument selection and on a swipe modify. In new-alert
     * mode, addAlert reads its venue and scrip code and then sets it back to null.
     */
    static CurrentAlertVO currentAlertVO;
    static String selectedSymbolName;
    /**
     * Search sequence number from the last handleSearchResult, copied into currentAlertVO by
     * setSelectedItems.
     */
    int sequenceNo;
    private TextView symbolSearchTV;
    /**
     * Backing list for symbolArrayAdapter. Both are emptied and notified in sendRequest.
     */
    private List<String> symbolList = new ArrayList<>();
    private ArrayAdapter<String> symbolArrayAdapter;
    private EditText valueET;
    private String venue, instrumentTypeStr, optionStyleStr;
    /**
     * Parallel lists from the last symbol search. setSelectedItems reads them all at the row
     * position the user picked, and the next search replaces them.
     */
    private com.weldelin.flipmea.util.ArrayList symbols, contractDates, scripCodes, strikePrices, lotSizes;
    private com.weldelin.flipmea.util.ArrayList securityNames, tradingUnits, priceQuoteFactors, amccode, category, Nav, NavDate, minsubadd,
            minsubdfresh, mfname, series,isin;
    private Button btn_add_more;
    private ListView addMoreList;
    private AlertListAdapter moreAdapter;
    private ProgressDialog pd;
    /**
     * Non-null means an instrument has been chosen. addAlert and validateAddMore refuse to send
     * while it is null or its symbol is empty. clearTextFields, resetWindow and showSearchError
     * all null it, so each submit needs a fresh selection.
     */
    private JSONObject symblSrchJObj = null;
    /**
     * Backs moreAdapter. Swipe positions index into it, and handleListData replaces its contents
     * on the UI thread.
     */
    private ArrayList<AlertResp> list = new ArrayList<>();
    private DrawerLayout drawer;
    private AlertRightPaneFragment rtPaneFragment;
    private TextView condition, field, gtdTV, ltpView;
    /**
     * Index of the current choice in whatList and condList. It is passed to the popup as the
     * preselected row, reset to 0 by resetWindow, and set from the alert's values on a swipe
     * modify.
     */
    private int fieldPos = 0, conditionPos = 0;
    /**
     * Tags handed to CustomAlert and returned through getPosition, so one callback can tell which
     * TextView to update.
     */
    private int TYPE_FIELD = 5, TYPE_CONDITION = 6;
    private List<String> whatList, condList;
    /**
     * isInEditMode is set by swipe modify and cleared by resetWindow, addAlert and
     * handleModifyResponse. isInDeleteMode is set on delete confirmation and cleared in
     * handleDeleteResponse. While either is set, sendAlertDataRequest reuses selectedItem's unique
     * id. sendSms becomes true only through the disclaimer's OK button.
     */
    private boolean isInEditMode, isInDeleteMode, sendSms;
    /**
     * Alert row last acted on by a swipe. In edit and delete mode it supplies the venue code,
     * scrip code and unique id.
     */
    private AlertResp selectedItem;
    private CheckBox chkSendSms;
    private TextView expireDateTV;
    private LinearLayout expireDateWrapper;
    private LinearLayout tradeLL, lotsLL;

    /**
     * Instrument whose last traded price feeds ltpView. The state listener is added on selection
     * and removed on reset, on a new selection, on destroy, and after the first non-empty price
     * arrives.
     */
    private Instrument selectedInstrument;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initialize must run before the adapter setup, because addMoreList is looked up there.
        // initializeNavigationDrawer must run before the initial data request, because
        // handleInitialData calls into rtPaneFragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        // The header back button finishes the activity directly, without going through
        // onBackPressed's drawer check.
        findViewById(R.id.header_linearlayout_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        setActivityTitle();
        initialize();
        initializeNavigationDrawer();
        moreAdapter = new AlertListAdapter(this, list);
        // A transparent selector keeps rows from highlighting on tap; row actions come from the
        // swipe menu.
        addMoreList.setSelector(android.R.color.transparent);
        addMoreList.setAdapter(moreAdapter);
        moreAdapter.setSwipeMenuItemClickListener(this);

        setOpenFilterOnIconClick();

        // Fetch initial data from OMS
        sendAlertInitialDataRequest();

        // Preload the active order's instrument when requested
        boolean alertOneClick = getIntent().getBooleanExtra(EXTRA_PRELOAD, false);
        // getActiveOrder may return null. Preloading needs both the extra and an order, and the
        // instrument itself is null-checked after it is assigned.
        Order order = Workspace.getActiveOrder();
        if (alertOneClick && order != null) {
            selectedInstrument = order.instrument;
            if (selectedInstrument != null) {

                // Set instrument's details
                setSelectedInstrument(selectedInstrument);

                // Show the last traded price
                if (selectedInstrument.getLtpStringValue() != null)
                    ltpView.setText(selectedInstrument.getLtpStringValue());

                // Add listeners to be notified upon instrument related actions
                selectedInstrument.addStateChangeListener(this);

                // Subscribe instrument
                MDSMessageController.getInstance().sendSubscribeMessage(selectedInstrument);
            }
        }
    }

    /**
     * Fills currentAlertVO and the form from an Instrument instead of from search result lists,
     * then builds symblSrchJObj with reqType 5. addAlert needs that object before it will send.
     * Called from onCreate on the preload path.
     */
    public void setSelectedInstrument(Instrument instrument){
        currentAlertVO = new CurrentAlertVO();
        currentAlertVO.setVenue(instrument.getVenueName());
        currentAlertVO.setInstrumentTypeStr(InstrumentType.getInstance().getInstrumentTypeName(instrument.type));
        // instrument.optionStyle must be a valid index into OPTION_STYLES, or the array access
        // throws.
        currentAlertVO.setOptionStyleStr(Instrument.OPTION_STYLES[instrument.optionStyle]);
        currentAlertVO.setSymbols(instrument.symbol);
        selectedSymbolName = instrument.symbol;
        currentAlertVO.setScripCodes(instrument.scripCode);
        // The strike price uses the instrument's own LTP decimal positions, not a fixed count.
        currentAlertVO.setStrikePrices(instrument.strikePrice!=null ? instrument.strikePrice.stringValue(instrument.getLtpDecimalPositions()) : null);
        // An empty contract date is stored as null, just like a missing one.
        currentAlertVO.setContractDates(((instrument.contractDate == null || instrument.contractDate.isEmpty()) ?  null : instrument.contractDate));
        // The int lot size is stored as text, because setSelectedItems later parses lot sizes back
        // with Integer.parseInt.
        currentAlertVO.setLotSizes(instrument.lotSize+"");

        // resetWindow disables the value field, so it only becomes editable once an instrument is
        // chosen.
        valueET.setText("");
        valueET.setEnabled(true);
        valueET.setFocusable(true);
        valueET.setFocusableInTouchMode(true);
        symbolSearchTV.setText(instrument.symbol);
        if (instrument.contractDate != null && !instrument.contractDate.isEmpty()) {
            try {
                // The contract date is read as ddMMMyyyy and shown as dd/MM/yyyy. On a
                // ParseException the trace is printed and the expiry wrapper keeps whatever
                // visibility it had.
                Date date = DateUtil.stringToDate(instrument.contractDate, "ddMMMyyyy");
                String dateStr = DateUtil.dateToString(date, "dd/MM/yyyy");
                expireDateTV.setText(dateStr);
                expireDateWrapper.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            expireDateWrapper.setVisibility(View.GONE);
        }
        // Empty series becomes null.
        currentAlertVO.setSeries(((instrument.series == null || instrument.series.isEmpty()) ? null : instrument.series));

        // symblSrchJObj is assigned only after every put succeeds. A JSONException leaves the
        // previous value in place.
        try {
            // Build the symbol search object for the selected instrument
            JSONObject jobj = new JSONObject();
            jobj.put("venuecode", instrument.getVenueName());
            jobj.put("instrumenttype", InstrumentType.getInstance().getInstrumentTypeName(instrument.type));
            jobj.put("optype", Instrument.OPTION_STYLES[instrument.optionStyle]);
            String contractDate = null;
            try{
                // Slashes are stripped so the expiry is sent as one run of digits or letters.
                contractDate = (instrument.contractDate == null || instrument.contractDate.isEmpty()? null : instrument.contractDate.replaceAll("/","") );
            }catch(Exception e) {
                e.printStackTrace();
                contractDate = null;
            }
            // With org.json, putting a null value removes the key. A missing contract date or
            // series is therefore absent, and searchSymbol's optString turns it into an empty
            // string.
            jobj.put("expirationdate", contractDate);
            jobj.put("reqType", "5");
            jobj.put("symbol", instrument.symbol);
            if (instrument.strikePrice != null) {
                jobj.put("strikeprice", instrument.strikePrice.stringValue(instrument.getLtpDecimalPositions()));
            }
            jobj.put("series", instrument.series);

            // These two puts store no keys, because the value is null.
            jobj.put("mfcategory", null);
            jobj.put("mfamccode", null);
            symblSrchJObj = jobj;
        } catch (JSONException e) {
            Log.e("Exception", e.toString());
        }
    }

    private void setOpenFilterOnIconClick(){
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_alert, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The clear icon empties the form, and the filter icon opens the right-hand drawer. Both
        // then fall back to the superclass handling.
        switch(item.getItemId()){
            case R.id.clearIcon:{
                resetWindow();
                break;
            }
            case R.id.filterIcon: {
                openDrawer();
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Binding the display context lets MessageHandler toasts appear over this activity. The
        // list is refetched on every resume so it reflects changes made elsewhere.
        super.onResume();
        MessageHandler.bindDisplayContext(this);

        // Fetch current list from OMS
        showProgress();
        getAlertListRequest();
    }

    @Override
    protected void onDestroy() {
        // Detaches the instrument listener so the instrument no longer calls back into a finished
        // activity.
        if (selectedInstrument != null)
            selectedInstrument.removeStateChangeListener(this);
        super.onDestroy();
    }

    /**
     * Posted to the UI thread because callers include network callbacks. The dialog is created
     * once and reused. isShowing stops a second show when several callers, such as onResume and
     * getAlertListRequest, ask in a row.
     */
    private void showProgress(){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (pd == null) {
                        pd = new ProgressDialog(AlertActivity.this);
                        pd.setMessage(LocaleMsgs.str[57]);
                        pd.setTitle("");
                        // Cancelable, so back can close the dialog if a response never comes.
                        pd.setCancelable(true);
                    }
                    if (!pd.isShowing())
                        pd.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted to the UI thread. It does nothing when the dialog was never created or is already
     * hidden.
     */
    private void dismissProgress(){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (pd != null) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setActivityTitle(){
        ((TextView)findViewById(R.id.title_text)).setText(getString(R.string.title_activity_alert));
    }

    /**
     * Looks up every view and wires its listeners. It ends with resetWindow, so the value field
     * starts disabled and the valid-till date starts at today. initialData is normally still null
     * at this point, so the pickers stay empty until handleInitialData.
     */
    private void initialize(){
        valueET = ((EditText) findViewById(R.id.value));
        addMoreList = ((ListView) findViewById(R.id.addMoreList));
        btn_add_more = (Button) findViewById(R.id.btn_add_more);
        // The list shows the android.R.id.empty view while there are no alerts.
        addMoreList.setEmptyView(findViewById(android.R.id.empty));
        symbolArrayAdapter = new ArrayAdapter<>(this, R.layout.popover_list_row, symbolList);
        field = (TextView) findViewById(R.id.field);
        condition = (TextView) findViewById(R.id.strOperator);
        gtdTV = (TextView) findViewById(R.id.gtdTV);
        ltpView = (TextView) findViewById(R.id.tv_ltp);
        tradeLL = (LinearLayout) findViewById(R.id.tradeLL);
        lotsLL  = (LinearLayout) findViewById(R.id.lotsLL);
        symbolSearchTV = (TextView) findViewById(R.id.symbolSearchTV);
        expireDateTV = (TextView) findViewById(R.id.expireDateTV);
        expireDateWrapper = (LinearLayout) findViewById(R.id.expireDateWrapper);
        expireDateWrapper.setVisibility(View.GONE);

        chkSendSms = (CheckBox)findViewById(R.id.chk_sms); 
        // Only checking the box opens the disclaimer. OK sets sendSms; Cancel unchecks the box and
        // clears sendSms. Unchecking the box does nothing here.
        chkSendSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					int theme;
					 // The dialog style follows the saved theme setting: the dark variant for the
					 // AQUABLUE theme, the light one otherwise.
					 if (SettingsData.getInstance(AlertActivity.this).theme == Themes.THEME_AQUABLUE.value())
	                		theme = R.style.MyAlertDialogStyleDark;
	                	else
	                		theme = R.style.MyAlertDialogStyle;
					 
					final AlertDialog.Builder builder = new AlertDialog.Builder(
		                     AlertActivity.this, theme);
		            builder.setTitle(getString(R.string.disclaimer));
		            builder.setIcon(R.drawable.logo);
		            builder.setMessage(getString(R.string.alert_sms_disclaimer));
		             
		            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialogInterface, int i) {
		                	sendSms = true;
		                }
		            });

		            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener () {
		                public void onClick(final DialogInterface dialogInterface, final int i) {
		                	// Unchecking programmatically fires this listener again with false,
		                	// which takes no branch.
		                	chkSendSms.setChecked(false);
		                	sendSms = false;
		                }
		            });
		         
		            final AlertDialog dialog = builder.create();
		            // Button colours are set in the show listener, because the dialog's buttons
		            // exist only once it is shown.
		            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

		                @Override
		                public void onShow(DialogInterface dialogInterface) {
		                	dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AlertActivity.this,R.color.accentColor));
		                	dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(AlertActivity.this,R.color.quote_red_white) );
		                }
		            });
		            dialog.show();

		            // After show(), the three buttons get transparent backgrounds.
		            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackgroundColor(Color.TRANSPARENT);
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT);
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT);
				}
				
			}
		});
        
        
        // Done action on keyboard adds the alert
        valueET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action submits the same way as the button. Returning false
                // lets the default editor action handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE ) {
                	addAlert();
                }
                return false;
            }
        });

        // Tapping the symbol opens the filter drawer and clears the form, including symblSrchJObj,
        // so a new search must finish before adding.
        symbolSearchTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
                resetWindow();
            }
        });

        btn_add_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAlert();
            }
        });

        field.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // whatList exists only after initial data has been bound. Until then a tap shows a
                // "data not loaded" toast instead of an empty popup.
                if(whatList != null) {
                	showPopup(TYPE_FIELD,whatList.toArray(new String[whatList.size()]),fieldPos);
                } else {
                    MessageHandler.showMessage(MessageHandler.TOAST_MSG, getString(R.string.data_not_loaded_error));
                }
            }
        });

        condition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(condList != null) {
                    showPopup(TYPE_CONDITION, condList.toArray(new String[condList.size()]), conditionPos);
                } else {
                    MessageHandler.showMessage(MessageHandler.TOAST_MSG, getString(R.string.data_not_loaded_error));
                }

            }
        });

        resetWindow();
        // Repeats the date set by resetWindow just above.
        String defaultDate = DateUtil.getTodaysDate("dd/MM/yyyy");
        gtdTV.setText(defaultDate);

        gtdTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a date picker; only today or a later date is accepted into gtdTV.
                loadCalendar();
            }
        });
    }

    /**
     * Returns the form to its blank state: fields cleared, pickers back on their first entries
     * when initialData exists, value entry disabled, valid-till set to today, SMS off, edit mode
     * off, button label back to "set", and the LTP detached. selectedInstrument itself is kept,
     * only its listener is removed. isInDeleteMode is left alone.
     */
    private void resetWindow(){
        clearTextFields();
        if (initialData != null)
            bindInitialData();
        if (valueET !=null) {
            valueET.setEnabled(false);
            valueET.setFocusable(false);
            valueET.setFocusableInTouchMode(false);
        }
        String defaultDate = DateUtil.getTodaysDate("dd/MM/yyyy");
        gtdTV.setText(defaultDate);
        chkSendSms.setChecked(false);
        sendSms = false;
        isInEditMode = false;
        btn_add_more.setText(getString(R.string.setAlert));
        symblSrchJObj = null;
        conditionPos = 0;
        fieldPos = 0;

        if (selectedInstrument != null)
            selectedInstrument.removeStateChangeListener(this);
        if (ltpView != null) ltpView.setText("");
    }

    /**
     * Called with the row chosen in the search result popup. position indexes the parallel lists
     * stored by handleSearchResult. symbols and scripCodes must hold that index. strikePrices and
     * lotSizes are only checked for null, while contractDates may be shorter and series may lack
     * the row's entry (a contract without a series).
     */
    public void setSelectedItems(String name, int position) {

        // A fresh VO stops values from the previous selection, such as series or strike, from
        // carrying over.
        currentAlertVO = new CurrentAlertVO();
        currentAlertVO.setSequenceNo(sequenceNo);
        currentAlertVO.setVenue(venue);
        currentAlertVO.setInstrumentTypeStr(instrumentTypeStr);
        currentAlertVO.setOptionStyleStr(optionStyleStr);


        currentAlertVO.setSymbols(symbols.elementAt(position).toString());
        // The display name comes from the popup, while the symbol stored in the VO comes from the
        // list at the same position.
        selectedSymbolName = name;
        currentAlertVO.setScripCodes(scripCodes.elementAt(position).toString());
        currentAlertVO.setStrikePrices(strikePrices != null ? strikePrices.elementAt(position).toString() : null);
        currentAlertVO.setContractDates((contractDates != null && position < contractDates.size() ? contractDates.elementAt(position).toString() : null ));
        currentAlertVO.setLotSizes(lotSizes != null ? lotSizes.elementAt(position).toString() : null);

        valueET.setText("");
        valueET.setEnabled(true);
        valueET.setFocusable(true);
        valueET.setFocusableInTouchMode(true);
        symbolSearchTV.setText(symbols.elementAt(position).toString());
        // Expiry date
        if (contractDates != null && position < contractDates.size()) {
            // fillDate inserts slashes as day, month, rest.
            expireDateTV.setText(fillDate(contractDates.elementAt(position).toString()));
            expireDateWrapper.setVisibility(View.VISIBLE);
        } else {
            expireDateWrapper.setVisibility(View.GONE);
        }
        currentAlertVO.setSeries((series != null && series.elementAt(position) != null ? series.elementAt(position).toString() : null ));

        // The instrument type string picks the Instrument constructor. Types outside these cases
        // leave mInstrument null, so nothing is subscribed and the previously selected instrument
        // object stays in the field with its listener removed.
        int type = InstrumentType.getInstance().getInstrumentType(instrumentTypeStr);
        Instrument mInstrument = null;
        switch (type) {
            case Instrument.TYPE_EQUITY:
                // Equity instruments carry the series and no lot size or expiry.
                mInstrument = new Instrument(Config.getVenueIndex(venue),InstrumentType.getInstance().getInstrumentType(instrumentTypeStr),
                        currentAlertVO.getScripCodes(), selectedSymbolName,
                        currentAlertVO.getSeries());
                break;
            case Instrument.TYPE_MF:
                // Mutual fund rows read mfname, amccode and category at the same position, so
                // those lists must hold that index. NAV is seeded as a zero Decimal with four
                // places.
                mInstrument = new Instrument(Config.getVenueIndex(venue),currentAlertVO.getScripCodes(), selectedSymbolName, mfname.elementAt(position).toString(),
                        currentAlertVO.getSeries(), amccode.elementAt(position).toString(),
                        category.elementAt(position).toString(), new Decimal(0L,4), "", mfname.elementAt(position).toString());
                break;
            case Instrument.TYPE_FUTSTK:
            case Instrument.TYPE_FUTIDX:
            case Instrument.TYPE_FUTCUR:
            case Instrument.TYPE_FUTIRD:
            case Instrument.TYPE_FUTCOM:
            case Instrument.TYPE_FUTIVX:
            case Instrument.TYPE_FUTIRC:
                // Futures need a numeric lot size; null or non-numeric text throws
                // NumberFormatException from parseInt. The strike is wrapped as a Decimal with two
                // places.
                int lotS = Integer.parseInt(currentAlertVO.getLotSizes());
                mInstrument = new Instrument(Config.getVenueIndex(venue),currentAlertVO.getScripCodes(), selectedSymbolName, selectedSymbolName,type,
                        Instrument.getOptionType( optionStyleStr), new Decimal(currentAlertVO.getStrikePrices(), 2), currentAlertVO.getContractDates(),
                        lotS, "", "");
                break;
            case Instrument.TYPE_OPTSTK:
            case Instrument.TYPE_OPTIDX:
            case Instrument.TYPE_OPTCUR:
                // Options are built with the same arguments as futures.
                int lotSize = Integer.parseInt(currentAlertVO.getLotSizes());
                mInstrument = new Instrument(Config.getVenueIndex(venue),currentAlertVO.getScripCodes(), selectedSymbolName, selectedSymbolName,type,
                        Instrument.getOptionType( optionStyleStr), new Decimal(currentAlertVO.getStrikePrices(), 2), currentAlertVO.getContractDates(),
                        lotSize, "", "");
                break;
        }

        // Detaches the old instrument and blanks its price before the new one is attached, so a
        // late update from the old instrument cannot overwrite the display.
        if (selectedInstrument!=null && ltpView!=null) {
            selectedInstrument.removeStateChangeListener(this);
            ltpView.setText("");
        }

        if (mInstrument!=null) {
            selectedInstrument = mInstrument;
            selectedInstrument.addStateChangeListener(this);
            // Subscribing makes the market data side push prices; the first non-empty one reaches
            // ltpView through onInstrumentStateChange.
            MDSMessageController.getInstance().sendSubscribeMessage(selectedInstrument);
        }
    }

    /**
     * Reads the first two characters as the day, the next two as the month and the rest as the
     * year. For example, an eight-character DDMMYYYY value becomes DD/MM/YYYY. All three
     * substrings are taken before anything is appended, so input shorter than four characters
     * throws, is caught, and yields an empty buffer.
     */
    private static StringBuffer fillDate(String contractDateValue) {

        StringBuffer contractDateval = new StringBuffer();
        try {

            String day = contractDateValue.substring(0, 2);
            String month = contractDateValue.substring(2, 4);
            String year = contractDateValue.substring(4);

            contractDateval.append(day);
            contractDateval.append("/");
            contractDateval.append(month);
            contractDateval.append("/");
            contractDateval.append(year);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return contractDateval;

    }

    /**
     * Rebuilds whatList from the labels in server order, so an index here matches the same index
     * in initialData's WhatVO list.
     */
    private void loadFields() {
    	if (initialData != null){
	    	List<WhatVO> whatVOs = initialData.getWhatVOs();
	    	whatList = new ArrayList<>();
			for(WhatVO whatVO : whatVOs){
				whatList.add(whatVO.getWhatLabel());
			}
    	}
    }

    /**
     * Rebuilds condList from condition labels in server order. The popup position indexes into it.
     */
    private void loadConditions() {
    	if (initialData != null) {
            List<ConditionVO> conditionVOs = initialData.getConditionVOs();
            condList = new ArrayList<>();
    		for(ConditionVO conditionVO : conditionVOs){
    			condList.add(conditionVO.getConditionLabel());
            }
    	}
    }

    /**
     * Records the chosen index so the next popup preselects it, and shows the chosen label in the
     * matching TextView.
     */
    private void supportShowPopup(int type, String currentValue, int position){

        if(type == TYPE_FIELD) {
            fieldPos = position;
            field.setText(currentValue);
        }else if(type == TYPE_CONDITION) {
            conditionPos = position;
            condition.setText(currentValue);
        }
    
    }
    
    /**
     * CustomAlert shows the items with the current position preselected. The pick comes back
     * through getPosition because this activity is registered as the callback.
     */
    private void showPopup(final int type, final String[] listItems, int position) {
    	
    	CustomAlert alert  = new CustomAlert();
    	alert.showDialog(this, alert.arrayToObject(listItems, position),position,type);
    	alert.setPositionCallback(this);  	
    	
    }

    /**
     * Entry point for popup picks. supportShowPopup then updates both the stored index and the
     * visible text.
     */
    @Override
    public void getPosition(int type, String value, int position) {

        if (type == TYPE_FIELD) {

            fieldPos = position;

        } else if (type == TYPE_CONDITION) {

            conditionPos = position;

        }

        supportShowPopup(type,value,position);

    }


    /**
     * Installs the toolbar as the action bar and attaches the right-hand filter fragment to the
     * drawer. rtPaneFragment is found through the platform fragment manager and must exist in the
     * layout, since setUp is called on it right away. The hamburger indicator is turned off while
     * swipe-to-open stays on. Closing the drawer calls onRightDrawerClosed.
     */
    private void initializeNavigationDrawer(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        drawer = (DrawerLayout) findViewById(R.id.margincalc_drawerLayout);

        // Set up the drawer.
        rtPaneFragment = (AlertRightPaneFragment)getFragmentManager().findFragmentById(R.id.marginCalc_rtPane_fragment);
        rtPaneFragment.setUp(drawer, toolbar);
        rtPaneFragment.toggleDrawerIndicatorEnabled(false);
        drawer.setFocusableInTouchMode(false);
        rtPaneFragment.setOnDrawerClosedListener(this);

        rtPaneFragment.toggleDrawerSwipe(true);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first and leaves the activity only on a second press.
        // Both END and RIGHT are checked to cover either gravity.
        if(drawer.isDrawerOpen(Gravity.END) || drawer.isDrawerOpen(Gravity.RIGHT)){
            drawer.closeDrawer(Gravity.END);
        }else
            super.onBackPressed();
    }

    /**
     * The null check covers calls made before initializeNavigationDrawer has run.
     */
    public void openDrawer() {
        if (drawer != null) {
            drawer.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * The drawer hands over its filter as JSON, which becomes the pending search. The progress
     * dialog is closed later by handleSearchResult, showSearchError or handleMessageError.
     */
    @Override
    public void onRightDrawerClosed(JSONObject jobj) {
        try {
            symblSrchJObj = jobj;
            showProgress();
            searchSymbol();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns the filter JSON into one SEARCHREQ entry. optString returns an empty string for
     * missing keys, so keys dropped by a null put are sent as empty strings. The venue code is
     * never null, which keeps the String switch from throwing. The symbol is trimmed and
     * uppercased, so " abc " searches for "ABC".
     */
    private void searchSymbol() {
        try {
            JSONObject request = new JSONObject();
            JSONObject reqObj = new JSONObject();
            String venueCode    =symblSrchJObj.optString("venuecode");
            String instrumentType   =symblSrchJObj.optString("instrumenttype");
            String optionType       =symblSrchJObj.optString("optype");
            String expirationDate   =   symblSrchJObj.optString("expirationdate");
            String symbol       =symblSrchJObj.optString("symbol").trim().toUpperCase();
            String strikePrice      = symblSrchJObj.optString("strikeprice");
            String series       =symblSrchJObj.optString("series");
            String categoryCode     =symblSrchJObj.optString("mfcategory");
            String amcCode      =symblSrchJObj.optString("mfamccode");

            int reqType;
            // Worked cases: NSE with instrument type INDEX becomes venue code INDEXNSE with
            // reqType 13 and empty start and limit. Plain NSE or BSE sends the series with reqType
            // 2. NSEFO, BSEFO, NSECD and MCXSX add the instrument type and fall into reqType 5, as
            // does any unlisted venue. NSEMF uses reqType 8, and MCXSXCM sends the series with
            // reqType 2.
            switch (venueCode) {
                case "NSE":
                    if (instrumentType.equals("INDEX")) {
                        venueCode = instrumentType + venueCode;
                        reqObj.put("start", "");
                        reqObj.put("limit", "");
                        reqType = 13;
                    } else {
                        reqObj.put("series", series);
                        reqType = 2;
                    }
                    break;
                case "BSE":
                    if (instrumentType.equals("INDEX")) {
                        venueCode = instrumentType + venueCode;
                        reqObj.put("start", "");
                        reqObj.put("limit", "");
                        reqType = 13;
                    }  else {
                        reqObj.put("series", series);
                        reqType = 2;
                    }
                    break;
                case "NSEFO":
                case "BSEFO":
                case "NSECD":
                case "MCXSX":
                    reqObj.put("instrumenttype", instrumentType);
                    // Falls through to the generic search type
                default:
                    reqType = 5;
                    break;
                case "NSEMF":
                    reqObj.put("series", series);
                    reqType = 8;
                    break;
                case "MCXSXCM":
                    reqObj.put("series", series);
                    reqType = 2;
                    break;
            }

            // common code
            {
                // These keys are added for every venue. The venue code may already carry the INDEX
                // prefix from the switch.
                reqObj.put("scripname", symbol);
                reqObj.put("venuecode", venueCode);
                reqObj.put("amccode", amcCode);
                reqObj.put("categorycode", categoryCode);
                reqObj.put("strikeprice", strikePrice);
                reqObj.put("expirationdate", expirationDate);
                reqObj.put("reqType", reqType);
                reqObj.put("optype", optionType);
                // A null value stores nothing, so description never appears in the request.
                reqObj.put("description", null);
            }

            // SEARCHREQ is itself an array of SearchReq
            JSONArray reqArray = new JSONArray();
            reqArray.put(reqObj);
            request.put("SEARCHREQ", reqArray);

            // The full request is logged at error level on every search.
            Log.e("Request",request.toString());
            sendRequest(request.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Loads symbol_search_url from the raw config properties on every search and passes the
     * request, with the app's OMS version string and this activity, to the JSON market data
     * controller. An IOException during load is only printed. Any other exception, including one
     * from close, ends up as a toast showing its message. The stream is closed in finally once it
     * has been opened.
     */
    private void sendRequest(String searchRequest) {
        try {
            Properties props = new Properties();
            InputStream input;

            input = getResources().openRawResource(R.raw.flipconfig);

            try {
                props.load(input);

                	MDSMessageControllerWIthJsonData.getInstance().sendSymbolSearch(this, getResources().getString(R.string.app_oms_version),
                            props.getProperty("symbol_search_url"), searchRequest);

                // Clear for next response
                mylist.clear();
                symbolList.clear();
                symbolArrayAdapter.notifyDataSetChanged();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                input.close();
            }
        } catch (Exception e) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, e.getMessage());
        }

    }

    /**
     * Receives one symbol search's results as parallel lists, stores them all by reference over
     * the previous search, and sets the venue and type strings that setSelectedItems later reads.
     * The progress dialog is closed before the single-choice picker opens with the symbols,
     * expiries and strikes.
     */
    public void handleSearchResult(int seqNo,String venue,
                                   String instrumentType, String optionType,
                                   com.weldelin.flipmea.util.ArrayList symbols,
                                   com.weldelin.flipmea.util.ArrayList scripCodes,
                                   com.weldelin.flipmea.util.ArrayList securityNames,
                                   com.weldelin.flipmea.util.ArrayList strikePrices,
                                   com.weldelin.flipmea.util.ArrayList expirationDate,
                                   com.weldelin.flipmea.util.ArrayList lotSizes,
                                   com.weldelin.flipmea.util.ArrayList tradingUnits, com.weldelin.flipmea.util.ArrayList priceQuoteFactors,
                                   com.weldelin.flipmea.util.ArrayList series, com.weldelin.flipmea.util.ArrayList amccode,
                                   com.weldelin.flipmea.util.ArrayList category, com.weldelin.flipmea.util.ArrayList Nav,
                                   com.weldelin.flipmea.util.ArrayList NavDate, com.weldelin.flipmea.util.ArrayList minsubadd,
                                   com.weldelin.flipmea.util.ArrayList minsubdfresh, com.weldelin.flipmea.util.ArrayList mfname, com.weldelin.flipmea.util.ArrayList isin){

        sequenceNo = seqNo;
        this.venue = venue;
        instrumentTypeStr = instrumentType;
        optionStyleStr = optionType;

        this.symbols = symbols;
        this.scripCodes = scripCodes;
        this.securityNames = securityNames;
        this.strikePrices = strikePrices;
        contractDates = expirationDate;
        this.lotSizes = lotSizes;
        this.tradingUnits = tradingUnits;
        this.priceQuoteFactors = priceQuoteFactors;
        this.series = series;
        this.amccode = amccode;
        this.category = category;
        this.Nav = Nav;
        this.NavDate = NavDate;
        this.minsubadd = minsubadd;
        this.minsubdfresh = minsubdfresh;
        this.mfname = mfname;
        this.isin = isin;
        dismissProgress();
        popupWindowView(symbols,expirationDate,strikePrices);
    }

    @Override
    public void handleMessageError(final String errorMessage) {
        // Shows the error text as a toast after closing any progress dialog.
        dismissProgress();
        MessageHandler.showMessage(MessageHandler.TOAST_MSG, errorMessage);
    }

    @Override
    public void handleMessageInfo(final String msg) {

        // Info messages are only logged.
        Log.e("handleMessageInfo", msg);

    }

    /**
     * Parses the initial-data JSON into the static initialData, which holds the field (what) and
     * condition lists. The fragment gets the data immediately. Binding to views is posted to the
     * UI thread, because this may be called from a network thread. The fragment and the activity
     * both bind before the progress dialog closes.
     */
    public void handleInitialData(final String msg) {
        Gson gson = new Gson();
        initialData = gson.fromJson(msg, AlertInitialVO.class);
        rtPaneFragment.setInitialData(initialData);
        runOnUiThread(new Runnable() {

			@Override
			public void run() {
				rtPaneFragment.bindInitialData();
				bindInitialData();
				dismissProgress();
				
			}
		});
    }

    /**
     * Shows the first field and first condition as defaults. The stored positions are not changed
     * here; resetWindow and the popups manage them.
     */
    private void bindInitialData() {
        loadFields();
        if (whatList != null && whatList.size() > 0) {
            field.setText(whatList.get(0));
        }

        loadConditions();
        if(condList != null && condList.size() > 0){
            condition.setText(condList.get(0));
        }


    }

    /**
     * Clears the form and the pending selection, so the user must search again after an error.
     */
    public void showSearchError(String Error) {
        clearTextFields();
        dismissProgress();
        MessageHandler.showMessage(MessageHandler.TOAST_MSG, Error);
    }

    /**
     * Two checks come first: a selection object with an empty symbol gets its own message, and no
     * selection at all gets the filter error. A missing symbol key throws JSONException, which the
     * outer catch only prints. The values are read before clearTextFields, because that call
     * empties the value field and nulls symblSrchJObj. Edit mode targets selectedItem's venue and
     * scrip and sends code 21; otherwise the venue name in currentAlertVO is mapped to its code
     * and code 20 is sent.
     */
    private void addAlert() {
        try {
            if (symblSrchJObj != null) {
                if (symblSrchJObj.getString("symbol").equals("")) {
                    MessageHandler.showMessage(MessageHandler.TOAST_MSG, getResources().getString(R.string.emptySearchElement));
                    return;
                }
            }
            if (symblSrchJObj == null) {
                MessageHandler.showMessage(MessageHandler.TOAST_MSG, getString(R.string.error_filter));
                return;
            }
            if (validateAddMore()) {
            	KeyboardUtils.dismissKeyboard(this,this.valueET);
            	showProgress();
            	String condValue = condition.getText().toString();
                String valueValue = valueET.getText().toString();
                String fieldName = field.getText().toString();
                String validTill = gtdTV.getText().toString();

                clearTextFields();

                btn_add_more.setText(getString(R.string.setAlert));
                
                if (isInEditMode) {
                    // The alert's venue code arrives as text. A non-numeric value throws
                    // NumberFormatException, caught by the outer catch after the form has already
                    // been cleared.
                    int venueCode = Integer.parseInt(selectedItem.getVENUECODE());
                    String scripCode = selectedItem.getVENUESCRIPCODE();
                    sendAlertDataRequest(21, venueCode, scripCode, condValue, valueValue, fieldName, validTill);
                    isInEditMode = false;
                } else {
                    int venueCode = Config.getVenueCodeByName(currentAlertVO.getVenue());
                    String scripCode = currentAlertVO.getScripCodes();
                    sendAlertDataRequest(20, venueCode, scripCode, condValue, valueValue, fieldName, validTill);
                }
                // currentAlertVO is dropped after sending, so the next alert needs a new
                // selection.
                currentAlertVO = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only with a selection, a field, a condition and a value that parses to a number
     * above zero. When the value is empty and focus can be taken, the keyboard is forced visible
     * and an extra toast is shown before the generic empty-field toast. Traces: "0" and "-1" get
     * the non-zero message, "abc" gets the valid-price message, and both clear the field; "12.5"
     * passes. A missing symbol key falls to the JSONException catch and returns false.
     */
    private boolean validateAddMore()  {
        try {
            if (symblSrchJObj == null || symblSrchJObj.getString("symbol").isEmpty() ||
            		field.getText().toString().isEmpty() || condition.getText().toString().isEmpty() || valueET.getText().toString().isEmpty()) {

            	if((valueET.getText().length() == 0) && valueET.requestFocus()){
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    valueET.clearFocus();
                    Toast.makeText(this, getString(R.string.alert_validPriceMsg), Toast.LENGTH_SHORT).show();
                }
            	MessageHandler.showMessage(MessageHandler.TOAST_MSG, getString(R.string.emptyFieldError));

                return false;
            } else {
                try {
                    double value = Double.parseDouble(valueET.getText().toString());

                    if (value <= 0) {
                        MessageHandler.showMessage(MessageHandler.TOAST_MSG, getString(R.string.alert_validNonZeroPriceMsg));
                        valueET.setText("");
                        return false;
                    } else {
                        return true;
                    }
                } catch (NumberFormatException nfe) {

                    MessageHandler.showMessage(MessageHandler.TOAST_MSG, getString(R.string.alert_validPriceMsg));
                    valueET.setText("");
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the single-choice picker over the search results. The chosen row comes back to
     * setSelectedItems.
     */
    private void popupWindowView(final com.weldelin.flipmea.util.ArrayList symbols,
                                 final com.weldelin.flipmea.util.ArrayList contractDates,
                                 final com.weldelin.flipmea.util.ArrayList strikePrices){

        new CustomAlertWithSingleRadioButton(this, symbols, contractDates, strikePrices).showDialog();

    }


    /**
     * Empties the value, symbol and expiry texts and drops the pending selection. The field,
     * condition and valid-till texts and the expiry wrapper's visibility are left as they are.
     */
    private void clearTextFields(){
        valueET.setText("");
        symbolSearchTV.setText("");
        expireDateTV.setText("");
        symblSrchJObj = null;
    }

    /**
     * position indexes list as it stood when the row was swiped. Delete asks for confirmation,
     * then sends code 22 with the alert's own stored values. The field id is turned into its label
     * here and back into an id in sendAlertDataRequest, so that round trip needs initialData.
     * Modify loads the alert into the form and switches addAlert into code-21 mode.
     */
    @Override
    public void onMenuItemSelected(View view, final int position, final int type) {

        if (type == SwipeMenuClickListener.DELETE) {
        	// The alert's security code is formatted into the localized confirmation text.
        	String alertDelete = getString(R.string.delete_alert_confirm_message,list.get(position).getSECURITYCODE());
        	
        	AlertDialog dialog = new AlertDialog.Builder(this)
        			.setMessage(alertDelete)
        			.setIcon(R.drawable.logo)
        			.setTitle(com.meltelin.sdk.R.string.app_name)
        			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            if (list != null) {
                                // Delete mode makes sendAlertDataRequest reuse the alert's own
                                // unique id. It stays set until handleDeleteResponse runs.
                                isInDeleteMode = true;
                                
                                showProgress();
                                selectedItem = list.get(position);
                                String validTillVal = selectedItem.getVALIDTILL();
                                String valueVal = selectedItem.getVALUE();
                                String conditionVal = selectedItem.getOPERATOR();
                                String fieldName = getFieldNameById(selectedItem.getFIELDID());
                                int venueCode = Integer.parseInt(selectedItem.getVENUECODE());
                                String scripCode = selectedItem.getVENUESCRIPCODE();
                                sendAlertDataRequest(22, venueCode, scripCode, conditionVal, valueVal, fieldName, validTillVal);
                                clearTextFields();

                            }
                            dialog.dismiss();
                        }

                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        	dialog.show();
            // Clears the button backgrounds after show(), as in the SMS disclaimer.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackgroundColor(Color.TRANSPARENT);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT);
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT);

        } else if (type == SwipeMenuClickListener.MODIFY) {
            // Edit
            if (list != null) {
                selectedItem = list.get(position);
                // currentAlertVO is replaced by the alert's own VO while editing.
                currentAlertVO = selectedItem.getAlertVO();
                
                symbolSearchTV.setText(selectedItem.getSECURITYCODE());
                if (selectedItem.getEXPIRATIONDATE() != null && ! selectedItem.getEXPIRATIONDATE().trim().isEmpty()) {
                	String expDateStr = selectedItem.getEXPIRATIONDATE();
                	try {
						// Expiry is read as ddMMyyyy and shown as dd/MM/yyyy. On a parse failure
						// the raw text is shown.
						Date date = DateUtil.stringToDate(expDateStr, "ddMMyyyy");
						expDateStr = DateUtil.dateToString(date, "dd/MM/yyyy");
					} catch (ParseException e) {
						Log.e("onMenuItemSelected", "Expiration date format error : "+e.getMessage());
					}
                	expireDateTV.setText(expDateStr);
                	expireDateWrapper.setVisibility(View.VISIBLE);
                } else
                	expireDateWrapper.setVisibility(View.GONE);
                String fieldVal = getFieldNameById(selectedItem.getFIELDID());
                field.setText(fieldVal);
                // whatList must already be loaded. A label that isn't found falls back to index 0,
                // so the popup preselects the first entry.
                if ((fieldPos = whatList.indexOf(fieldVal)) == -1) {
					fieldPos = 0;
				}
                condition.setText(selectedItem.getOPERATOR());
                // The operator text is matched against condList the same way, with -1 mapped to 0.
                if ((conditionPos = condList.indexOf(selectedItem.getOPERATOR())) == -1) {
					conditionPos = 0;
				}
                gtdTV.setText(selectedItem.getVALIDTILL());
                int venueIndex = Config.getVenueIndexByCode(selectedItem.getVENUECODE());
                String venueName = Config.VENUES[venueIndex];
                // NSEMF, NSECD and BSECD values are formatted with four decimals and every other
                // venue with two; handleListData uses the same rule.
                String strValue = venueName.equals("NSEMF") || venueName.equals("NSECD") || venueName.equals("BSECD") ?
                		Utils.formatDecimalValue(selectedItem.getVALUE(), 4) :
                		Utils.formatDecimalValue(selectedItem.getVALUE(), 2);
                valueET.setText(strValue);
                valueET.setEnabled(true);
                valueET.setFocusable(true);
                valueET.setFocusableInTouchMode(true);
                try {
                    // Build the symbol search object for the selected alert
                    JSONObject jobj = new JSONObject();
                    jobj.put("venuecode", selectedItem.getVENUECODE());
                    jobj.put("instrumenttype", selectedItem.getINSTRUMENTTYPE());
                    jobj.put("optype", selectedItem.getOPERATOR());
                    // A null expiry adds no key, and null strike or series values store nothing
                    // either.
                    if (selectedItem.getEXPIRATIONDATE() != null)
                        jobj.put("expirationdate", selectedItem.getEXPIRATIONDATE().replaceAll("/", ""));
                    jobj.put("symbol", selectedItem.getSECURITYCODE());
                    jobj.put("strikeprice", selectedItem.getSTRIKEPRICE());
                    jobj.put("series", selectedItem.getSERIES());

                    jobj.put("mfcategory", null);
                    jobj.put("mfamccode", null);
                    symblSrchJObj = jobj;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // From here on, addAlert sends a modify (21) for selectedItem instead of a new
                // alert.
                isInEditMode = true;
                btn_add_more.setText(getString(R.string.modifyAlert));
            }
        }
    }

    /**
     * Opens the date picker on the current valid-till date when it parses as dd/MM/yyyy, otherwise
     * on today.
     */
    private void loadCalendar() {
    	
        Calendar cal = Calendar.getInstance();
        String currentDate = gtdTV.getText().toString();
        if (!currentDate.isEmpty()) {
        	try {
				Date oldDate = DateUtil.stringToDate(currentDate, "dd/MM/yyyy");
				cal.setTime(oldDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int theme;
        // Picker style follows the saved theme, as in the SMS dialog.
        if (SettingsData.getInstance(this).theme == Themes.THEME_AQUABLUE.value())
        	theme = R.style.DialogThemeWhite;
        else
        	theme = R.style.DialogThemeBlack;
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
        		theme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Reject dates before today
                        Calendar cal = Calendar.getInstance();
                        // Sets today's time to exactly midnight so the comparison is by day. Both
                        // HOUR and HOUR_OF_DAY are zeroed, and AM_PM as well, so the 12-hour
                        // fields cannot move it back to noon.
                        cal.set(Calendar.HOUR, 0);
                		cal.set(Calendar.MINUTE, 0);
                		cal.set(Calendar.SECOND, 0);
                		cal.set(Calendar.MILLISECOND, 0);
                		cal.set(Calendar.HOUR_OF_DAY,0);
                		cal.set(Calendar.AM_PM,0);
                        Calendar sdate = Calendar.getInstance();
                        // The picked date is also built at midnight, with the zero-based month the
                        // picker supplies. So today compares equal and is accepted, while
                        // yesterday compares lower and gets the toast.
                        sdate.set(year, monthOfYear, dayOfMonth,0,0,0);
                        sdate.set(Calendar.MILLISECOND, 0);
                        cal.set(Calendar.HOUR_OF_DAY,0);
                        cal.set(Calendar.AM_PM,0);
                        if (cal.compareTo(sdate) <= 0) {
                            // Set text
                            gtdTV.setText(DateUtil.dateToString(sdate.getTime(),"dd/MM/yyyy"));
                        }else
                            Toast.makeText(AlertActivity.this, "Please select today's date or a date later than today's date!", Toast.LENGTH_SHORT).show();

                    }
                }, year, month, day);

        // The minimum is one second before now, so today stays selectable while earlier days are
        // greyed out.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
        datePickerDialog.show();
    }
    
    
    
    /**
     * Builds and sends one alert operation. The unique id is the user name followed by the current
     * time in milliseconds for a new alert, or selectedItem's id in edit or delete mode. The role
     * id comes from preferences, with a fixed default. valueValue must parse as a double, because
     * only JSONException is caught here. fieldName is mapped back to its id, or to an empty string
     * when no label matches.
     */
    private void sendAlertDataRequest(int alertCode, int venueCode, String venueScripCode, String condValue, String valueValue,	String fieldName, String validTill) {
        try {

            String reqId = User.getInstance().userName;
            PreferenceHelper pHelper = PreferenceHelper.getInstance(this);
            String roleId = pHelper.getSharedPreferenceString(PreferenceHelper.KEY_ROLEID, "60");
            String alertUniqueId;
            if (isInEditMode || isInDeleteMode)
                alertUniqueId = selectedItem.getALERTUNIQUEID();
            else
                alertUniqueId = reqId + System.currentTimeMillis();

            double valueDbl = Double.parseDouble(valueValue);
            String fieldId = getFieldIdByName(fieldName);

            // Create request object
            JSONObject reqObj = new JSONObject();
            reqObj.put("orderingUserCode", reqId);
            reqObj.put("enteringUserCode", reqId);
            reqObj.put("venueCode", venueCode);
            reqObj.put("venueScripCode", venueScripCode);
            reqObj.put("fieldId", fieldId);
            reqObj.put("strOperator", condValue);
            reqObj.put("value", valueDbl);
            reqObj.put("validTill", validTill);
            // The SMS flag is sent as "Y" or "N".
            reqObj.put("smsRequired",sendSms?"Y":"N");

            reqObj.put("channelType", "FLIPXL");
            reqObj.put("alertUniqueId", alertUniqueId);
            reqObj.put("alertSource", "CEP");
            reqObj.put("roleID", roleId);

            // Code 20 sends NEW and 21 sends MODIFY, both with enabled set to 1. Code 22 sends
            // CANCEL with no enabled key. Any other code sends no alertType at all.
            switch (alertCode) {
                case 20:
                    reqObj.put("alertType", "NEW");
                    reqObj.put("enabled", 1);

                    break;
                case 22:
                    reqObj.put("alertType", "CANCEL");

                    break;
                case 21:
                    reqObj.put("alertType", "MODIFY");
                    reqObj.put("enabled", 1);

                    break;
            }

            // The envelope nests procParams and a dtoheader with loginID inside intReqObj, next to
            // the proc and method names. The alert code travels with the request to the OMS
            // controller.
            JSONObject request = new JSONObject();
            request.put("proc", "set_alert_db_service");
            request.put("reqMethod", "alertOperations");

            JSONObject intReqObj = new JSONObject();
            intReqObj.put("procParams", reqObj);

            JSONObject dtoheader = new JSONObject();
            dtoheader.put("loginID", reqId);

            intReqObj.put("dtoheader", dtoheader);
            request.put("intReqObj", intReqObj);

            // Send request to server.
            OMSMessageController.getInstance().sendOmsAlertRequest(this, request.toString(), alertCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // proc : set_alert_service
    private void sendAlertInitialDataRequest() {

        // The request carries only the login header under proc set_alert_service and is sent with
        // code 19; no procParams are included.
        try {
            String reqId = User.getInstance().userName;

            JSONObject request = new JSONObject();
            request.put("proc", "set_alert_service");

            JSONObject intReqObj = new JSONObject();
            JSONObject dtoheader = new JSONObject();
            dtoheader.put("loginID", reqId);

            intReqObj.put("dtoheader", dtoheader);
            request.put("intReqObj", intReqObj);

            // Send request to server.
            OMSMessageController.getInstance().sendOmsAlertRequest(this,request.toString(), 19);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * showProgress ignores a dialog that is already showing, so the extra call from onResume does
     * not stack dialogs.
     */
    private void getAlertListRequest() {
        showProgress();
        OMSMessageController.getInstance().sendOmsAlertListRequest(this);
    }

    /**
     * The alert list arrives as JSON whose alert array is itself a JSON string, so Gson parses
     * twice, the second time with a TypeToken for the list. Each item gets four display strings
     * and a fired flag. The list is swapped only if every item succeeds; any exception goes to the
     * generic error toast and leaves the old rows.
     */
    public void handleListData(String alertData) {
        try {
            Log.e("handleListData", alertData);
            Gson gson = new Gson();
            AlertListVO irefVO = gson.fromJson(alertData, AlertListVO.class);
            if(irefVO.getIntReqObj() != null) {
                final List<AlertResp> temp = gson.fromJson(irefVO.getIntReqObj().getAlertResp(), new TypeToken<List<AlertResp>>(){}.getType());
                for (AlertResp item : temp) {

                    // Create line1 field
                    StringBuilder alert = new StringBuilder(item.getSECURITYCODE());
                    String strikePrice = item.getSTRIKEPRICE();
                    if(strikePrice != null && ! strikePrice.trim().isEmpty() && (Double.parseDouble(strikePrice) > 0)) {
                        alert.append("-").append(strikePrice);
                    }
                    String callPut = item.getCALLPUT();
                    if (callPut != null) {
                        callPut = callPut.trim();
                        if(!callPut.isEmpty() && !callPut.equals("X")){
                            if (callPut.trim().length() == 1)
                                callPut += "E";
                            alert.append("-").append(callPut);
                        }
                    }
                    item.setLine1(alert.toString());
                    
                    // Create line2 field
                    alert = new StringBuilder();
                    int venueIndex = Config.getVenueIndexByCode(item.getVENUECODE());
                    String venue = Config.VENUES[venueIndex];
                    alert.append(venue);

                    String series = item.getSERIES();
                    
                    if (series != null && ! series.trim().isEmpty()) {
                    	alert.append("-").append(series);
                    }
                    
                    // Instrument type is not shown for cash and mutual fund venues
                    if( !venue.equals("NSE") && !venue.equals("BSE") && !venue.equals("NSEMF") && !venue.equals("BSEMF")){
                    	if (item.getINSTRUMENTTYPE() != null && !item.getINSTRUMENTTYPE().isEmpty()) {
                        	alert.append("-").append(item.getINSTRUMENTTYPE());
                        }
                    }
                    
                    // Expiry is tried as dd/MM/yyyy, then as ddMMyyyy, and shown as uppercase
                    // ddMMMyy. If both fail, the raw text is appended.
                    String expiryDate = item.getEXPIRATIONDATE();
                    if (expiryDate != null && !expiryDate.isEmpty()) {
                    		try {
								Date date = DateUtil.stringToDate(expiryDate, "dd/MM/yyyy");
								expiryDate =  DateUtil.dateToString(date, "ddMMMyy");
								expiryDate = expiryDate.toUpperCase();
							} catch (ParseException e1) {
								try {
									Date date = DateUtil.stringToDate(expiryDate, "ddMMyyyy");
									expiryDate =  DateUtil.dateToString(date, "ddMMMyy");
									expiryDate = expiryDate.toUpperCase();
								} catch (ParseException e2) {
									Log.e("Wrong DateFormat", e1.getMessage());
								}
								Log.e("Wrong DateFormat", e1.getMessage());
							}
                    		alert.append("-").append(expiryDate);
                    }
                    item.setLine2(alert.toString());

                    // Create alert string 1
                    String valueItem;
                    // The value uses four decimals for NSEMF, NSECD and BSECD and two for the
                    // rest, the same rule as the modify form.
                    if (venue.equals("NSEMF") || venue.equals("NSECD") || venue.equals("BSECD"))
                    		valueItem = Utils.formatDecimalValue(item.getVALUE(),4);
                    else
                    		valueItem = Utils.formatDecimalValue(item.getVALUE(),2);

                    // Alert string 1 joins the field label, the operator and the value with no
                    // spaces. An unknown field id contributes an empty label.
                    alert = new StringBuilder((getFieldNameById(item.getFIELDID())));
                    alert.append(item.getOPERATOR()).append((valueItem));
                    item.setAlertString1(alert.toString());

                    // Create alert string 2
                    String validtill = item.getVALIDTILL();
					// Valid-till is shown as uppercase ddMMMyy when it parses as dd/MM/yyyy,
					// otherwise as received, after the word "till".
					if (validtill != null && !validtill.isEmpty()) {
						try {
							Date date = DateUtil.stringToDate(validtill,"dd/MM/yyyy");
							validtill = DateUtil.dateToString(date, "ddMMMyy");
							validtill = validtill.toUpperCase();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
                    item.setAlertString2("till "+ validtill);

                    // Convert triggered value to fired flag
                    if (item.getTRIGGERED().equals("1"))
                        item.setFired(true);
                }

                // The contents of list are replaced and the adapter notified on the UI thread,
                // since the adapter reads list while drawing.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        list.clear();
                        list.addAll(temp);
                        moreAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });
            } else {
                // A reply without intReqObj is an error. Its own message is shown, or a fixed
                // localized string when it has none.
                String prefix = LocaleMsgs.str[49];
                String errorMsg = irefVO.getErrorMsg() != null ? irefVO.getErrorMsg() : prefix;
                dismissProgress();
                MessageHandler.showMessage(MessageHandler.TOAST_MSG, errorMsg);
            }
        } catch(Exception e){
            dismissProgress();
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, LocaleMsgs.str[49]);
            e.printStackTrace();
        }
    }

    /**
     * Linear search from a field id to its label over initialData's WhatVO list. Returns an empty
     * string when the data is missing or nothing matches, so callers show nothing rather than
     * fail.
     */
    private String getFieldNameById(String name) {
        if (initialData != null && initialData.getWhatVOs() != null) {
            List<WhatVO> data = initialData.getWhatVOs();
            for (WhatVO item : data) {
                if (item.getWhat().equals(name))
                    return item.getWhatLabel();
            }
        }
        return "";
    }

    /**
     * Reverse of getFieldNameById: label to id, with an empty string when nothing matches.
     */
    private String getFieldIdByName(String name) {
        if (initialData != null && initialData.getWhatVOs() != null) {
            List<WhatVO> data = initialData.getWhatVOs();
            for (WhatVO item : data) {
                if (item.getWhatLabel().equals(name))
                    return item.getWhat();

            }
        }
        return "";
    }

    /**
     * Handles the reply to a new alert. Progress is closed first. The message shown is the
     * response message, then the alert status if that is empty, or the top-level error when
     * intReqObj is missing; an empty result shows no toast. The list is then refetched, which
     * opens progress again.
     */
    public void handleCreateResponse(String jsonData) {
        Log.e("handleCreateResponse", jsonData);
        Gson gson = new Gson();
        AlertResponseVO irefVO = gson.fromJson(jsonData, AlertResponseVO.class);
        dismissProgress();

        // Show alert response
        try {
            // Parse alert status
            String alertResp = "";
            if (irefVO.getIntReqObj() != null) {
                if (irefVO.getIntReqObj().getAlertResp() != null) {
                    if (irefVO.getIntReqObj().getAlertResp().getAlertResponseMessage() != null)
                        alertResp = irefVO.getIntReqObj().getAlertResp().getAlertResponseMessage();
                    if (alertResp.isEmpty())
                        alertResp = irefVO.getIntReqObj().getAlertResp().getAlertStatus() != null ? irefVO.getIntReqObj().getAlertResp().getAlertStatus() : "";
                }
            } else {
                alertResp = irefVO.getErrorMsg() != null ? irefVO.getErrorMsg() : "";
            }
            if (!alertResp.isEmpty())
                MessageHandler.showMessage(MessageHandler.TOAST_MSG, alertResp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get updated list
        getAlertListRequest();
    }

    /**
     * Same reply handling as create, for a modify. Edit mode is cleared after the list refetch has
     * been requested.
     */
    public void handleModifyResponse(String jsonData) {
        Log.e("handleModifyResponse", jsonData);
        Gson gson = new Gson();
        AlertResponseVO irefVO = gson.fromJson(jsonData, AlertResponseVO.class);
        dismissProgress();

        // Show alert response
        try {
            // Parse alert status
            String alertResp = "";
            if (irefVO.getIntReqObj() != null) {
                if (irefVO.getIntReqObj().getAlertResp() != null) {
                    if (irefVO.getIntReqObj().getAlertResp().getAlertResponseMessage() != null)
                        alertResp = irefVO.getIntReqObj().getAlertResp().getAlertResponseMessage();
                    if (alertResp.isEmpty())
                        alertResp = irefVO.getIntReqObj().getAlertResp().getAlertStatus() != null ? irefVO.getIntReqObj().getAlertResp().getAlertStatus() : "";
                }
            } else {
                alertResp = irefVO.getErrorMsg() != null ? irefVO.getErrorMsg() : "";
            }
            if (!alertResp.isEmpty())
                MessageHandler.showMessage(MessageHandler.TOAST_MSG, alertResp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get updated list
        getAlertListRequest();

        isInEditMode = false;
    }

    /**
     * Same reply handling as create, for a cancel. Clearing delete mode here means selectedItem's
     * id stays in use until the reply arrives.
     */
    public void handleDeleteResponse(String jsonData) {
        Log.e("handleDeleteResponse", jsonData);
        Gson gson = new Gson();
        AlertResponseVO irefVO = gson.fromJson(jsonData, AlertResponseVO.class);
        dismissProgress();

        // Show alert response
        try {
            // Parse alert status
            String alertResp = "";
            if (irefVO.getIntReqObj() != null) {
                if (irefVO.getIntReqObj().getAlertResp() != null) {
                    if (irefVO.getIntReqObj().getAlertResp().getAlertResponseMessage() != null)
                        alertResp = irefVO.getIntReqObj().getAlertResp().getAlertResponseMessage();
                    if (alertResp.isEmpty())
                        alertResp = irefVO.getIntReqObj().getAlertResp().getAlertStatus() != null ? irefVO.getIntReqObj().getAlertResp().getAlertStatus() : "";
                }
            } else {
                alertResp = irefVO.getErrorMsg() != null ? irefVO.getErrorMsg() : "";
            }
            if (!alertResp.isEmpty())
                MessageHandler.showMessage(MessageHandler.TOAST_MSG, alertResp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get updated list
        getAlertListRequest();

        isInDeleteMode = false;
    }

    /**
     * Marks the first alert whose unique id matches as triggered and fired, then redraws on the UI
     * thread. The search runs on the caller's thread, and an unknown id changes nothing but still
     * triggers a redraw.
     */
    public void updateAlertListView(String alertUniqueID) {
        if (moreAdapter != null && list != null) {
            for (AlertResp item : list) {
                if (alertUniqueID.equals(item.getALERTUNIQUEID())) {
                    item.setTRIGGERED("1");
                    item.setFired(true);
                    break;
                }
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    moreAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onInstrumentStateChange(final Instrument instrument) {

        // Posted to the UI thread because price updates arrive from the market data side. Only a
        // non-empty price is shown. After the first one the listener is removed, so ltpView keeps
        // that single snapshot rather than updating live.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ltpView!=null && (instrument.getLtpStringValue()!=null && !instrument.getLtpStringValue().isEmpty())) {
                    ltpView.setText(instrument.getLtpStringValue());
                    selectedInstrument.removeStateChangeListener(AlertActivity.this);
                }
            }
        });
    }
}
