/*
 * Drives a screen for entering a three-leg order on one instrument, and it refuses to open unless
 * there is an active order on a venue named BSE. The screen subscribes to market-depth updates for
 * the instrument and shows the best opposing price for the chosen side. When the user submits, the
 * fields are checked and three legs are built: a market entry on the chosen side, a limit exit on
 * the opposite side priced from the max profit field, and a market exit on the opposite side
 * priced from the min loss field. The legs are stored in Workspace and the confirmation screen is
 * started. In modify mode, the quantity and lot rows and one of the two price rows are hidden, and
 * the edited value is written back into the existing order. Picking a new symbol drops the old
 * subscription, installs a fresh order as the active one and runs onCreate again.
 */
package com.weldelin.flipmea.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.SmartOrder;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.SymbolAddListener;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.DecimalDigitsInputFilter;

import java.util.List;

/**
 * Registers itself on the selected instrument as its depth listener and on SymbolSearch as its
 * listener, so updates and symbol choices come back through this activity's callbacks.
 */
public class SmartPlusOrder extends FlipMeActivity implements Instrument.MbpUpdateListener, MessageSource, SymbolAddListener, View.OnTouchListener {
    /**
     * This is the object Workspace holds as the active order; every path below mutates it in place
     * before confirmation instead of copying it.
     */
    private Order order;
    /**
     * This stays null until showOrderConfirmation builds it, so the first onCreate hands Workspace
     * a null list, and a later re-run of onCreate hands it the last built list.
     */
    List<SmartOrder> smartList;
    private SmartOrder smartOrder;
    private RadioGroup rdgBuySell;
    /**
     * Holds 1 for buy and 2 for sell, as mapped from the radio buttons; it is later copied into
     * order.type and used to derive each exit leg's opposite side.
     */
    int buySell;
    Instrument selectedInstrument;
    OMSMessageController omsMessageController;
    /**
     * Scratch copy of a spinner position: position 0 means a difference in value and position 1 a
     * difference in percent.
     */
    int priceType;
    // UI fields
    private TextView txtLtp, txtChange, txtSymbol, txtVenue, txtOrderType, txtOrderHeading,txtmax,txtmin;
    private EditText edtQty, edtLot, edtMaxProfit,edtMinLoss;
    private Button btnBack, btnChangeSymbol, btnOrder;


    private RadioButton rdbBuy, rdbSell;
    MDSMessageController mdsMessageController;
    private LinearLayout layoutmax,layoutmin,qtylayout,lotlayout;

    private Spinner spnrMaxProfit,spnrMinLoss;

    /**
     * The spinner positions index this array, so reordering it would swap the meaning of priceType
     * and of the percentage flags throughout the class.
     */
    private static final String[] valuetype = {"Diff in Value",
            "Diff in %"};

