/*
 * Prices options with Black-Scholes on an Android screen. The user picks an instrument type, types
 * a symbol and opens SymbolSearch, and the chosen contract comes back through onInstrumentUpdate.
 * That callback rewrites the instrument's exchange, subscribes it through MDSMessageController,
 * and fills the strike, expiry, days to expiry and interest rate fields. The first market-data
 * state change then writes the last traded price into the spot field, and the listener removes
 * itself. Pressing Calculate validates the inputs, copies them into the optCalc* string fields,
 * runs onCalculate and shows its price and greek map. Editing the symbol, picking a new instrument
 * type or using Clear All empties the derived fields and hides both result sections.
 */
package com.weldelin.flipmea.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;

import conf.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One activity receives every callback here: clicks, popup selections, date picks, symbol search
 * results and instrument state changes. It keeps the form state in the fields below.
 */
public class OptionCalculator extends FlipMeActivity implements View.OnClickListener, CustomAlert.PositionCallback, DatePickerDialog.OnDateSetListener, SymbolAddListener, Instrument.StateChangeListener {
    private LinearLayout optCalcDtlsSec;
    private LinearLayout optCalcFrtrDtlsSec;
    private LinearLayout instrType_Wrapper;
    private LinearLayout expiryDt_Wrapper;
    private TextView optCalcExpEtTV;
    private TextView instrTypeTV;
    private EditText symbolET;
    private EditText strPriceET;
    private Button searchBtn;
    private TextView pricecall;
    private TextView priceput;
    private TextView delta;
    private TextView gamma;
    private TextView theta;
    private TextView vega;
    private TextView rho;
    private EditText intrestRate;
    private EditText annlVolatility;
    private EditText daysToExp;
    private EditText spotPrice;
    private Button btnCalc;
    /**
     * Type id passed to CustomAlert and compared in getPosition and supportShowPopup, to tell that
     * a selection belongs to the instrument type popup.
     */
    private int INSTR_TYPE = 1;
    /**
     * Index of the selected instrument type, used to preselect it when the popup opens again;
     * resetFields sets it back to 0.
     */
    private int instrTypePos = 0;
    /**
     * Strike used by the calculation. It is set only from the searched instrument and is never
     * read back from the strike field, so it stays "0" until a search completes.
     */
    private String optCalcStrikePrice = "0";
    private List<String> instrTypeList;
    /**
     * Spot price as a string. It is filled from the instrument's last traded price on its first
     * state change, and from the spot field when Calculate is pressed.
     */
    private String optCalcSpotPrice = "0";
    private String optCalcAnnualisedVolatility = "0";
    /**
     * Starts from the configured rate. After a calculation it keeps the user's last entry, so the
     * next search refills the rate field with it.
     */
    private String optCalcInterestRate = Config.interestRate;
    private String optCalcNoOfDays = "1";
    /**
     * Holds the formatted outputs under the keys pricecall, priceput, delta, gamma, theta, vega
     * and rho; null means there is no valid result.
     */
    private Map<String, String> optCalcRespData;
    private Toolbar toolbar;
    /**
     * Sent as the expirationdate extra to the symbol search, and emptied whenever the symbol text
     * changes.
     */
    private StringBuffer expDateSlashLess = new StringBuffer("");
    private ProgressDialog progressDialog;
    ScrollView scroll;
    /**
     * Maps index option symbols to the scrip codes used for subscription; filled by
     * createNseIndexMap during initialize.
     */
    private Map map;

    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, because Android
        // rejects feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_calculator);
        ((LinearLayout) findViewById(R.id.header_linearlayout_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OptionCalculator.this.finish();
            }
        });
        this.setActivityTitle();
        // initialize must run before symbolChangeListener, since initialize is what assigns
        // symbolET.
        this.initialize();
        MessageHandler.bindDisplayContext(this);
        this.symbolChangeListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on every resume, not only on create.
        this.setActivityTitle();

    }
    public void setActivityTitle() {
        ((TextView) this.findViewById(R.id.title_text)).setText("Option Calculator");
    }

    private void symbolChangeListener() {
        symbolET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the symbol, whether typed or set from code, clears the strike,
                // expiry and all calculation fields and hides both sections.
                resetFieldsOnChageSymbol();
            }
        });
    }

    private void initialize() {
        this.toolbar = findViewById(R.id.app_bar);
        // The toolbar serves as the action bar so the menu from onCreateOptionsMenu appears in it.
        // Its built-in title is hidden because setActivityTitle writes the title into a separate
        // text view.
        this.setSupportActionBar(this.toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        this.optCalcDtlsSec = (LinearLayout) this.findViewById(R.id.optionCalcDetailsSection);
        this.optCalcFrtrDtlsSec = (LinearLayout) this.findViewById(R.id.optCalcFurtherDtlsSec);
        this.instrType_Wrapper = (LinearLayout) this.findViewById(R.id.instrType_Wrapper);
        this.expiryDt_Wrapper = (LinearLayout) this.findViewById(R.id.expiryDt_Wrapper);
        this.pricecall = (TextView) this.findViewById(R.id.pricecall);
        this.priceput = (TextView) this.findViewById(R.id.priceput);
        this.delta = (TextView) this.findViewById(R.id.delta);
        this.gamma = (TextView) this.findViewById(R.id.gamma);
        this.theta = (TextView) this.findViewById(R.id.theta);
        this.vega = (TextView) this.findViewById(R.id.vega);
        this.rho = (TextView) this.findViewById(R.id.rho);
        this.intrestRate = (EditText) this.findViewById(R.id.intrestRate);
        this.annlVolatility = (EditText) this.findViewById(R.id.annlVolatility);
        this.daysToExp = (EditText) this.findViewById(R.id.daysToExp);
        this.spotPrice = (EditText) this.findViewById(R.id.spotPrice);
        this.instrTypeTV = (TextView) this.findViewById(R.id.instrTypeTV);
        this.optCalcExpEtTV = (TextView) this.findViewById(R.id.optCalcExpDt);
        this.symbolET = (EditText) this.findViewById(R.id.symbolET);
        this.strPriceET = (EditText) this.findViewById(R.id.strikePriceET);
        this.searchBtn = (Button) this.findViewById(R.id.searchBtn);
        this.btnCalc = (Button) this.findViewById(R.id.btnCalc);
        this.instrType_Wrapper.setOnClickListener(this);
        this.optCalcExpEtTV.setOnClickListener(this);
        this.searchBtn.setOnClickListener(this);
        this.btnCalc.setOnClickListener(this);
        // Both sections stay hidden until a search fills the inputs and a calculation succeeds.
        this.optCalcDtlsSec.setVisibility(View.GONE);
        this.optCalcFrtrDtlsSec.setVisibility(View.GONE);
        scroll = (ScrollView) this.findViewById(R.id.scroll);
        // The index map has to exist before any search result reaches sendSubscriptionMessage.
        createNseIndexMap();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.instrType_Wrapper:
                this.loadInstrTypes();
                // The list is rebuilt on every tap and shown with the current selection
                // preselected.
                this.showPopup(this.INSTR_TYPE, this.instrTypeList.toArray(new String[this.instrTypeList.size()]), this.instrTypePos);
                break;
            case R.id.optCalcExpDt:
                this.loadCalendar();
                break;
            case R.id.searchBtn:
                this.validateAndSearch();
                break;
            case R.id.btnCalc:
                this.updateCalculatedDetails();
        }
    }

    private void showPopup(final int type, final String[] listItems, int position) {
        CustomAlert alert = new CustomAlert();
        // CustomAlert reports the chosen item back through getPosition, because this activity is
        // registered as its position callback.
        alert.showDialog(this, alert.arrayToObject(listItems, position), position, type);
        alert.setPositionCallback(this);
    }

    private void supportShowPopup(final int type, String itemValue, int pos) {
        if (type == this.INSTR_TYPE) {
            this.instrTypeTV.setText(itemValue);
            // resetFields sets instrTypePos to 0, so the chosen index is stored again on the next
            // line.
            this.resetFields();
            this.instrTypePos = pos;
        }
    }

    @Override
    public void getPosition(int type, String param, int position) {
        if (type == this.INSTR_TYPE) {
            this.instrTypePos = position;
        }
        // supportShowPopup then shows the chosen text and clears the form for the new type.
        this.supportShowPopup(type, param, position);
    }

    private void loadInstrTypes() {
        this.instrTypeList = new ArrayList();
        int i = 0;
        // Items are copied in order from one fixed entry of Config.INSTRUMENT_TYPES, so list
        // indexes match popup positions.
        for (String item : Config.INSTRUMENT_TYPES[17]) {
            this.instrTypeList.add(i, item);
            i++;
        }
    }

    private void loadCalendar() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        // The dialog opens on today's date, and the choice comes back through onDateSet.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, year, month, date);
        datePickerDialog.show();
    }

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month is zero-based as DatePicker delivers it, which is what Calendar also expects.
        this.dateFormater(year, month, dayOfMonth);
    }

    private void dateFormater(int year, int month, int dayOfMonth) {
        try {
            SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. For example, month 0
            // and day 7 print as 07/01 followed by the year.
            cal.set(1, year);
            cal.set(2, month);
            cal.set(5, dayOfMonth);
            String date = formater.format(cal.getTime());
            optCalcExpEtTV.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validateAndSearch() {
        if (this.instrTypeTVisNotEmpty()) {
            // Both sections are hidden as soon as the type is present, even if the symbol check
            // then fails.
            this.optCalcDtlsSec.setVisibility(View.GONE);
            this.optCalcFrtrDtlsSec.setVisibility(View.GONE);
            if (this.symbolETisNotEmpty()) {
                this.resetCalculationFields();
                // Old calculation inputs are cleared before the search, so values from a previous
                // contract are not carried over.
                this.showSymbolSearch();
            }
        }
    }

    private boolean instrTypeTVisNotEmpty() {
        if (this.instrTypeTV.getText().toString().equals("")) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, this.getResources().getString(R.string.invalidInstrType));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks interest rate, volatility, days to expiry and spot price in that order, and shows a
     * toast for the first empty one. Spot must also parse as a float above zero. A spot value that
     * does not parse as a float passes this check, but onCalculate's parsing then fails and the
     * results are hidden.
     */
    private boolean annlVolatilityisNotEmpty() {
        if (this.intrestRate.getText().toString().trim().equals("")) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, this.getString(R.string.OptCalc_intRateMsg));
            return false;
        } else if (this.annlVolatility.getText().toString().trim().equals("")) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, this.getString(R.string.OptCalc_anualVolMsg));
            return false;
        } else if (this.daysToExp.getText().toString().trim().equals("")) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, this.getString(R.string.OptCalc_daysToExpireMsg));
            return false;
        } else if (this.spotPrice.getText().toString().trim().equals("")) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, this.getString(R.string.OptCalc_spotPriceMsg));
            return false;
        } else {
            if (!this.spotPrice.getText().toString().trim().equals("")) {
                try {
                    float spotPr = Float.parseFloat(this.spotPrice.getText().toString());
                    if (spotPr <= 0.0F) {
                        MessageHandler.showMessage(MessageHandler.TOAST_MSG, this.getString(R.string.OptCalc_validSpotPriceMsg));
                        return false;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    private boolean symbolETisNotEmpty() {
        if (this.symbolET.getText().toString().equals("")) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, this.getResources().getString(R.string.emptySearchElement));
            return false;
        } else {
            return true;
        }
    }

    private void searchOptionDetails(Instrument inst) {
        try {
            // contractDate is read as a two-digit day, a three-letter English month and a
            // four-digit year. A parse failure skips every update below.
            SimpleDateFormat expiryDateFormat = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);
            Calendar c = Calendar.getInstance(Locale.US);
            Date expiryDate = expiryDateFormat.parse(inst.contractDate);
            // The day count runs from now to the expiry instant and is rounded up by dateDiff.
            String diffInDay = String.valueOf(this.dateDiff(c.getTime(), expiryDate));
            // The symbol is set first because its text watcher clears the strike, expiry and
            // calculation fields. Setting it later would wipe the values filled in below.
            this.symbolET.setText(inst.symbol);
            this.daysToExp.setText(diffInDay);
            this.optCalcNoOfDays = diffInDay;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String date = sdf.format(expiryDate);
            this.optCalcExpEtTV.setText(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(expiryDate);
            // dateFormater writes the same expiry again as dd/MM/yyyy, this time with an English
            // locale.
            this.dateFormater(cal.get(1), cal.get(2), cal.get(5));

            this.optCalcStrikePrice = String.valueOf(inst.strikePrice.value());
            this.strPriceET.setText(this.optCalcStrikePrice);
            // Spot may still be "0" at this point; the instrument's first state change overwrites
            // it with the last traded price.
            this.spotPrice.setText(this.optCalcSpotPrice);
            this.intrestRate.setText(this.optCalcInterestRate);
            this.optCalcDtlsSec.setVisibility(View.VISIBLE);
            // Posting makes the scroll run after the newly visible section has been laid out, so
            // fullScroll reaches its bottom. Focus then moves to volatility, the only input not
            // filled from the instrument.
            this.scroll.post(new Runnable() {
                @Override
                public void run() {
                    scroll.fullScroll(ScrollView.FOCUS_DOWN);
                    annlVolatility.requestFocus();
                }
            });

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateCalculatedDetails() {
        if (this.annlVolatilityisNotEmpty()) {
            // Inputs are copied into the fields. The strike is not read from the screen; it comes
            // from the last search.
            this.optCalcAnnualisedVolatility = this.annlVolatility.getText().toString();
            this.optCalcSpotPrice = this.spotPrice.getText().toString();
            this.optCalcInterestRate = this.intrestRate.getText().toString();
            this.optCalcNoOfDays = this.daysToExp.getText().toString();
            // Cleared first; if onCalculate leaves it null, the results section is hidden.
            this.optCalcRespData = null;
            this.onCalculate(this.optCalcSpotPrice, this.optCalcStrikePrice, this.optCalcInterestRate, this.optCalcAnnualisedVolatility, this.optCalcNoOfDays);
            if (this.optCalcRespData == null) {
                this.optCalcFrtrDtlsSec.setVisibility(View.GONE);
                return;
            }
            // These keys must match the ones written by onCalculate.
            this.pricecall.setText(this.optCalcRespData.get("pricecall"));
            this.priceput.setText(this.optCalcRespData.get("priceput"));
            this.delta.setText(this.optCalcRespData.get("delta"));
            this.gamma.setText(this.optCalcRespData.get("gamma"));
            this.theta.setText(this.optCalcRespData.get("theta"));
            this.vega.setText(this.optCalcRespData.get("vega"));
            this.rho.setText(this.optCalcRespData.get("rho"));
            this.optCalcFrtrDtlsSec.setVisibility(View.VISIBLE);
            this.scroll.post(new Runnable() {
                @Override
                public void run() {
                    scroll.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }

    }

    /**
     * Clears the whole form except the instrument type text. Clearing the symbol also fires its
     * text watcher, which repeats part of this reset.
     */
    public void resetFields() {
        this.symbolET.setText("");
        this.strPriceET.setText("");
        this.optCalcExpEtTV.setText("");
        this.optCalcDtlsSec.setVisibility(View.GONE);
        this.optCalcFrtrDtlsSec.setVisibility(View.GONE);
        this.resetCalculationFields();
        this.instrTypePos = 0;
    }

    /**
     * Clears the four inputs and the seven outputs, but leaves the strike, expiry and optCalc*
     * fields as they are.
     */
    public void resetCalculationFields() {
        this.intrestRate.setText("");
        this.annlVolatility.setText("");
        this.daysToExp.setText("");
        this.spotPrice.setText("");
        this.pricecall.setText("");
        this.priceput.setText("");
        this.delta.setText("");
        this.gamma.setText("");
        this.theta.setText("");
        this.vega.setText("");
        this.rho.setText("");
    }

    /**
     * Unlike resetFields, this keeps the symbol text, which is what just changed, and keeps the
     * type position.
     */
    public void resetFieldsOnChageSymbol() {
        this.strPriceET.setText("");
        this.optCalcExpEtTV.setText("");
        this.expDateSlashLess.setLength(0);
        this.optCalcDtlsSec.setVisibility(View.GONE);
        this.optCalcFrtrDtlsSec.setVisibility(View.GONE);
        this.resetCalculationFields();
    }

    private void showSymbolSearch() {
        // The listener is set statically on SymbolSearch before it is launched; the picked
        // instrument returns through onInstrumentUpdate.
        SymbolSearch.setListener(this);
        Intent intent = (new Intent()).setClass(this, SymbolSearch.class);
        intent.putExtra("Mode", SymbolSearch.OPTION_CALCULATOR);
        // The search always uses the NSEFO watch type and the PE option type, whatever instrument
        // type is chosen. It also passes the current symbol, expiry and strike.
        intent.putExtra("CurrentWatchType", "NSEFO");
        intent.putExtra("InstrumentType", instrTypeTV.getText().toString());
        intent.putExtra("symbol", symbolET.getText().toString());
        intent.putExtra("expirationdate", expDateSlashLess.toString());
        intent.putExtra("strikeprice", strPriceET.getText().toString());
        intent.putExtra("optype", "PE");
        startActivity(intent);
    }

    /**
     * Order matters here. The state listener is attached before subscribing so the first price
     * update is caught, and the exchange is rewritten before the instrument is handed to the
     * subscription.
     */
    public void onInstrumentUpdate(Instrument inst) {
        inst.addStateChangeListener(this);
        changeExchangeForSubscription(inst);
        sendSubscriptionMessage(inst);
        searchOptionDetails(inst);
    }

    /**
     * List results are ignored on this screen.
     */
    public void onInstrumentUpdate(List<Instrument> list) {
    }

    /**
     * Maps a derivatives exchange code to its cash exchange code. venueIndex is recomputed from
     * the resulting code in every case, including codes that are left unchanged.
     */
    private void changeExchangeForSubscription(Instrument inst) {
        if (inst.exchangeCode.equals("NSEFO")) {
            inst.exchangeCode = "NSE";
        } else if (inst.exchangeCode.equals("BSEFO")) {
            inst.exchangeCode = "BSE";
        }
        inst.venueIndex = Config.getVenueIndex(inst.exchangeCode);
    }
    public void sendSubscriptionMessage(Instrument subscriptionList) {
        // An index option whose symbol is in the index map subscribes with the mapped scrip code
        // and type 15. Every other instrument subscribes with its underlying's scrip code.
        if (instrTypeTV.getText().toString().equals("OPTIDX") && map.containsKey(subscriptionList.symbol)) {
            subscriptionList.scripCode = (String) map.get(subscriptionList.symbol);
            subscriptionList.type = 15;
        } else {
            subscriptionList.scripCode = subscriptionList.underlyingScripcode;
        }
        MDSMessageController.getInstance().sendSubscribeMessage(subscriptionList);
    }

    public void onInstrumentStateChange(Instrument inst) {
        Log.i("onInstrumentStateChange", "" + inst.getVenueName());
        // A null string value sets spot to "0"; otherwise the value is rounded to 2 places, so
        // 245.678 becomes 245.68.
        String ltpval = inst.getLtp().stringValue();
        if (ltpval != null) {
            this.optCalcSpotPrice = this.formatDecimal(Double.parseDouble(ltpval), 2);
        } else {
            this.optCalcSpotPrice = "0";
        }

        try {
            // The field is written through runOnUiThread, so the update runs on the UI thread
            // whichever thread delivers this callback.
            this.runOnUiThread(new Runnable() {
                public void run() {
                    spotPrice.setText(optCalcSpotPrice);
                }
            });
            // The listener removes itself, so spot is taken from the first update after each
            // search only.
            inst.removeStateChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Black-Scholes price and greeks for the given inputs; results go into optCalcRespData.
    public void onCalculate(String strspot, String strStrikePrice, String strInterest, String strVol, String noOfDays) {
        double spot;
        double strike;
        double interest;
        double vol;
        double t;
        try {
            spot = Double.parseDouble(strspot);
            strike = Double.parseDouble(strStrikePrice);
            // Rate and volatility are entered as percentages and days as a count. Any value that
            // fails to parse returns before a result map is made.
            interest = Double.parseDouble(strInterest) / 100.0D;
            vol = Double.parseDouble(strVol);
            t = Double.parseDouble(noOfDays);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        double lNM = Math.log(spot / strike);
        vol /= 100.0D;
        // Time is in years on a 365-day basis, so 30 days gives about 0.0822 and sqt about 0.2867.
        t /= 365.0D;
        double sqt = Math.sqrt(t);
        double drift = (vol * vol / 2.0D + interest) * t;
        // Worked example: spot 100, strike 100, vol 20, rate 7, 365 days gives lNM 0, drift (0.02 +
        // 0.07) * 1 = 0.09, d1 = 0.09 / 0.2 = 0.45 and d2 = 0.25.
        double d1 = (lNM + drift) / (vol * sqt);
        double d2 = d1 - vol * sqt;
        double negD1 = -1.0D * d1;
        double delta1 = this.NormalDist(d1);
        double delta2 = this.NormalDist(d2);
        // Discount factor e^(-rT). With the example figures it is about 0.9324, so eRTK is about
        // 93.24.
        double eRT = Math.exp(-1.0D * interest * t);
        double eRTK = eRT * strike;
        double NnegD1 = this.NormalDist(negD1);
        double NnegD2 = this.NormalDist(-1.0D * d2);
        // With those figures N(d1) is about 0.6736 and N(d2) about 0.5987, giving a call of about
        // 11.54 and a put of about 4.78. Their difference, 6.76, equals spot minus eRTK.
        double pricecall = spot * delta1 - eRTK * delta2;
        double priceput = eRTK * NnegD2 - spot * NnegD1;

        double deltaForSpot;
        double gamma;
        try {
            // Standard normal density at d1, that is 1/sqrt(2π) times e^(-d1²/2); with d1 = 0.45
            // it is about 0.3605.
            deltaForSpot = 1.0D / Math.sqrt(6.283185307179586D) * Math.exp(negD1 * d1 / 2.0D);
            // In the example gamma is 0.3605 / 20, about 0.0180. A NaN gamma, which zero
            // volatility or zero days can produce, is shown as 0.
            gamma = deltaForSpot / (vol * spot * sqt);
            if (Double.isNaN(gamma)) {
                gamma = 0.0D;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        double theta = 0.0D;
        double vega = 0.0D;
        double rho = 0.0D;

        try {
            // Annual theta for the call: a decay term from volatility minus a carry term from the
            // rate. A NaN result leaves theta at 0. In the example it is about -3.605 - 3.908 =
            // -7.51.
            double thetaValue = -vol * spot * deltaForSpot / (2.0D * sqt) - interest * strike * delta2 * Math.exp(-1.0D * interest * t);
            if (!Double.isNaN(thetaValue)) {
                theta = thetaValue;
            }

            // Vega and rho are per unit change of volatility and rate; in the example vega is
            // about 36.05 and rho about 55.82.
            vega = spot * sqt * deltaForSpot;
            rho = strike * t * Math.exp(-1.0D * interest * t) * delta2;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // A new map is built on every successful run. Prices are shown to 2 places and greeks
            // to 4. If parsing fails above, the method returns early and sets no map.
            this.optCalcRespData = new HashMap();
            this.optCalcRespData.put("pricecall", this.formatDecimal(pricecall, 2));
            this.optCalcRespData.put("priceput", this.formatDecimal(priceput, 2));
            this.optCalcRespData.put("delta", this.formatDecimal(delta1, 4));
            this.optCalcRespData.put("gamma", this.formatDecimal(gamma, 4));
            this.optCalcRespData.put("theta", this.formatDecimal(theta, 4));
            this.optCalcRespData.put("vega", this.formatDecimal(vega, 4));
            this.optCalcRespData.put("rho", this.formatDecimal(rho, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pricing as onCalculate, with three differences: the first theta term is added rather
     * than subtracted, gamma is not checked for NaN, and theta falls back to 0 only when its step
     * throws.
     */
    public void onCalculateThick(String strspot, String strStrikePrice, String strInterest, String strVol, String noOfDays) {
        double spot;
        double strike;
        double interest;
        double vol;
        double t;
        try {
            spot = Double.parseDouble(strspot);
            strike = Double.parseDouble(strStrikePrice);
            interest = Double.parseDouble(strInterest) / 100.0D;
            vol = Double.parseDouble(strVol);
            t = Double.parseDouble(noOfDays);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        double lNM = Math.log(spot / strike);
        vol /= 100.0D;
        t /= 365.0D;
        double sqt = Math.sqrt(t);
        double drift = (vol * vol / 2.0D + interest) * t;
        double d1 = (lNM + drift) / (vol * sqt);
        double d2 = d1 - vol * sqt;
        double negD1 = -1.0D * d1;
        double delta1 = this.NormalDist(d1);
        double delta2 = this.NormalDist(d2);
        double eRT = Math.exp(-1.0D * interest * t);
        double eRTK = eRT * strike;
        double NnegD1 = this.NormalDist(negD1);
        double NnegD2 = this.NormalDist(-1.0D * d2);
        double pricecall = spot * delta1 - eRTK * delta2;
        double priceput = eRTK * NnegD2 - spot * NnegD1;

        double density;
        try {
            density = 1.0D / Math.sqrt(6.283185307179586D) * Math.exp(negD1 * d1 / 2.0D);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        double gamma = density / (vol * spot * sqt);
        double theta;
        try {
            theta = vol * spot * density / (2.0D * sqt) - interest * strike * delta2 * Math.exp(-1.0D * interest * t);
        } catch (Exception e) {
            e.printStackTrace();
            theta = 0.0D;
        }

        double vega;
        double rhoFactor;
        try {
            vega = spot * sqt * density;
            rhoFactor = strike * t * Math.exp(-1.0D * interest * t);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            this.optCalcRespData = new HashMap();
            this.optCalcRespData.put("pricecall", this.formatDecimal(pricecall, 2));
            this.optCalcRespData.put("priceput", this.formatDecimal(priceput, 2));
            this.optCalcRespData.put("delta", this.formatDecimal(delta1, 4));
            this.optCalcRespData.put("gamma", this.formatDecimal(gamma, 4));
            this.optCalcRespData.put("theta", this.formatDecimal(theta, 4));
            this.optCalcRespData.put("vega", this.formatDecimal(vega, 4));
            this.optCalcRespData.put("rho", this.formatDecimal(rhoFactor * delta2, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Standard normal density; the constant is 1/sqrt(2π), so at 0 the result is about 0.3989.
     */
    private double NormalDensity(double t) {
        double normalDensity = Math.exp(-t * t / 2.0D) * 0.398942280401433D;
        return normalDensity;
    }

    // Cumulative standard normal distribution (polynomial approximation).
    private double NormalDist(double x) {
        // The far left tail uses density / sqrt(1 + x²) instead of the polynomial; at x = -8 that
        // is the density times about 0.124.
        if (x < -7.0D) {
            return NormalDensity(x) / Math.sqrt(1.0D + x * x);
        } else if (x > 7.0D) {
            // The right tail is 1 minus the left tail. Since -x is below -7, the recursion ends
            // after one step.
            return 1.0D - this.NormalDist(-x);
        } else {
            double b1 = 0.31938153D;
            double b2 = -0.356563782D;
            double b3 = 1.781477937D;
            double b4 = -1.821255978D;
            double b5 = 1.330274429D;
            double p = 0.2316419D;
            // The polynomial gives the upper-tail area beyond |x|, so val approximates N(|x|) and
            // is mirrored for x at or below zero. At x = 0, t is 1, the five coefficients sum to
            // about 1.2533, and 0.3989 times that is 0.5, so val is 0.5 both before and after the
            // mirror.
            double t = 1.0D / (1.0D + p * Math.abs(x));
            double val = 1.0D - NormalDensity(x) * (t * (b1 + t * (b2 + t * (b3 + t * (b4 + t * b5)))));
            if (x <= 0.0D) {
                val = 1.0D - val;
            }

            return val;
        }
    }

    private int dateDiff(Date startDate, Date endDate) {
        int days = 0;

        try {
            // The millisecond gap is divided by 86,400,000 per day as a float and rounded up. So
            // 36 hours gives 2 days, any part of a day counts as a whole day, and an expiry
            // already past gives 0 or a negative count.
            days = (int) Math.ceil((float) (endDate.getTime() - startDate.getTime()) / 8.64E7F);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return days;
    }

    private String formatDecimal(Double val, int decimalPlace) {
        // Formats with the device's default locale; for example 0.018 with 4 places gives
        // "0.0180".
        return String.format("%." + decimalPlace + "f", val);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.option_cal_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Clear All also restores the default instrument type text and moves focus to the symbol
        // field.
        if (menuItem.getItemId() == R.id.clearAll) {
            this.resetFields();
            this.symbolET.requestFocus();
            this.instrTypeTV.setText(this.getString(R.string.defInstrOptCal));
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    private void createNseIndexMap() {
        // Keys must equal the searched instrument's symbol exactly, including case. Values are
        // passed on unchanged as scrip codes.
        map = new HashMap();
        map.put("NIFTY", "1.3.0");
        map.put("NIFTYIT", "1.3.4");
        map.put("BANKNIFTY", "1.3.5");
        map.put("NIFTYMID50", "1.3.8");
        map.put("NIFTYINFRA", "1.3.10");
        map.put("NIFTYPSE", "1.3.17");
    }

}
