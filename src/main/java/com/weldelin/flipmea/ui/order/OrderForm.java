package com.weldelin.flipmea.ui.order;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.ProductType;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

import conf.Config;

/**
 * The order-entry screen. It works on the active order of Workspace, which the opening screen sets
 * with the instrument, and reads the side from the "OrderType" extra: 1 buy, 2 sell, 10 square off
 * a long position (sell) and 11 square off a short one (buy). "modify" true (from the portfolio)
 * fixes the product to "product_type"; "modifyNew" (order status) edits an order already placed,
 * whose action the caller has set. "order_price" (a tapped depth price) fills the price.
 * <p>
 * Two kinds of order have legs, which go to ConfirmOrder as Workspace's smart order list
 * (Order.createSmartOrderLegs): a bracket order (product BO or TSL) adds a target and a stop-loss
 * exit to the entry; an OCO order ("ocoorder" from the portfolio, "modifyocoorder" with its legs
 * "leg1price", "leg2price", "leg1qty" and trigger "montrat" from the order status) is a target leg
 * and a stop-loss leg on one side, of which the first to execute cancels the other.
 * <p>
 * The user sets product, price condition, quantity (or lots where the venue trades in lots),
 * price, trigger, disclosed quantity and validity. Valid input is written into the order and the
 * order goes to ConfirmOrder, which sends it. Mutual fund orders take an amount (buy) or units
 * (sell) instead, with the demat account that handleMfUserDetails receives.
 */
public class OrderForm extends FlipMeActivity implements MessageSource, Instrument.StateChangeListener {

    /** Price conditions offered, in spinner order, with their Order values. */
    private static final String[] PRICE_CONDITIONS = {"Limit", "Market", "Stop loss", "Stop loss market"};
    private static final int[] PRICE_CONDITION_VALUES = {Order.PRICE_CONDITION_LIMIT, Order.PRICE_CONDITION_MARKET,
            Order.PRICE_CONDITION_STOPLOSS, Order.PRICE_CONDITION_STOPLOSS_MARKET};
    private static final String GTD = "GTD";
    /** Good till date may be at most this many days ahead (LocaleMsgs SELECT_GTD_DATE). */
    private static final int GTD_MAX_DAYS = 365;

    private Order order;
    private Instrument instrument;
    private int side;
    private boolean squareOff;
    private boolean modifyOrder;
    private boolean ocoOrder;
    private boolean modifyOco;
    private boolean productLocked;
    private boolean sizeInQty;
    private boolean isIlliquid;
    private boolean isTradeToTrade;
    /** Subscribed here for a quote the opening screen did not have (see handleSecurityData). */
    private boolean quoteSubscribed;
    private Calendar gtdDate;