    private PrivilegeManager privilegeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The order must be fetched before any view is inflated, because a missing order closes
        // the screen at once and nothing else is set up.
        order = Workspace.getActiveOrder();
        Workspace.setActiveSmartOrder(smartList);
        if (order == null) {
            finish();
            return;
        }
        setContentView(R.layout.smartplus_order_view);
        // The venue name is compared without regard to case; any other venue gets a short toast,
        // and the activity closes before subscribing to anything.
        if(!order.instrument.getVenueName().equalsIgnoreCase("BSE"))
        {
            Toast.makeText(this, " SmartPlus Order  only for BSE",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        selectedInstrument = order.instrument;
        privilegeManager = PrivilegeManager.getInstance();
        this.txtSymbol = findViewById(R.id.smarto_txtSymbol);
        this.txtLtp = findViewById(R.id.smarto_txtLtp);
        this.txtChange = findViewById(R.id.smarto_txtPercentageChange);
        this.txtVenue = findViewById(R.id.smarto_txtVenue);
        this.txtOrderType = findViewById(R.id.smarto_txt_orderType);

        txtmax = findViewById(R.id.Maxprofit);
        txtmin = findViewById(R.id.Minprofit);

        this.edtMaxProfit = findViewById(R.id.smarto_edt_maxprofit);
        this.edtMaxProfit.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(8, 2) });
        this.edtMinLoss = findViewById(R.id.smarto_edt_minloss);
        this.edtMinLoss.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(8, 2) });
        this.edtQty = findViewById(R.id.smarto_edt_Quantity);
        this.edtLot = findViewById(R.id.smarto_edt_LotSize);

        // validateField applies its positive-integer check only when the input type equals exactly
        // TYPE_CLASS_NUMBER, so this setting is what makes quantity reject zero.
        this.edtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.btnBack = findViewById(R.id.smarto_btnBack);
        this.btnOrder = findViewById(R.id.smarto_btnOrder);
        this.btnChangeSymbol = findViewById(R.id.smarto_btnChangeSymbol);
        this.rdgBuySell = findViewById(R.id.smarto_rdoGrpBuy_Sell);
        this.rdbBuy = findViewById(R.id.smarto_rdb_optionBuy);
        this.rdbSell = findViewById(R.id.smarto_rdb_optionSell);
        this.txtOrderHeading = findViewById(R.id.smarto_txtOrderType_Heading);

        this.btnOrder.setBackgroundResource(R.drawable.green);
        this.btnOrder.setText(LocaleMsgs.str[76]);

        mdsMessageController = MDSMessageController.getInstance();
        omsMessageController = OMSMessageController.getInstance();
        spnrMaxProfit = findViewById(R.id.smarto_spnr_MaxProfit);
        spnrMinLoss = findViewById(R.id.smarto_spnr_MinLoss);
        layoutmax = findViewById(R.id.MaxProfit_layout);
        layoutmin = findViewById(R.id.MinLos_layout);
        qtylayout = findViewById(R.id.layoutQty);
        lotlayout = findViewById(R.id.layoutLotsize);

        SettingsData.getInstance(this);

        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);


        LinearLayout header_linearlayout_back = (LinearLayout) findViewById(R.id.header_linearlayout_back);
        header_linearlayout_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }
        });


        // Lots start out editable; equity instruments switch editing to quantity and lock the lot
        // field.
        edtLot.setEnabled(true);
        edtLot.setFocusable(true);

        if(order.instrument.isEquity())
        {
            edtQty.setEnabled(true);
            edtLot.setEnabled(false);
            edtLot.setFocusable(false);
        }


        // Defaults to buy, matching the green button and the str[76] label set above; at this
        // point the radio listener is not attached yet.
        buySell = 1;





        setMaxProfitSpinner();
        setMinLossSpinner();
        setSelectedSymbolToView();
        // Subscribes before the listeners are wired, so depth updates can start arriving while the
        // rest of the setup finishes; update() pushes them onto the UI thread.
        sendMbpSubscriptionMessage(selectedInstrument);
        setEventListeners();

        LinearLayout layout = (LinearLayout) findViewById(R.id.ov_linearlayout);
        layout.setOnTouchListener(this);

        ScrollView scrollView = (ScrollView) findViewById(R.id.ov_scrollview);
        scrollView.setOnTouchListener(this);

        // Hiding these rows makes isShown false, so validateFields skips quantity and lots,
        // showOrderConfirmation leaves them unchanged, and the order keeps its existing size.
        if(order.action == Order.ACTION_MODIFY_ORDER)
        {


            qtylayout.setVisibility(View.GONE);
            lotlayout.setVisibility(View.GONE);



            if(order.type == Order.BUY)
            {
                btnOrder.setBackgroundResource(R.drawable.green);
                btnOrder.setText(LocaleMsgs.str[76]);
                rdbBuy.setChecked(true);
            }
            else
            {
                btnOrder.setBackgroundResource(R.drawable.red);
                btnOrder.setText(LocaleMsgs.str[77]);
                rdbSell.setChecked(true);
            }


            // When smartOrderLeg is 1, the profit leg is being edited and the loss row is hidden;
            // any other value edits the loss leg and hides the profit row.
            if(order.smartOrderLeg == 1)
            {
                layoutmin.setVisibility(View.GONE);
                txtmin.setVisibility(View.GONE);

                // Maps the stored price type back to a spinner position: 1 selects position 0
                // ("Diff in Value"), and any other value, for example 2, selects position 1 ("Diff
                // in %").
                if(order.priceType == 1)
                {
                    spnrMaxProfit.setSelection(0);
                }
                else
                {
                    spnrMaxProfit.setSelection(1);
                }

                // Pre-fills the edited leg's current price; showOrderConfirmation later reads it
                // back and then resets order.price to "0".
                edtMaxProfit.setText(order.price.toString());

                if(order.type == Order.BUY)
                {
                    btnOrder.setBackgroundResource(R.drawable.green);
                    btnOrder.setText(LocaleMsgs.str[76]);
                    rdbBuy.setChecked(true);
                }
                else
                {
                    btnOrder.setBackgroundResource(R.drawable.red);
                    btnOrder.setText(LocaleMsgs.str[77]);
                    rdbSell.setChecked(true);
                }


            }
            else
            {

                layoutmax.setVisibility(View.GONE);
                txtmax.setVisibility(View.GONE);

                if(order.priceType == 1)
                {
                    spnrMinLoss.setSelection(0);
                }
                else
                {
                    spnrMinLoss.setSelection(1);
                }

                edtMinLoss.setText(order.price.toString());

                if(order.type == Order.BUY)
                {
                    btnOrder.setBackgroundResource(R.drawable.green);
                    btnOrder.setText(LocaleMsgs.str[76]);
                    rdbBuy.setChecked(true);
                }
                else
                {
                    btnOrder.setBackgroundResource(R.drawable.red);
                    btnOrder.setText(LocaleMsgs.str[77]);
                    rdbSell.setChecked(true);
                }



            }



        }
    }

    /**
     * Any exception from the lookup or from setText, such as a layout with no title_text view, is
     * printed and ignored, so the title is simply left unchanged.
     */
    public void setActivityTitle(String title)
    {

        try {
            TextView titleText = (TextView) findViewById(R.id.title_text);
            titleText.setText(title);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.smart_order_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search action opens the same symbol search as the change-symbol button.
        if (id == R.id.action_search) {
            showSymbolSearch();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        Log.d("onResume", " onResume");
        // Binds MessageHandler to this screen on each resume, so the dialogs raised by
        // validateField and handleOrderExecutionSuccess show here.
        MessageHandler.bindDisplayContext(this);

    }

    /**
     * Unsubscribes and removes this listener before dropping the references, so the instrument no
     * longer calls back into a destroyed activity.
     */
    @Override
    public void onDestroy() {
        MessageHandler.destroyPopup();
        this.sendMbpUnsubscriptionMessage(this.selectedInstrument);
        this.order = null;
        this.selectedInstrument = null;
        finish();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("dfd", "" + resultCode);
        // A result code of 2 from an activity started for a result (this class starts ConfirmOrder
        // that way) also closes this screen; any other code keeps it open for further edits.
        if (resultCode == 2) {
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setMaxProfitSpinner()
    {

        // Both spinners get the same two entries, so a position means the same thing in either
        // one.
        final ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, valuetype);
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrMaxProfit.setAdapter(adapterYear);

    }

    private void setMinLossSpinner()
    {

        final ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, valuetype);
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrMinLoss.setAdapter(adapterYear);

    }


    private void setSelectedSymbolToView()
    {

        txtSymbol.setText(selectedInstrument.symbol);
        // Shows the venue as the exchange code and the contract joined by a dash.
        txtVenue.setText(selectedInstrument.exchangeCode + "-" + selectedInstrument.getContract());
    }

    private void setEventListeners()
    {
        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                finish();
            }
        });

        this.btnChangeSymbol.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                showSymbolSearch();
            }
        });

        this.btnOrder.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                validateAndSendOrder();
            }
        });


        this.rdgBuySell.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Only the two known button ids change buySell; setOderType then refreshes the
                // heading, title, colour and button text to match.
                if (checkedId == R.id.smarto_rdb_optionBuy) {
                    buySell = 1;
                } else if (checkedId == R.id.smarto_rdb_optionSell) {
                    buySell = 2;
                }
                setOderType();
            }
        });

    }

    private void setOderType() {
        if (buySell == 1) {
            // The order-type text shows the opposite side's label: a buy displays str[77], the
            // same text the button uses for a sell, which matches the opposite side the exit legs
            // take.
            this.txtOrderType.setText(LocaleMsgs.str[77]);
            this.txtOrderHeading.setText("\t" + "Smart Plus" + " " + LocaleMsgs.str[76] + " " + "Order");
            setActivityTitle("\t" + "Smart Plus" + " " + LocaleMsgs.str[76] + " " + "Order");
            rdbBuy.setChecked(true);
            btnOrder.setBackgroundResource(R.drawable.green);
        } else if (buySell == 2) {
            this.txtOrderType.setText(LocaleMsgs.str[76]);
            this.txtOrderHeading.setText("\t" + "Smart Plus" + " " + LocaleMsgs.str[77] + " " + "Order");
            setActivityTitle("\t" + "Smart Plus" + " " + LocaleMsgs.str[77] + " " + "Order");
            rdbSell.setChecked(true);
            btnOrder.setBackgroundResource(R.drawable.red);
        }

        // The button text covers both branches here; a buySell of 2 gives str[77], and any other
        // value falls back to str[76].
        btnOrder.setText((buySell == 2 ? LocaleMsgs.str[77] : LocaleMsgs.str[76]));
    }

    private void sendMbpSubscriptionMessage(Instrument instrument) {
        if (instrument != null) {
            // The listener is registered before the request is sent; a null instrument does
            // nothing at all.
            instrument.addMbpUpdateListener(this);
            this.mdsMessageController.sendMbpSubscriptionMessage(instrument);
        }
    }

    private void sendMbpUnsubscriptionMessage(Instrument instrument) {
        if (instrument != null) {
            // Unsubscribes in the reverse order of subscribing, then clears the instrument's
            // stored depth data as well.
            this.mdsMessageController.sendMbpUnSubscriptionRequest(instrument);
            instrument.removeMbpUpdateListener(this);
            instrument.clearMbpData();
        }
    }

    /**
     * Switching symbols tears down the old subscription, blanks the fields on the UI thread and
     * installs a new order marked ACTION_SMART_ORDER_NEW. Calling onCreate(null) then re-reads
     * that order, inflates the layout again, runs the BSE check again and subscribes to the new
     * instrument.
     */
    public void onInstrumentUpdate(Instrument instrument) {
        this.sendMbpUnsubscriptionMessage(selectedInstrument);
        this.clearOrder();

        this.selectedInstrument = instrument;

        Order order = new Order(instrument);
        order.action = Order.ACTION_SMART_ORDER_NEW;

        Workspace.setActiveOrder(order);

        onCreate(null);
    }

    public void handleOrderExecutionSuccess() {
        this.clearOrder();

        // The wording depends on order.isOnline(): online orders get localized message 166, and
        // others get the order_success string resource.
        MessageHandler.showMessage(MessageHandler.DIALOG_OK, order.isOnline() ? LocaleMsgs.str[166] : getResources().getString(R.string.order_success));
    }

    /**
     * Depth callbacks store the instrument they deliver and then hand the redraw to the UI thread.
     */
    public void onMbpUpdate(Instrument instrument) {
        this.selectedInstrument = instrument;
        this.update();
    }

    public void clearOrder() {
        // runOnUiThread runs immediately on the UI thread and posts from any other thread, so both
        // wrappers are safe to call from message callbacks.
        runOnUiThread(new Runnable() {
            public void run() {
                clearView();
            }
        });
    }

    public void update() {
        runOnUiThread(new Runnable() {
            public void run() {
                updateValuesToView();
            }
        });
    }

    private void showSymbolSearch()
    {


            // The listener is registered on SymbolSearch before the activity starts, and it is
            // started without a result; the choice comes back through the registered listener.
            SymbolSearch.setListener(this);
            Intent intent = new Intent().setClass(this, com.weldelin.flipmea.ui.SymbolSearch.class);
            intent.putExtra("Mode", com.weldelin.flipmea.ui.SymbolSearch.ADD_TO_OTHERS);

            startActivity(intent);


    }

    /**
     * Only the text fields are blanked; the buy/sell radio and both spinner positions keep their
     * values.
     */
    private void clearView() {
        this.edtQty.setText("");
        this.edtMaxProfit.setText("");
        this.edtMinLoss.setText("");
        this.edtLot.setText("");
        this.txtChange.setText("");
        this.txtLtp.setText("");
    }

    private void validateAndSendOrder() {
        if (validateFields()) {
            showOrderConfirmation();
        }
    }

    private void updateValuesToView()
    {
        if(this.selectedInstrument==null)
            return;
        // A buy shows the best sell price and a sell shows the best buy price, each from element
        // 0, formatted to the instrument's LTP decimal places; an empty or null list leaves the
        // previous text.
        if (buySell == 1)
        {
            if(this.selectedInstrument==null)
                return;

            ArrayList bestSellPrices = this.selectedInstrument.bestSellPrices;
            if (bestSellPrices != null && bestSellPrices.size() > 0) {

                this.txtLtp.setText(((Decimal) bestSellPrices.elementAt(0)).stringValue(selectedInstrument.getLtpDecimalPositions()));
            }
        }
        else if (buySell == 2)
        {
            if(this.selectedInstrument==null)
                return;

            ArrayList bestBuyPrices = this.selectedInstrument.bestBuyPrices;
            if (bestBuyPrices != null && bestBuyPrices.size() > 0) {

                this.txtLtp.setText(((Decimal) bestBuyPrices.elementAt(0)).stringValue(selectedInstrument.getLtpDecimalPositions()));
            }
        }


        // A direction of zero or below colours the price red, so an unchanged price shows red too.
        if (selectedInstrument.getLastTradePriceChangeDirection() > 0) {
            this.txtLtp.setTextColor(getResources().getColor(R.color.textGreen));

        } else {
            this.txtLtp.setTextColor(getResources().getColor(R.color.textRed));

        }
        this.txtChange.setText(this.selectedInstrument.percentageChangeStr + "%");

        try
        {
            // A change of exactly zero keeps the previous colour; text that does not parse as a
            // number is only logged, and the colour is left unchanged.
            if(Double.parseDouble(this.selectedInstrument.percentageChangeStr) < 0)
            {
                this.txtChange.setTextColor(Color.RED);
            }
            else if(Double.parseDouble(this.selectedInstrument.percentageChangeStr) > 0)
            {
                this.txtChange.setTextColor(Color.rgb(0, 150, 0));
            }
        }
        catch (Exception e) {
            Log.d("Noformat", e.getMessage());
        }
    }

    private void showOrderConfirmation() {
        Log.d("", "");

        // In modify mode, only the visible leg's value is written back; for the profit leg the
        // price condition becomes Limit, and for the loss leg it becomes Market.
        if(order.action == Order.ACTION_MODIFY_ORDER)
        {
            if (order.smartOrderLeg == 1)
            {
                order.reqProftBsdOnEP = Double.parseDouble(this.edtMaxProfit.getText().toString());
                order.priceCondition = Order.getPriceConditionAsValue("Limit");
                this.priceType = this.spnrMaxProfit.getSelectedItemPosition();
                // Spinner position 0 gives 0+1 == 1, so the value is absolute (percentage flag
                // false); position 1 sets the flag to true.
                if (this.priceType + 1 == 1) {
                    order.profitInPercentage = false;
                } else {
                    order.profitInPercentage = true;
                }
            }
            else
            {
                order.sufferableLossBsdOnEP = Double.parseDouble(this.edtMinLoss.getText().toString());
                order.priceCondition = Order.getPriceConditionAsValue("Market");
                this.priceType = this.spnrMinLoss.getSelectedItemPosition();
                if (this.priceType + 1 == 1) {
                    order.stopLossInPercentage = false;
                } else {
                    order.stopLossInPercentage = true;
                }
            }

        }


        // isShown is false when the view or any parent is hidden, so quantity is only read while
        // it is on screen and filled.
        if (this.edtQty.isShown() && this.edtQty.getText().length() > 0) {
            // validateFields has already rejected an empty or non-positive quantity while this
            // field is shown, so the parse sees a positive number here.
            order.setQty(Integer.parseInt(this.edtQty.getText().toString()));

        }
        // Derivatives take lots from the field while it is shown; all other instruments are tagged
        // with series "EQ". Both branches zero the disclosed quantity.
        if (order.instrument.isDerivative()) {

            if (this.edtLot.isShown()) {
                order.setLots(Integer.parseInt(this.edtLot.getText().toString()));
            }
            order.setDisclosedQty(0);
            order.setDisclosedLots(0);


        } else {
            order.series = "EQ";
            order.setDisclosedQty(0);
        }
        // The parent order carries no price of its own; the leg prices travel in the smart list
        // built below.
        order.price = "0";
        order.triggerPrice = "0";
        order.type = this.buySell;
        order.productType = order.getProductTypeValue("SmartPlus");
        order.setTradingSession(0);

        // A new list is built on every confirmation, so pressing the order button again replaces
        // the legs instead of appending to them.
        smartList = new java.util.ArrayList<>();
        Workspace.setActiveSmartOrder(smartList);
        smartOrder = new SmartOrder();
        // Leg 0 is the entry: a market order on the chosen side with price "0" and price type 0.
        smartOrder.legNo = 0;
        smartOrder.price = "0";
        smartOrder.priceCondition = Order.getPriceConditionAsValue("Market");
        smartOrder.buySell = this.buySell;
        smartOrder.priceType = 0;

        smartList.add(smartOrder);
        smartOrder = new SmartOrder();
        // Leg 1 is a limit order on the opposite side. Example: a buy (1) with max profit "2.50"
        // and spinner position 1 produces side 2, price "2.50" and price type 2; position 0 would
        // give price type 1.
        smartOrder.legNo = 1;
        smartOrder.price = this.edtMaxProfit.getText().toString();
        smartOrder.priceCondition = Order.getPriceConditionAsValue("Limit");
        if (this.buySell == 1) {
            smartOrder.buySell = 2;
        } else {
            smartOrder.buySell = 1;
        }
        this.priceType = this.spnrMaxProfit.getSelectedItemPosition();
        if (this.priceType + 1 == 1) {
            smartOrder.priceType = 1;
        } else {
            smartOrder.priceType = 2;
        }

        this.smartList.add(smartOrder);

        smartOrder = new SmartOrder();
        // Leg 2 mirrors leg 1 but as a market order, priced from the min loss text, with the same
        // position-to-type mapping.
        smartOrder.legNo = 2;
        smartOrder.price = this.edtMinLoss.getText().toString();
        smartOrder.priceCondition = Order.getPriceConditionAsValue("Market");
        if (this.buySell == 1) {
            smartOrder.buySell = 2;
        } else {
            smartOrder.buySell = 1;
        }
        this.priceType = this.spnrMinLoss.getSelectedItemPosition();
        if (this.priceType + 1 == 1) {
            smartOrder.priceType = 1;
        } else {
            smartOrder.priceType = 2;
        }



        this.smartList.add(smartOrder);

        // Workspace is how ConfirmOrder gets the legs; starting it for a result lets
        // onActivityResult close this screen when it returns code 2.
        Workspace.setActiveSmartOrder(smartList);
        Intent intent = new Intent().setClass(this, ConfirmOrder.class);
        intent.putExtra("convert", false);
        this.startActivityForResult(intent, 0);
    }

    /**
     * Hidden fields are skipped. Equity needs quantity only while that field is shown, while any
     * other instrument needs lots while that field is shown.
     */
    private boolean validateFields() {
        if (this.edtMaxProfit.isShown() && !validateField(edtMaxProfit, "max profit", false)) {
            return false;
        }
        if(this.edtMinLoss.isShown() && !validateField(edtMinLoss, "min loss", false))
        {
            return false;
        }

        if (order.instrument.isEquity()) {
            if (edtQty.isShown() && !validateField(edtQty, "quantity", false)) {
                return false;
            }
        } else if (edtLot.isShown() && !validateField(edtLot, "lots", false)) {
            return false;
        }

        return true;
    }

    /**
     * Checks run in a fixed order: empty, then non-positive, then the 0.05 step for the two price
     * fields; the first failure shows a dialog, focuses the field and returns false.
     */
    private boolean validateField(EditText field, String fieldName, boolean allowEmpty) {
        String value = field.getText().toString();
        // Both type checks use exact equality, so a field whose input type combines flags matches
        // neither, and only the emptiness and 0.05-step checks apply to it.
        boolean isNumeric = field.getInputType() == InputType.TYPE_CLASS_NUMBER;
        boolean isDecimal = field.getInputType() == InputType.TYPE_NUMBER_FLAG_DECIMAL;
        boolean isEmpty = !allowEmpty && value.length() == 0;
        // The && operators short-circuit, so a parse runs only on non-empty text and only for the
        // flag that matched.
        boolean isInvalid = value.length() > 0 && (isNumeric && Integer.parseInt(value) <= 0 || isDecimal && (Double.parseDouble(value) <= 0 ) );

        if (isEmpty) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Enter " + fieldName + ".");
            field.requestFocus();
            return false;
        }
        if (isInvalid) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[256] + fieldName + ".");
            field.requestFocus();
            return false;
        }
        // Price values must be in steps of 0.05; compare in rounded hundredths
        if((fieldName.equalsIgnoreCase("max profit") || fieldName.equalsIgnoreCase("min loss")) && Math.round(Double.parseDouble(field.getText().toString()) * 100) % 5 != 0)
        {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Enter a value which is a multiple of .05" + "  for " + fieldName + ".");
            field.requestFocus();
            return false;
        }
        return true;
    }

    public void handleMessageError(String error) {
    }

    public void handleMessageInfo(String info) {
    }

    /**
     * The list form ignores its argument; only the single-instrument form switches the screen to a
     * new symbol.
     */
    public void onInstrumentUpdate(List<Instrument> instruments) {
    }

    /**
     * Returning false leaves every touch on the layout and the scroll view to their normal
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
