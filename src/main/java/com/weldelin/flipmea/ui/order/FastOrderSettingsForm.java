/*
 * An Android screen for editing the default fast-order values of one trading segment ("CASH",
 * "FAO" or "COMMODITY"): price condition, time condition, product type and a hide flag. The values
 * are saved as one row per segment in the FASTORDERSETTINGS table, and the default equity exchange
 * (NSE, BSE or none) is saved in shared preferences. onCreate takes the segment from the intent,
 * builds the spinner lists and loads the segment's row, and picking another segment radio loads
 * that segment's row. The time-condition list depends on the price-condition radios, and the
 * product list depends on the segment and the BSE radio. A left-to-right swipe or the back button
 * closes the screen.
 */
package com.weldelin.flipmea.ui.order;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;
import com.mirarel.hello_geojit.Interfaces.CheckedChangeListener;

import conf.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FastOrderSettingsForm extends FlipMeActivity implements
        View.OnTouchListener {
    /**
     * Coordinates where the last ACTION_DOWN landed; onTouch measures the swipe distance against
     * them on ACTION_UP.
     */
    private int xPosition;
    private int yPosition;
    /**
     * Current segment and the key of the FASTORDERSETTINGS row that is read and written;
     * getDetailsFromDataStore rewrites it in upper case when a segment radio is picked.
     */
    String segment = "CASH";
    LinearLayout backBtn, eqtExgslay;
    Toolbar toolbar;
    RadioButton rdbStpLoss, rdbLimt, rdbMarket, rdbSlm, rdbCash, rdbFao, rdbCommodity, rdbBse, rdbNse;
    RadioGroup rdoGrpPriceCondition, rdoGrpSegment, exgRdg;

    Spinner spnrProducttType, spnrTimeCondition;
    CheckBox chkHide;
    Button btnBack, btnSave;
    private DataHelper dataStore;
    PreferenceHelper preferences;

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds on every resume, not only on create, so MessageHandler points at this screen
        // each time it comes back to the front, including for the "Settings saved" message.
        MessageHandler.bindDisplayContext(FastOrderSettingsForm.this);
        MessageHandler.orderFormContext = this;
    }

    @Override
    protected void onDestroy() {
        MessageHandler.destroyPopup();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fastordersettingsview);

        dataStore = DataHelper.getInstance(this);
        preferences = PreferenceHelper.getInstance(this);
        rdoGrpPriceCondition = (RadioGroup) findViewById(R.id.rdoGrpPriceCondition_Settings);
        exgRdg = (RadioGroup) findViewById(R.id.exgRdg);
        rdoGrpSegment = (RadioGroup) findViewById(R.id.rdoGrpSegment);
        rdbStpLoss = (RadioButton) findViewById(R.id.optionStopLoss_Settings);
        rdbLimt = (RadioButton) findViewById(R.id.optionLimt_Settings);
        rdbMarket = (RadioButton) findViewById(R.id.optionMarket_Settings);
        rdbSlm = (RadioButton) findViewById(R.id.optionStopLossMarket_Settings);
        rdbCash = (RadioButton) findViewById(R.id.optionCash);
        rdbFao = (RadioButton) findViewById(R.id.optionFao);
        rdbCommodity = (RadioButton) findViewById(R.id.optionCommodity);
        rdbBse = (RadioButton) findViewById(R.id.exgBse);
        rdbNse = (RadioButton) findViewById(R.id.exgNse);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
        backBtn = (LinearLayout) findViewById(R.id.header_linearlayout_back);
        spnrProducttType = (Spinner) findViewById(R.id.spnrProducttType_Settings);
        spnrTimeCondition = (Spinner) findViewById(R.id.spnrTimeCondition_Settings);
        chkHide = (CheckBox) findViewById(R.id.chkHide);
        btnSave = (Button) findViewById(R.id.btnSave_Settings);
        eqtExgslay = (LinearLayout) findViewById(R.id.eqtExgslay);

        // Only the two stop-loss radios have listeners because only they switch between the two
        // time-condition lists; checking Market or Limit unchecks a stop-loss radio, which fires
        // this with isChecked false, so the list is rebuilt either way.
        rdbSlm.setOnCheckedChangeListener(new CheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setTimeCondition();
            }

        });

        rdbStpLoss.setOnCheckedChangeListener(new CheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setTimeCondition();
            }

        });

        if (getIntent().hasExtra("segment")) {
            segment = getIntent().getStringExtra("segment");
        }
        // The exchange radios are set before the product list is built, so a stored "BSE" already
        // drops MTF from the cash list.
        setExgslel(preferences.getSharedPreferenceString(PreferenceHelper.KEY_EQ_EXCHANGE_DEF, ""));
        setProductType(segment);
        setTimeCondition();
        setEventListeners();
        // unknown segments fall back to the cash segment
        int checkedId = R.id.optionCash;
        // Matching ignores case, so an intent extra of "cash" selects the cash radio;
        // getDetailsFromDataStore then stores it as "CASH".
        if (this.segment.equalsIgnoreCase("CASH")) {
            checkedId = R.id.optionCash;
            this.rdoGrpSegment.check(R.id.optionCash);
        } else if (this.segment.equalsIgnoreCase("COMMODITY")) {
            checkedId = R.id.optionCommodity;
            this.rdoGrpSegment.check(R.id.optionCommodity);
        } else if (this.segment.equalsIgnoreCase("FAO")) {
            checkedId = R.id.optionFao;
            this.rdoGrpSegment.check(R.id.optionFao);
        }
        // Loads the saved row explicitly, because check() fires no listener when the radio was
        // already selected.
        getDetailsFromDataStore(checkedId);

        (findViewById(R.id.fo_linearLayout)).setOnTouchListener(this);

        setActivityTitle();

        // Fires on both check and uncheck, so moving from BSE to NSE puts MTF back; rebuilding the
        // adapter resets the product spinner to its first item.
        rdbBse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setProductType(segment);

            }
        });
    }

    /**
     * An empty or unknown stored exchange clears both radios, which saveSettings later stores back
     * as "".
     */
    private void setExgslel(String exg) {
        if (exg.equalsIgnoreCase("NSE")) {
            rdbNse.setChecked(true);
        } else if (exg.equalsIgnoreCase("BSE")) {
            rdbBse.setChecked(true);
        } else {
            exgRdg.clearCheck();
        }
    }

    /**
     * Wires the save button, segment switching and the back button; onCreate calls this before
     * checking the segment radio so that the change can already reach getDetailsFromDataStore.
     */
    private void setEventListeners() {
        this.btnSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                FastOrderSettingsForm.this.saveSettings();
            }
        });
        this.rdoGrpSegment
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup,
                                                 int i) {
                        FastOrderSettingsForm.this.getDetailsFromDataStore(i);

                    }
                });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows the exchange row only for the cash segment, switches the segment field to match the
     * radio id (an unknown id leaves it unchanged), rebuilds the product list and then fills the
     * form from the segment's saved row or from defaults.
     */
    private void getDetailsFromDataStore(int checkedId) {
        eqtExgslay.setVisibility(View.GONE);

        if (checkedId == R.id.optionCash) {
            segment = "CASH";
            eqtExgslay.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.optionFao) {
            segment = "FAO";
        } else if (checkedId == R.id.optionCommodity) {
            segment = "COMMODITY";
        }
        setProductType(segment);
        try {

            String[] columns = {"PRICECONDITION", "TIMECONDITION",
                    "PRODUCTTYPE", "HIDESAVED"};
            List<HashMap<String, String>> queryResults = dataStore.selectRows(
                    "FASTORDERSETTINGS", "SEGMENT='" + this.segment + "'",
                    columns, null);

            // Only the first row is used; saveSettings deletes before inserting, so there is at
            // most one per segment.
            if (queryResults.size() > 0) {
                setFastOrderSettings(queryResults.get(0));
            } else {
                setProductType(segment);
                setTimeCondition();
                // With no saved row the defaults are Limit and hide off; checking Limit unchecks a
                // stop-loss radio, whose listener rebuilds the full time-condition list.
                this.rdbLimt.setChecked(true);
                this.chkHide.setChecked(false);
            }

        } catch (Exception ex) {
            // Any failure, such as a stored PRICECONDITION that Integer.valueOf cannot parse, is
            // only logged, leaving the form as far as it got.
            Log.d("db error", ex.toString());
        }
    }

    /**
     * Each FASTORDER_PRODUCT_TYPES row holds the label at index 0 and its segment at index 2; for
     * segment "CASH" every row whose index 2 equals "CASH", ignoring case, adds its label, in
     * table order.
     */
    private void setProductType(String segment) {
        List<String> items = new ArrayList<String>();

        for (int i = 0; i < Config.FASTORDER_PRODUCT_TYPES.length; i++) {
            if (Config.FASTORDER_PRODUCT_TYPES[i][2]
                    .equalsIgnoreCase(segment))
                items.add(Config.FASTORDER_PRODUCT_TYPES[i][0]);
        }
        // MTF is offered for cash only on NSE or with no exchange picked; remove() does nothing if
        // MTF was not in the list.
        if (rdbBse.isChecked() && segment.equalsIgnoreCase("CASH"))
            items.remove("MTF");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner,
                items);
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        this.spnrProducttType.setAdapter(adapter);
    }

    /**
     * Stop-loss and stop-loss-market take the NOIOC list, and every other price condition takes
     * the full list; a new adapter drops any earlier selection.
     */
    private void setTimeCondition() {
        List<String> items = new ArrayList<String>();

        if (this.rdbStpLoss.isChecked() || this.rdbSlm.isChecked()) {
            for (int i = 0; i < Config.FASTORDER_TIME_CONDITONS_NOIOC.length; i++) {
                items.add(Config.FASTORDER_TIME_CONDITONS_NOIOC[i]);
            }
        } else {
            for (int i = 0; i < Config.FASTORDER_TIME_CONDITONS.length; i++) {
                items.add(Config.FASTORDER_TIME_CONDITONS[i]);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, items);
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        this.spnrTimeCondition.setAdapter(adapter);
    }

    /**
     * The table stores numeric codes, so time condition and product type are turned back into
     * spinner labels here; price condition stays numeric for the switch in setSavedParameters.
     */
    private void setFastOrderSettings(HashMap<String, String> foSettings) {
        setSavedParameters(Integer.valueOf(foSettings.get("PRICECONDITION")),
                getTimeConditionAsString((foSettings.get("TIMECONDITION"))),
                getProductTypeAsString((foSettings.get("PRODUCTTYPE"))),
                foSettings.get("HIDESAVED"));
    }

    /**
     * Items are matched by label; when nothing matches, for instance when a code mapped to "", the
     * spinner keeps its first item.
     */
    private void setSavedParameters(int priceCondition, String timeCondition,
                                    String productType, String hideSavedParams) {
        for (int i = 0; i < spnrProducttType.getCount(); i++) {
            if (spnrProducttType.getItemAtPosition(i).equals(productType)) {
                spnrProducttType.setSelection(i);
                break;
            }
        }
        // The price radio is set before the time spinner is searched, because checking a stop-loss
        // radio rebuilds the time list and would wipe a selection made earlier.
        switch (priceCondition) {
            case Order.PRICE_CONDITION_MARKET:
                this.rdbMarket.setChecked(true);
                break;
            case Order.PRICE_CONDITION_LIMIT:
                this.rdbLimt.setChecked(true);
                break;
            case Order.PRICE_CONDITION_STOPLOSS:
                this.rdbStpLoss.setChecked(true);
                break;
            case Order.PRICE_CONDITION_STOPLOSS_MARKET:
                this.rdbSlm.setChecked(true);
                break;
            // A price code outside the four known values falls back to Limit.
            default:
                this.rdbLimt.setChecked(true);
        }
        for (int i = 0; i < spnrTimeCondition.getCount(); i++) {
            if (spnrTimeCondition.getItemAtPosition(i).equals(timeCondition)) {
                spnrTimeCondition.setSelection(i);
                break;
            }
        }
        // "1" is how saveSettings stores a checked hide box.
        this.chkHide.setChecked(hideSavedParams.equals("1"));
    }

    /**
     * Turns a product-type label into its numeric code from PRODUCT_TYPES_VALUES, or returns -1
     * when the label is not there.
     */
    public int getProductTypeValue(String productType) {
        for (int i = 0; i < Config.PRODUCT_TYPES_VALUES.length; i++) {
            if (Config.PRODUCT_TYPES_VALUES[i][0].equals(String
                    .valueOf(productType))) {
                return Integer.parseInt(Config.PRODUCT_TYPES_VALUES[i][1]);
            }
        }
        return -1;
    }

    /**
     * Reverse of getProductTypeValue: code to label, or "" when the code is not found.
     */
    public String getProductTypeAsString(String productType) {
        for (int i = 0; i < Config.PRODUCT_TYPES_VALUES.length; i++) {
            if (Config.PRODUCT_TYPES_VALUES[i][1].equals(productType)) {
                return Config.PRODUCT_TYPES_VALUES[i][0];
            }
        }
        return "";
    }

    /**
     * Label to price-condition code from PRICE_CONDITONS, returning 2 when the label is not found.
     */
    public int getPriceConditionAsValue(String p_PriceCondition) {
        for (int i = 0; i < Config.PRICE_CONDITONS.length; i++) {
            if (Config.PRICE_CONDITONS[i][0].equals(String
                    .valueOf(p_PriceCondition))) {
                return Integer.parseInt(Config.PRICE_CONDITONS[i][1]);
            }
        }
        return 2;
    }

    public String getPriceConditionAsString(String priceCondition) {
        for (int i = 0; i < Config.PRICE_CONDITONS.length; i++) {
            if (Config.PRICE_CONDITONS[i][1].equals(String
                    .valueOf(priceCondition))) {
                return Config.PRICE_CONDITONS[i][0];
            }
        }
        return "";
    }

    /**
     * Time-condition code to label from TIME_CONDITONS_VALUES, or "" when not found.
     */
    public String getTimeConditionAsString(String timeCondition) {
        for (int i = 0; i < Config.TIME_CONDITONS_VALUES.length; i++) {
            if (Config.TIME_CONDITONS_VALUES[i][1].equals(String
                    .valueOf(timeCondition))) {
                return Config.TIME_CONDITONS_VALUES[i][0];
            }
        }
        return "";
    }

    /**
     * Time-condition label to code, returning 2 when the label is not found.
     */
    public int getTimeConditionAsValue(String timeCondition) {
        for (int i = 0; i < Config.TIME_CONDITONS_VALUES.length; i++) {
            if (Config.TIME_CONDITONS_VALUES[i][0].equals(timeCondition)) {
                return Integer.parseInt(Config.TIME_CONDITONS_VALUES[i][1]);
            }
        }

        return 2;
    }

    /**
     * Turns the selected labels into codes, stores the row for the current segment, then stores
     * the exchange choice, which is saved whichever segment is shown.
     */
    private void saveSettings() {
        int productType = getProductTypeValue(this.spnrProducttType
                .getSelectedItem().toString());
        int timeCondition = getTimeConditionAsValue(this.spnrTimeCondition
                .getSelectedItem().toString());
        // Limit is kept when no price radio is checked.
        int priceCondition = Order.PRICE_CONDITION_LIMIT;

        if (this.rdbMarket.isChecked()) {
            priceCondition = Order.PRICE_CONDITION_MARKET;
        } else if (this.rdbLimt.isChecked()) {
            priceCondition = Order.PRICE_CONDITION_LIMIT;
        } else if (this.rdbStpLoss.isChecked()) {
            priceCondition = Order.PRICE_CONDITION_STOPLOSS;
        } else if (this.rdbSlm.isChecked()) {
            priceCondition = Order.PRICE_CONDITION_STOPLOSS_MARKET;
        }

        ContentValues insertValues = new ContentValues();
        insertValues.put("SEGMENT", this.segment);
        insertValues.put("PRICECONDITION", priceCondition);
        insertValues.put("TIMECONDITION", timeCondition);
        insertValues.put("PRODUCTTYPE", productType);
        // Stored as 1 or 0, which setSavedParameters reads back by comparing with "1".
        insertValues.put("HIDESAVED", this.chkHide.isChecked() ? 1 : 0);
        // Deleting before inserting leaves exactly one row for the segment after a successful
        // save.
        this.dataStore.deleteRows("FASTORDERSETTINGS", "SEGMENT ='"
                + this.segment + "'");
        this.dataStore.insertRows("FASTORDERSETTINGS", insertValues);
        if (this.rdbNse.isChecked()) {
            preferences.setSharedPreferenceString(PreferenceHelper.KEY_EQ_EXCHANGE_DEF, "NSE");
        } else if (this.rdbBse.isChecked()) {
            preferences.setSharedPreferenceString(PreferenceHelper.KEY_EQ_EXCHANGE_DEF, "BSE");
        } else if (!this.rdbBse.isChecked() && !this.rdbNse.isChecked()) {
            preferences.setSharedPreferenceString(PreferenceHelper.KEY_EQ_EXCHANGE_DEF, "");
        }
        MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Settings saved");
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // ACTION_DOWN records the start point and falls through with a delta of zero, so it
        // returns true without swiping; returning true there is what lets the later events of the
        // same gesture reach this listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xPosition = (int) event.getX();
                yPosition = (int) event.getY();
                // falls through
            case MotionEvent.ACTION_UP:
                // distance travelled since the finger went down
                float x = (int) event.getX();
                float y = (int) event.getY();
                float deltaX = x - xPosition;
                float deltaY = y - yPosition;
                // Example: down at x=300, up at x=100 gives deltaX=-200; if 200 exceeds
                // MIN_DISTANCE and the vertical drift is under MAX_DEVIATION, this is a
                // right-to-left swipe.
                if (Math.abs(deltaX) > Config.MIN_DISTANCE
                        && Math.abs(deltaY) < Config.MAX_DEVIATION) {
                    // horizontal swipe detection
                    if (deltaX < 0) {
                        onRightToLeftSwipe();
                        return true;
                    }
                    if (deltaX > 0) {
                        onLeftToRightSwipe();
                        return true;
                    }
                }
                return true;
        }
        // Other actions, such as ACTION_MOVE, are left unhandled.
        return false;
    }

    /**
     * A left-to-right swipe closes the screen, the same as the back button.
     */
    private void onLeftToRightSwipe() {
        this.finish();

    }

    private void onRightToLeftSwipe() {

    }

    /**
     * The action bar title is turned off in onCreate, so the heading is written into the layout's
     * own title view.
     */
    public void setActivityTitle() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("Fast Order Settings");
    }
}