    private RadioGroup rdoGrpBuySell;
    private RadioButton rdoBuy, rdoSell;
    private Spinner spnProduct, spnPriceCondition, spnValidity;
    private EditText edtQty, edtPrice, edtTrigger, edtDisclosed, edtTarget, edtStopLoss;
    private TextView txtQtyLabel, txtPriceLabel, txtGtdDate;
    private LinearLayout layoutPrice, layoutTrigger, layoutDisclosed, layoutGtd, layoutLegs;
    private Button btnOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = Workspace.getActiveOrder();
        if (order == null || order.instrument == null) {
            Toast.makeText(this, LocaleMsgs.str[LocaleMsgs.SELECT_SYMBOL], Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        instrument = order.instrument;
        setContentView(R.layout.orderform);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        int orderType = intent.getIntExtra("OrderType", Order.BUY);
        squareOff = orderType == 10 || orderType == 11;
        if (orderType == 10 || orderType == Order.SELL) {
            side = Order.SELL;
        } else {
            side = Order.BUY;
        }
        modifyOco = intent.hasExtra("modifyocoorder");
        ocoOrder = modifyOco || "true".equals(intent.getStringExtra("ocoorder"));
        modifyOrder = intent.getBooleanExtra("modifyNew", false) || modifyOco;
        productLocked = intent.getBooleanExtra("modify", false) || squareOff || modifyOrder || ocoOrder;
        sizeInQty = instrument.isMF() || Config.VENUE_IN_QTY[instrument.venueIndex];

        bindViews();
        showInstrument();
        setProducts(intent.getStringExtra("product_type"));
        setPriceConditions();
        setValidity();
        fillValues(intent);
        setSide(side);

        MDSMessageController.getInstance().setOrderForm(this);
        OMSMessageController oms = OMSMessageController.getInstance();
        if (!User.getInstance().loggedIn) {
            // ConfirmOrder asks for the login; the details below need the session.
            return;
        }
        if (instrument.isMF()) {
            // MF orders settle through the depository; the reply names the demat account.
            oms.sendOmsUserDetailsReqForMF("Y", this);
        } else {
            // The reply tells whether the scrip is illiquid or trade-to-trade (see handleSecurityData).
            oms.sendSecurityInfoRequest(this, instrument);
            if (instrument.isDerivative() && instrument.lotSize <= 0) {
                try {
                    MDSMessageController.getInstance().sendLotSizeFetchMessage(instrument);
                } catch (IllegalArgumentException e) {
                    MessageHandler.showMessage(MessageHandler.DIALOG_OK, e.getMessage());
                }
            }
        }
    }

    private void bindViews() {
        rdoGrpBuySell = findViewById(R.id.of_rdoGrpBuySell);
        rdoBuy = findViewById(R.id.of_rdoBuy);
        rdoSell = findViewById(R.id.of_rdoSell);
        spnProduct = findViewById(R.id.of_spnProduct);
        spnPriceCondition = findViewById(R.id.of_spnPriceCondition);
        spnValidity = findViewById(R.id.of_spnValidity);
        edtQty = findViewById(R.id.of_edtQty);
        edtPrice = findViewById(R.id.of_edtPrice);
        edtTrigger = findViewById(R.id.of_edtTrigger);
        edtDisclosed = findViewById(R.id.of_edtDisclosed);
        edtTarget = findViewById(R.id.of_edtTarget);
        edtStopLoss = findViewById(R.id.of_edtStopLoss);
        layoutLegs = findViewById(R.id.of_layoutLegs);
        txtQtyLabel = findViewById(R.id.of_txtQtyLabel);
        txtPriceLabel = findViewById(R.id.of_txtPriceLabel);
        txtGtdDate = findViewById(R.id.of_txtGtdDate);
        layoutPrice = findViewById(R.id.of_layoutPrice);
        layoutTrigger = findViewById(R.id.of_layoutTrigger);
        layoutDisclosed = findViewById(R.id.of_layoutDisclosed);
        layoutGtd = findViewById(R.id.of_layoutGtd);
        btnOrder = findViewById(R.id.of_btnOrder);

        edtQty.setInputType(instrument.isMF() ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_NUMBER);
        edtDisclosed.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtTrigger.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtTarget.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtStopLoss.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        rdoGrpBuySell.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                side = checkedId == R.id.of_rdoSell ? Order.SELL : Order.BUY;
                updateOrderButton();
            }
        });
        // A square off, a modification or an OCO exit keeps the side it came with.
        rdoBuy.setEnabled(!squareOff && !modifyOrder && !ocoOrder);
        rdoSell.setEnabled(!squareOff && !modifyOrder && !ocoOrder);

        txtGtdDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickGtdDate();
            }
        });
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
    }

    private void showInstrument() {
        ((TextView) findViewById(R.id.of_txtSymbol)).setText(instrument.symbol);
        String venue = instrument.getVenueName();
        if (!instrument.isNonDerivative()) {
            venue += " " + instrument.getFullContract();
        }
        ((TextView) findViewById(R.id.of_txtVenue)).setText(venue);
        Decimal ltp = instrument.isMF() ? instrument.nav : instrument.getLtp();
        ((TextView) findViewById(R.id.of_txtLtp)).setText(ltp != null ? ltp.stringValue(instrument.getLtpDecimalPositions()) : "-");
        txtQtyLabel.setText(sizeInQty ? getString(R.string.qty) : getString(R.string.lots));
    }

    /**
     * The venue's products (Config.PRODUCT_TYPES); a given product_type is preselected and, from
     * the portfolio, a square off or a modification, cannot be changed.
     */
    private void setProducts(String productType) {
        String[] products = instrument.isMF() ? new String[]{"CASH"} : Config.PRODUCT_TYPES[instrument.venueIndex];
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, products);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnProduct.setAdapter(adapter);
        int selected = 0;
        String wanted = null;
        if (productType != null && !productType.trim().isEmpty()) {
            try {
                wanted = Order.getProductTypeAsString(Integer.parseInt(productType.trim()));
            } catch (NumberFormatException e) {
                wanted = productType.trim();
            }
        } else if (modifyOrder) {
            wanted = order.getProductTypeAsString();
        }
        for (int i = 0; i < products.length; i++) {
            if (products[i].equalsIgnoreCase(wanted)) {
                selected = i;
                break;
            }
        }
        spnProduct.setSelection(selected);
        spnProduct.setEnabled(!productLocked);
        spnProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showPriceFields();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A bracket order: the chosen product is BO or TSL.
     */
    private boolean isBracketOrder() {
        Object product = spnProduct.getSelectedItem();
        if (product == null) {
            return false;
        }
        int value = order.getProductTypeValue((String) product);
        return value == ProductType.BO.value() || value == ProductType.TSL.value();
    }

    private void setPriceConditions() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PRICE_CONDITIONS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPriceCondition.setAdapter(adapter);
        spnPriceCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showPriceFields();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setValidity() {
        final String[] conditions = instrument.isMF() ? new String[]{"Day"} : Config.TIME_CONDITONS[instrument.venueIndex];
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, conditions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnValidity.setAdapter(adapter);
        spnValidity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                layoutGtd.setVisibility(GTD.equalsIgnoreCase(conditions[position]) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private int selectedPriceCondition() {
        return PRICE_CONDITION_VALUES[spnPriceCondition.getSelectedItemPosition()];
    }

    /**
     * Market orders take no price; only stop-loss orders take a trigger; MF orders take neither,
     * a MF buy takes an amount in the quantity field. Bracket orders add the exit prices; an OCO
     * order has only its two legs, the stop-loss leg with a trigger.
     */
    private void showPriceFields() {
        if (ocoOrder) {
            spnPriceCondition.setVisibility(View.GONE);
            layoutPrice.setVisibility(View.GONE);
            layoutTrigger.setVisibility(View.VISIBLE);
            layoutDisclosed.setVisibility(View.GONE);
            layoutLegs.setVisibility(View.VISIBLE);
            return;
        }
        layoutLegs.setVisibility(isBracketOrder() ? View.VISIBLE : View.GONE);
        if (instrument.isMF()) {
            layoutPrice.setVisibility(View.GONE);
            layoutTrigger.setVisibility(View.GONE);
            spnPriceCondition.setVisibility(View.GONE);
            layoutDisclosed.setVisibility(View.GONE);
            txtQtyLabel.setText(side == Order.BUY ? "Amount" : "Units");
            return;
        }
        int condition = selectedPriceCondition();
        boolean hasPrice = condition == Order.PRICE_CONDITION_LIMIT || condition == Order.PRICE_CONDITION_STOPLOSS;
        boolean hasTrigger = condition == Order.PRICE_CONDITION_STOPLOSS || condition == Order.PRICE_CONDITION_STOPLOSS_MARKET;
        layoutPrice.setVisibility(hasPrice ? View.VISIBLE : View.GONE);
        layoutTrigger.setVisibility(hasTrigger ? View.VISIBLE : View.GONE);
        txtPriceLabel.setText(condition == Order.PRICE_CONDITION_STOPLOSS
                ? LocaleMsgs.str[LocaleMsgs.LIMIT_PRICE] : LocaleMsgs.str[LocaleMsgs.PRICE]);
        layoutDisclosed.setVisibility(Config.VENUE_DISCLISEDQTY_ENABLED[instrument.venueIndex] ? View.VISIBLE : View.GONE);
    }

    /**
     * A modification shows the order as placed; a square off its quantity; a new order the tapped
     * depth price or else the last price.
     */
    private void fillValues(Intent intent) {
        if (modifyOrder || squareOff) {
            edtQty.setText(String.valueOf(sizeInQty ? order.getQty() : order.getLots()));
        }
        if (ocoOrder) {
            if (modifyOco) {
                setText(edtQty, extraText(intent, "leg1qty"));
                setText(edtTarget, extraText(intent, "leg1price"));
                setText(edtStopLoss, extraText(intent, "leg2price"));
                setText(edtTrigger, extraText(intent, "montrat"));
            } else {
                // From the portfolio: the open position, made positive. It is counted in lots
                // where the venue trades in lots, as the lots field expects.
                String netQty = extraText(intent, "netqty");
                setText(edtQty, netQty != null ? netQty.replace("-", "") : null);
            }
        } else if (modifyOrder) {
            for (int i = 0; i < PRICE_CONDITION_VALUES.length; i++) {
                if (PRICE_CONDITION_VALUES[i] == order.priceCondition) {
                    spnPriceCondition.setSelection(i);
                }
            }
            if (order.timeCondition >= 0 && order.timeCondition < spnValidity.getCount()) {
                spnValidity.setSelection(order.timeCondition);
            }
            setText(edtPrice, intent.hasExtra("leg1price") ? String.valueOf(intent.getExtras().get("leg1price")) : order.price);
            setText(edtTrigger, order.triggerPrice);
            if (order.getDisclosedQty() > 0) {
                edtDisclosed.setText(sizeInQty ? order.getStringDisclosedQty() : order.getStringDisclosedLots());
            }
        } else if (intent.getExtras() != null && intent.getExtras().get("order_price") != null) {
            setText(edtPrice, String.valueOf(intent.getExtras().get("order_price")));
        } else if (instrument.getLtp() != null) {
            edtPrice.setText(instrument.getLtp().stringValue(instrument.getLtpDecimalPositions()));
        }
        showPriceFields();
    }

    private static String extraText(Intent intent, String key) {
        Object value = intent.getExtras() != null ? intent.getExtras().get(key) : null;
        return value != null ? String.valueOf(value) : null;
    }

    private static void setText(EditText field, String value) {
        if (value != null && !value.trim().isEmpty()) {
            field.setText(value.trim());
        }
    }

    private void setSide(int side) {
        this.side = side;
        rdoGrpBuySell.check(side == Order.SELL ? R.id.of_rdoSell : R.id.of_rdoBuy);
        updateOrderButton();
    }

    private void updateOrderButton() {
        String word = side == Order.SELL ? LocaleMsgs.str[LocaleMsgs.SELL] : LocaleMsgs.str[LocaleMsgs.BUY];
        btnOrder.setText(word);
        btnOrder.setBackgroundColor(getResources().getColor(side == Order.SELL ? R.color.textRed : R.color.accentColor));
        String title = modifyOco ? "Modify OCO Order" : ocoOrder ? "OCO Order"
                : modifyOrder ? "Modify Order" : squareOff ? "Square Off" : word + " Order";
        ((TextView) findViewById(R.id.title_text)).setText(title);
        if (instrument.isMF()) {
            showPriceFields();
        }
    }

    private void pickGtdDate() {
        Calendar shown = gtdDate != null ? gtdDate : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                gtdDate = Calendar.getInstance();
                gtdDate.set(year, month, dayOfMonth, 0, 0, 0);
                txtGtdDate.setText(String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    /**
     * Checks the fields; on the first failure shows its message, focuses the field and returns
     * false.
     */
    boolean validateFields() {
        if (instrument.isMF()) {
            return validateNumber(edtQty, side == Order.BUY ? "amount" : "units", true);
        }
        if (!validateNumber(edtQty, sizeInQty ? "quantity" : "lots", false)) {
            return false;
        }
        int condition = selectedPriceCondition();
        if (layoutPrice.getVisibility() == View.VISIBLE && !validatePrice(edtPrice, "price")) {
            return false;
        }
        // An OCO stop-loss leg may go without a trigger.
        boolean triggerOptional = ocoOrder && edtTrigger.getText().toString().trim().isEmpty();
        if (layoutTrigger.getVisibility() == View.VISIBLE && !triggerOptional && !validatePrice(edtTrigger, "trigger price")) {
            return false;
        }
        // A stop-loss buy triggers when the price rises to the trigger, so its limit may not be
        // below it; a sell the other way round.
        if (condition == Order.PRICE_CONDITION_STOPLOSS) {
            double price = Double.parseDouble(edtPrice.getText().toString());
            double trigger = Double.parseDouble(edtTrigger.getText().toString());
            if ((side == Order.BUY && trigger > price) || (side == Order.SELL && trigger < price)) {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, side == Order.BUY
                        ? "Trigger price should not be more than the price."
                        : "Trigger price should not be less than the price.");
                edtTrigger.requestFocus();
                return false;
            }
        }
        if (layoutLegs.getVisibility() == View.VISIBLE && !validateLegs()) {
            return false;
        }
        if (layoutDisclosed.getVisibility() == View.VISIBLE && edtDisclosed.getText().length() > 0) {
            int qty = Integer.parseInt(edtQty.getText().toString());
            int disclosed = Integer.parseInt(edtDisclosed.getText().toString());
            if (disclosed > 0) {
                if (disclosed > qty) {
                    MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[LocaleMsgs.DISCLOSED_QTY_GREATER]);
                    edtDisclosed.requestFocus();
                    return false;
                }
                if (disclosed * 10 < qty) {
                    MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[LocaleMsgs.DISC_QTY_10]);
                    edtDisclosed.requestFocus();
                    return false;
                }
            }
        }
        if (layoutGtd.getVisibility() == View.VISIBLE) {
            if (gtdDate == null) {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Select the good till date.");
                return false;
            }
            Calendar limit = Calendar.getInstance();
            limit.add(Calendar.DAY_OF_YEAR, GTD_MAX_DAYS);
            if (gtdDate.after(limit)) {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[LocaleMsgs.SELECT_GTD_DATE]);
                return false;
            }
        }
        return true;
    }

    /**
     * Exit prices of a bracket or OCO order: a buy's target lies above its entry (or, OCO, its
     * stop loss) and its stop loss below; a sell the other way round. An OCO stop-loss leg
     * triggers at or before its price.
     */
    private boolean validateLegs() {
        if (!validatePrice(edtTarget, "target price") || !validatePrice(edtStopLoss, "stop loss price")) {
            return false;
        }
        double target = Double.parseDouble(edtTarget.getText().toString().trim());
        double stopLoss = Double.parseDouble(edtStopLoss.getText().toString().trim());
        boolean buy = side == Order.BUY;
        // An OCO leg exits the position, so a sell OCO has its target above and a buy OCO below.
        boolean targetAbove = ocoOrder ? !buy : buy;
        boolean valid = targetAbove ? target > stopLoss : target < stopLoss;
        if (!ocoOrder && layoutPrice.getVisibility() == View.VISIBLE) {
            double entry = Double.parseDouble(edtPrice.getText().toString().trim());
            valid = valid && (targetAbove ? target > entry && stopLoss < entry : target < entry && stopLoss > entry);
        }
        if (!valid) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, targetAbove
                    ? "Target price should be above and stop loss price below the price."
                    : "Target price should be below and stop loss price above the price.");
            edtTarget.requestFocus();
            return false;
        }
        if (ocoOrder && edtTrigger.getText().length() > 0) {
            double trigger = Double.parseDouble(edtTrigger.getText().toString().trim());
            if (targetAbove ? trigger < stopLoss : trigger > stopLoss) {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, targetAbove
                        ? "Trigger price should not be less than the stop loss price."
                        : "Trigger price should not be more than the stop loss price.");
                edtTrigger.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * A whole number (or, allowDecimal, any number) above zero.
     */
    private boolean validateNumber(EditText field, String fieldName, boolean allowDecimal) {
        String value = field.getText().toString().trim();
        if (value.isEmpty()) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Enter " + fieldName + ".");
            field.requestFocus();
            return false;
        }
        try {
            double number = allowDecimal ? Double.parseDouble(value) : Integer.parseInt(value);
            if (number <= 0) {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[LocaleMsgs.ENTER_VALUE_GREATER] + fieldName + ".");
                field.requestFocus();
                return false;
            }
        } catch (NumberFormatException e) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, getString(R.string.alert_validPriceMsg));
            field.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * A price above zero in steps of the instrument's tick size (0.05 when the tick is not known).
     */
    private boolean validatePrice(EditText field, String fieldName) {
        if (!validateNumber(field, fieldName, true)) {
            return false;
        }
        double tick = instrument.getTickSize() > 0 ? instrument.getTickSize() : 0.05;
        double value = Double.parseDouble(field.getText().toString().trim());
        // Compared in 1/10000 units so 0.15 / 0.05 is not thrown off by binary rounding.
        long valueUnits = Math.round(value * 10000);
        long tickUnits = Math.round(tick * 10000);
        if (tickUnits > 0 && valueUnits % tickUnits != 0) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Enter a value which is a multiple of "
                    + new java.math.BigDecimal(String.valueOf(tick)).stripTrailingZeros().toPlainString()
                    + " for " + fieldName + ".");
            field.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Validates, asks once more for an illiquid or trade-to-trade scrip, then confirms.
     */
    private void placeOrder() {
        if (!validateFields()) {
            return;
        }
        if (!instrument.isMF() && (isIlliquid || isTradeToTrade)) {
            String what = isIlliquid && isTradeToTrade ? "illiquid and in the trade to trade segment"
                    : isIlliquid ? "illiquid" : "in the trade to trade segment";
            MessageHandler.showMessageIlliquidT2T(MessageHandler.Illiquid_T2T_CONFIRMATION,
                    instrument.symbol + " is " + what + ". Do you want to continue?",
                    new MessageHandler.InterfaceIlliquidT2T() {
                        @Override
                        public void clickedPositiveButton() {
                            confirmOrder();
                        }

                        @Override
                        public void clickedNegativeButton() {
                        }
                    });
            return;
        }
        confirmOrder();
    }

    /**
     * Writes the input into the active order (fields as the OMS new, modify and spread senders
     * read them) and opens ConfirmOrder.
     */
    private void confirmOrder() {
        order.type = side;
        if (!modifyOrder) {
            order.action = Order.ACTION_NEW_ORDER;
        }
        String product = (String) spnProduct.getSelectedItem();
        order.productType = order.getProductTypeValue(product);
        order.setTradingSession(0);
        Intent intent = new Intent().setClass(this, ConfirmOrder.class);
        intent.putExtra("convert", false);

        if (instrument.isMF()) {
            double value = Double.parseDouble(edtQty.getText().toString().trim());
            order.priceCondition = Order.PRICE_CONDITION_MARKET;
            order.timeCondition = 0;
            order.triggerPrice = "0";
            if (side == Order.BUY) {
                order.price = edtQty.getText().toString().trim();
                order.setDoubleqty(0);
                if (instrument.purchaseType == 0) {
                    instrument.purchaseType = 1;
                }
            } else {
                order.price = "0";
                order.setDoubleqty(value);
            }
            intent.putExtra("amc", instrument.amcCode);
            intent.putExtra("category", instrument.category);
        } else {
            order.priceCondition = selectedPriceCondition();
            int size = Integer.parseInt(edtQty.getText().toString().trim());
            if (sizeInQty) {
                order.setQty(size);
            } else {
                order.setLots(size);
            }
            int disclosed = edtDisclosed.getText().length() > 0 && layoutDisclosed.getVisibility() == View.VISIBLE
                    ? Integer.parseInt(edtDisclosed.getText().toString()) : 0;
            if (sizeInQty) {
                order.setDisclosedQty(disclosed);
            } else {
                order.setDisclosedLots(disclosed);
            }
            order.price = layoutPrice.getVisibility() == View.VISIBLE ? edtPrice.getText().toString().trim() : "0";
            order.triggerPrice = layoutTrigger.getVisibility() == View.VISIBLE ? edtTrigger.getText().toString().trim() : "0";
            if (ocoOrder && order.triggerPrice.isEmpty()) {
                order.triggerPrice = null;
            }
            order.timeCondition = spnValidity.getSelectedItemPosition();
            order.goodTilldate = layoutGtd.getVisibility() == View.VISIBLE ? gtdAsString(gtdDate) : null;
            intent.putExtra("timecondition", (String) spnValidity.getSelectedItem());
            if (ocoOrder) {
                String qty = edtQty.getText().toString().trim();
                order.action = modifyOco ? Order.ACTION_MODIFY_OCO_ORDER : Order.ACTION_OCO_ORDER;
                order.subType = "39";
                // The OCO confirmation reads 1 as Day and any other code as GTD; the OCO senders
                // send DAY and add the date when there is one.
                order.timeCondition = layoutGtd.getVisibility() == View.VISIBLE ? 3 : 1;
                order.priceCondition = Order.PRICE_CONDITION_LIMIT;
                order.price = "0";
                Order.createSmartOrderLegs(order, side, edtTarget.getText().toString().trim(),
                        edtStopLoss.getText().toString().trim(), Order.PRICE_CONDITION_LIMIT, true, qty, qty,
                        "Limit", "StopLoss");
                if (getIntent().hasExtra("coverat")) {
                    intent.putExtra("coverat", getIntent().getExtras().get("coverat").toString());
                }
            } else if (isBracketOrder()) {
                if (!modifyOrder) {
                    order.action = Order.ACTION_SMART_ORDER_NEW;
                }
                // The sub type of a smart order's legs, which the bracket senders also put in 253.
                order.subType = "37";
                Order.createSmartOrderLegs(order, side, edtTarget.getText().toString().trim(),
                        edtStopLoss.getText().toString().trim(), order.priceCondition, false, "", "", "", "");
            }
            if (instrument.isSpread()) {
                intent.putExtra("isSpread", 1);
                intent.putExtra("con_date_1", instrument.contractDate);
                intent.putExtra("con_date_2", instrument.contractDate2);
            }
        }
        Workspace.setActiveOrder(order);
        startActivityForResult(intent, 0);
    }

    /**
     * The good till date as ConfirmOrder reads it back (dd-MM-yyyy-hh-mm-ss): day-month-year-0-0-0.
     */
    private static String gtdAsString(Calendar date) {
        return String.format(Locale.US, "%02d-%02d-%04d-0-0-0", date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from ConfirmOrder means the order went out: this screen closes too.
        if (resultCode == 2) {
            finish();
        }
    }

    /**
     * Lot size and tick size of a derivative, fetched when the instrument came without them;
     * nulls when the fetch failed.
     */
    public void handleLotSizeFetchResult(final String lotSize, final Integer tickSize) {
        if (lotSize == null) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[LocaleMsgs.REQ_FAILED]);
            return;
        }
        try {
            instrument.lotSize = Integer.parseInt(lotSize.trim());
        } catch (NumberFormatException e) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[LocaleMsgs.REQ_FAILED]);
            return;
        }
        // The feed sends the tick as a whole number of the price's last decimal place, as it
        // sends prices (Decimal with the instrument's decimal positions): 5 with 2 places is 0.05.
        if (tickSize != null && tickSize > 0) {
            instrument.setTickSize(tickSize / Math.pow(10, instrument.getLtpDecimalPositions()));
        }
    }

    /**
     * The demat account for a MF order: each row is one account (DPID, DPCLIENTCODE, DPCODE, MOH);
     * the first is used.
     */
    public void handleMfUserDetails(ArrayList rows) {
        if (rows == null || rows.size() == 0) {
            return;
        }
        Hashtable account = (Hashtable) rows.elementAt(0);
        instrument.dpId = (String) account.get("DPID");
        instrument.dpClientCode = (String) account.get("DPCLIENTCODE");
        instrument.dpCode = (String) account.get("DPCODE");
        instrument.modeHold = (String) account.get("MOH");
    }

    /**
     * Security details of the instrument: MISC8 "Y" marks an illiquid scrip and TRADETOTRADE "1"
     * a trade-to-trade one, as the security info screen reads them. An instrument that came without
     * series (a research card's) takes it from here, and one without a quote subscribes to its feed.
     */
    public void handleSecurityData(ArrayList rows) {
        if (rows == null || rows.size() == 0) {
            return;
        }
        Hashtable data = (Hashtable) rows.elementAt(0);
        isIlliquid = "Y".equalsIgnoreCase((String) data.get("MISC8"));
        isTradeToTrade = "1".equals(data.get("TRADETOTRADE"));
        if ((instrument.series == null || instrument.series.isEmpty()) && data.get("SERIES") != null) {
            instrument.series = (String) data.get("SERIES");
        }
        if (instrument.getLtp() == null && !quoteSubscribed && !isFinishing()) {
            quoteSubscribed = true;
            instrument.addStateChangeListener(this);
            MDSMessageController.getInstance().sendSubscribeMessage(instrument);
        }
    }

    /** The subscribed quote: the last price shown, and the price field filled while still empty. */
    @Override
    public void onInstrumentStateChange(Instrument changed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Decimal ltp = instrument.getLtp();
                if (ltp == null || isFinishing()) {
                    return;
                }
                showInstrument();
                if (edtPrice.getText().length() == 0) {
                    edtPrice.setText(ltp.stringValue(instrument.getLtpDecimalPositions()));
                }
            }
        });
    }

    @Override
    public void handleMessageInfo(String info) {
        MessageHandler.showMessage(MessageHandler.DIALOG_OK, info);
    }

    @Override
    public void handleMessageError(String message) {
        MessageHandler.showMessage(MessageHandler.TOAST_MSG, message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageHandler.bindDisplayContext(this);
    }

    @Override
    protected void onDestroy() {
        MessageHandler.destroyPopup();
        MDSMessageController.getInstance().setOrderForm(null);
        if (quoteSubscribed) {
            instrument.removeStateChangeListener(this);
            MDSMessageController.getInstance().sendUnSubscribeMessage(instrument);
        }
        super.onDestroy();
    }
}
