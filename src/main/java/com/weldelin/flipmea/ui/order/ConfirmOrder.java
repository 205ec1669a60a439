/*
 * Shows a read-only summary of the order held by Workspace, lets the user confirm it, sends it
 * through the shared OMSMessageController, and reacts to the callbacks that come back. onCreate
 * binds the views. setValuesToView then fills, hides and relabels rows from the order's
 * instrument, action and type, and onCreate afterwards applies the spread extras from the intent.
 * sendOrder picks a controller call from order.action, isSpread and the online flag. The public
 * handle* methods dismiss the progress dialog and show the outcome through MessageHandler. When a
 * venue's market status requires it, handleMarketStatusSwitchCondition can flip the order's online
 * flag and a global per-venue flag in Config, then send again.
 */
package com.weldelin.flipmea.ui.order;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SmartOrder;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.login.LoginDialog;

import conf.Config;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Each controller call gets this activity as ConfirmOrder.this, and the public handle* methods are
 * where results come back. handleMessageError and handleMessageInfo are the overrides that come
 * from MessageSource.
 */
public class ConfirmOrder extends FlipMeActivity implements MessageSource {
    /**
     * Active order taken from Workspace in onCreate and used by every later step. setValuesToView
     * changes it in place: the instrument fields for MF orders, and productType and priceCondition
     * for square-off. switchOrderType changes its online flag. When it is null the screen shows a
     * toast and finishes.
     */
    Order order;
    TextView txtSecurity;
    TextView txtVenue;
    TextView txtPrice;
    TextView txtPriceCondition;
    TextView txtQty;
    TextView txtProduct;
    TextView txtSeries;
    TextView txtContract;
    TextView txtOrderType;
    TextView txtTimeCondition;
    TextView txtLeg2;
    TextView txtLeg2_priceDiff;
    TextView txtLeg2_moniterpriceDiff;
    TextView txtLeg3;

    TextView txtTriggerPrice;
    TextView Stoploselegtprice;

    TextView txtDiscLot;
    TextView txtLots;
    TextView txtDiscQty;
    TextView txtDays;
    TextView txtMonth;
    TextView txtPeriodicity;
    TextView txtFrequency;
    TextView category;
    TextView amccode;
    TextView btnBuySell;
    Button btnConfirm;
    Button btnCancel;
    Button btnBack;
    /**
     * txtLeg2Val_minprof holds the second OCO leg text, shown in the layouMinprofitleg row.
     */
    TextView modhold, purchasetype, txtLeg2Val_minprof;

    /**
     * Created by each sendOrder call and made non-cancelable, so only the result handlers,
     * dismissProgress and onDestroy close it. Each of them checks for null because it stays null
     * until the first send.
     */
    ProgressDialog progressDialog;
    OMSMessageController omsMessageController;
    LinearLayout layoutSeries;
    LinearLayout layoutTriggerPrice;
    LinearLayout layouMinprofitleg;
    LinearLayout layoutDiscLot;
    LinearLayout layoutDiscQty;
    LinearLayout layoutLots;
    LinearLayout layoutLeg2;
    LinearLayout layoutLeg3;
    LinearLayout layoutDays;
    LinearLayout layoutMonth;
    LinearLayout layoutPerdcity;
    LinearLayout layoutFrequency;
    LinearLayout layoutBuySell;
    LinearLayout layoutcat;
    LinearLayout layoutamc;
    LinearLayout layoutmod;
    LinearLayout layoutpurchase;
    LinearLayout layoutprice;
    LinearLayout layoutqty;
    LinearLayout layoutTime;
    LinearLayout layoutContract;
    LinearLayout layoutThis;
    LinearLayout stpolostriggerlayout;
    LinearLayout llBuySpread;
    LinearLayout llSellSpread;
    LinearLayout layoutmoniter_Confirm;
    TextView tvBuyValSpread;
    TextView tvSellValSpread;
    String timecondition;

    /**
     * Result codes for the calling screen. In this class only OK is passed to setResult, including
     * after the GTD offline handlers that report a failure.
     */
    public static final int CANCEL = 0x0001;
    public static final int OK = 0x0002;
    public static final int MODIFY_OK = 0x0003;


    /**
     * Copied from the isInstaCash extra in onCreate. It is passed to sendOmsNewOrderMessage, and a
     * value of 1 makes handleMarketStatusSwitchCondition refuse the offline fallback.
     */
    private int instaCash = 0;
    /**
     * Copied from the isSpread extra in onCreate. A value of 1 shows the two spread date rows,
     * swaps the buy/sell label, and routes new, modify and cancel orders to the spread controller
     * calls. It is still 0 while setValuesToView runs, because onCreate reads the extra only after
     * that call.
     */
    private int isSpread = 0;

    /**
     * Passed as a string to the OCO new and modify calls. It stays "0" unless setValuesToView
     * finds a coverat extra for an OCO action, and then it becomes "1". Only whether the extra is
     * present matters, not its value.
     */
    private String coverat = "0";

    /**
     * Login dialog that onCreate opens when the user is not logged in. onBackPressed dismisses it
     * if it is still showing.
     */
    private LoginDialog dialog;

    @Override
    public void onResume() {
        super.onResume();
        MessageHandler.bindDisplayContext(this);

    }

    @Override
    protected void onDestroy() {
        // Closes both the progress dialog and MessageHandler's popup before the window goes away,
        // so neither stays attached to a destroyed activity.
        if (progressDialog != null)
            progressDialog.dismiss();
        MessageHandler.destroyPopup();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.orderconfirmation);

        // A shared singleton. Every send in sendOrder goes through this one instance.
        omsMessageController = OMSMessageController.getInstance();

        // Every view that setValuesToView touches must be bound here, because it is called right
        // after this block and dereferences them without null checks.
        llBuySpread = (LinearLayout) findViewById(R.id.llBuySpread);
        llSellSpread = (LinearLayout) findViewById(R.id.llSellSpread);
        tvBuyValSpread = (TextView) findViewById(R.id.tvBuyValSpread);
        tvSellValSpread = (TextView) findViewById(R.id.tvSellValSpread);
        Stoploselegtprice = (TextView) findViewById(R.id.Stoploselegprice);
        stpolostriggerlayout = (LinearLayout) findViewById(R.id.stpolostriggerlayout);
        txtSecurity = (TextView) findViewById(R.id.txtSecurityDetails_Confirm);
        txtLeg2_priceDiff = (TextView) findViewById(R.id.txtLeg2_priceDiff);
        txtVenue = (TextView) findViewById(R.id.txtVenue_Confirm);
        txtPriceCondition = (TextView) findViewById(R.id.txtPriceCondition_Confirm);
        txtPrice = (TextView) findViewById(R.id.txtPriceVal_confirm);
        txtQty = (TextView) findViewById(R.id.txtQtyVal_Confirm);
        txtProduct = (TextView) findViewById(R.id.txtProductVal_Confirm);
        txtSeries = (TextView) findViewById(R.id.txtSeriesVal_Confirm);
        txtContract = (TextView) findViewById(R.id.txtContractVal_Confirm);
        txtTimeCondition = (TextView) findViewById(R.id.txtTimeConditionVal_confirm);
        txtOrderType = (TextView) findViewById(R.id.txtOrderType_Confirm);
        txtLeg2 = (TextView) findViewById(R.id.txtLeg2Val_priceDiff);
        layoutmoniter_Confirm = (LinearLayout) findViewById(R.id.layoutmoniter_Confirm);
        txtLeg2_moniterpriceDiff = (TextView) findViewById(R.id.txtLeg2Valmoniter_priceDiff);
        txtLeg3 = (TextView) findViewById(R.id.txtLeg3Val_priceDiff);
        btnBuySell = (TextView) findViewById(R.id.btnBuySell_Confirm);
        btnConfirm = (Button) findViewById(R.id.btnConfirm_Confirm);
        btnCancel = (Button) findViewById(R.id.btnCancel_Confirm);
        btnBack = (Button) findViewById(R.id.btnBack_Confirm);
        layoutLeg2 = (LinearLayout) findViewById(R.id.layoutleg2_Confirm);
        layoutLeg3 = (LinearLayout) findViewById(R.id.layoutleg3_Confirm);
        layoutTriggerPrice = (LinearLayout) findViewById(R.id.layoutTriggerPrice_Confirm);
        layoutDiscQty = (LinearLayout) findViewById(R.id.layoutDiscQty_Confirm);
        layoutDiscLot = (LinearLayout) findViewById(R.id.layoutDiscLot_Confirm);
        layoutLots = (LinearLayout) findViewById(R.id.layoutLot_Confirm);
        layoutThis = (LinearLayout) findViewById(R.id.layoutConfirmOrder);
        txtTriggerPrice = (TextView) findViewById(R.id.txtTriggerPriceVal_Confirm);
        txtDiscQty = (TextView) findViewById(R.id.txtDiscQtyVal_Confirm);
        txtDiscLot = (TextView) findViewById(R.id.txtDiscLotVal_Confirm);
        txtLots = (TextView) findViewById(R.id.txtLotVal_Confirm);
        layoutSeries = (LinearLayout) findViewById(R.id.layoutSeries_Confirm);

        category = (TextView) findViewById(R.id.txtcategoryVal_confirm);
        amccode = (TextView) findViewById(R.id.txtamcVal_confirm);
        modhold = (TextView) findViewById(R.id.txtmodholdVal_confirm);
        purchasetype = (TextView) findViewById(R.id.txtpurtypeVal_confirm);

        layoutamc = (LinearLayout) findViewById(R.id.amclayout);
        layoutcat = (LinearLayout) findViewById(R.id.catlayout);
        layoutmod = (LinearLayout) findViewById(R.id.modlayout);
        layoutpurchase = (LinearLayout) findViewById(R.id.pur_type_layout);
        layoutprice = (LinearLayout) findViewById(R.id.txtPrice_layout);
        layoutqty = (LinearLayout) findViewById(R.id.txtqty_layout);
        layoutTime = (LinearLayout) findViewById(R.id.timeCondition_layout);
        layoutContract = (LinearLayout) findViewById(R.id.layoutContract_Confirm);
        layoutFrequency = (LinearLayout) findViewById(R.id.freqncy_layout);
        layoutPerdcity = (LinearLayout) findViewById(R.id.periodicity_layout);
        layoutDays = (LinearLayout) findViewById(R.id.days_layout);
        layoutMonth = (LinearLayout) findViewById(R.id.month_layout);
        txtFrequency = (TextView) findViewById(R.id.frequency);
        txtPeriodicity = (TextView) findViewById(R.id.periodicity);
        txtMonth = (TextView) findViewById(R.id.month);
        txtDays = (TextView) findViewById(R.id.days_date);
        stpolostriggerlayout = (LinearLayout) findViewById(R.id.stpolostriggerlayout);
        layouMinprofitleg = (LinearLayout) findViewById(R.id.layouMinprofitleg);
        txtLeg2Val_minprof = (TextView) findViewById(R.id.txtLeg2Val_minprof);
        timecondition = getIntent().getStringExtra("timecondition");
        // Hidden by default. Only the OCO and OCO-cancel branches of setValuesToView make it
        // visible again.
        layouMinprofitleg.setVisibility(View.GONE);

        // This order is the only source for both what the screen shows and what sendOrder sends.
        // setValuesToView handles a null value by finishing, and onCreate still has to stop before
        // the title code below.
        order = Workspace.getActiveOrder();
        // Fills the views before the listeners are attached, so the confirm button can only send
        // an order whose fields are already displayed and adjusted (for example the square-off
        // overrides).
        setValuesToView();
        setEventListeners();
        setTouchListener();
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Without an active order the screen is already finishing
        if (order == null)
            return;
        // The title follows order.action. New orders, OCO orders and the other actions not listed
        // fall through to the confirm_order string resource.
        TextView title = (TextView) findViewById(R.id.title_text);

        if (order.action == Order.ACTION_CANCEL_ORDER) {
            title.setText("Confirm Cancel Order");
        } else if (order.action == Order.ACTION_MODIFY_ORDER) {
            title.setText("Confirm Modify Order");
        } else if (order.action == Order.ACTION_MODIFY_OCO_ORDER) {
            title.setText("Confirm Modify Oco Order");
        } else if (order.action == Order.ACTION_SMART_ORDER_MODIFY) {
            title.setText("Confirm Modify Smart Order");
        } else {
            title.setText(R.string.confirm_order);
        }
        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            // The header back arrow finishes without calling setResult, so the caller gets
            // Android's default canceled result.
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        User user = User.getInstance();

        // The login dialog is opened on top of the summary. The rest of onCreate still runs, and
        // any failure while creating or showing the dialog is only printed.
        if (!user.loggedIn)
            try {
                dialog = new LoginDialog(ConfirmOrder.this, R.style.CustomDialogTheme);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }


        // 999 works as a sentinel, so a missing extra can be told apart from a 0 that was passed
        // on purpose. With no isSpread extra, getIntExtra returns 999, isSpread stays 0, and the
        // spread rows keep their layout visibility.
        if (getIntent().getExtras() != null) {
            if (getIntent().getIntExtra("isInstaCash", 999) != 999) {
                instaCash = getIntent().getIntExtra("isInstaCash", 0);
            }
            if (getIntent().getIntExtra("isSpread", 999) != 999) {
                isSpread = getIntent().getIntExtra("isSpread", 0);
                if (isSpread == 1) {
                    llBuySpread.setVisibility(View.VISIBLE);
                    llSellSpread.setVisibility(View.VISIBLE);
                    // Two contract dates from the caller. For a buy, con_date_1 goes in the buy
                    // row and con_date_2 in the sell row. For a sell they swap, so each row always
                    // shows the leg on that side.
                    tvBuyValSpread.setText(getIntent().getStringExtra("con_date_1"));
                    tvSellValSpread.setText(getIntent().getStringExtra("con_date_2"));
                    if (order.type == Order.SELL) {
                        tvBuyValSpread.setText(getIntent().getStringExtra("con_date_2"));
                        tvSellValSpread.setText(getIntent().getStringExtra("con_date_1"));
                    }

                } else {
                    llBuySpread.setVisibility(View.GONE);
                    llSellSpread.setVisibility(View.GONE);
                }
                // The label is set again here because setValuesToView ran while isSpread was still
                // 0. A spread buy gets str[77] in textRed and a spread sell gets str[76] in
                // accentColor, which is the reverse of the plain pairing set in setValuesToView.
                if (order.type == Order.BUY && isSpread == 1) {
                    btnBuySell.setText(LocaleMsgs.str[77]);
                    btnBuySell.setTextColor(getResources().getColor(R.color.textRed));
                }
                if (order.type == Order.SELL && isSpread == 1) {
                    btnBuySell.setText(LocaleMsgs.str[76]);
                    btnBuySell.setTextColor(getResources().getColor(R.color.accentColor));
                }
            }
        }
    }


    /**
     * Walks the order in a fixed sequence, and later steps can overwrite earlier ones. For
     * example, txtProduct is set in the MF branch and again from venueIndex, and the quantity text
     * is set in up to three places. The order of these blocks therefore decides what is finally
     * shown. A null order only shows a toast and finishes.
     */
    private void setValuesToView() {
        if (order != null) {

            // MF orders never show lots. A BUY hides the quantity row. Any other type shows the
            // quantity as a double and hides the price and purchase-type rows instead.
            if (order.instrument.isMF()) {
                Log.d("wwww", "" + (order.instrument.frequency + order.instrument.days + order.instrument.month + order.instrument.periodicity));
                layoutLots.setVisibility(View.GONE);
                Log.i("...order type .....", "  " + order.type);
                if (order.type == Order.BUY) {

                    layoutqty.setVisibility(View.GONE);
                } else {
                    layoutqty.setVisibility(View.VISIBLE);

                    layoutprice.setVisibility(View.GONE);
                    layoutpurchase.setVisibility(View.GONE);
                    txtQty.setText("" + order.getDoubleqty());
                }
                txtProduct.setText(order.getProductTypeAsString());


                txtLots.setVisibility(View.GONE);

                txtSeries.setText(order.instrument.series);

                // The amc and category texts come from the intent, not from the order. When the
                // convert extra is true, both rows are hidden but the values are still read.
                Intent intent = getIntent();
                amccode.setText(intent.getStringExtra("amc"));
                category.setText(intent.getStringExtra("category"));
                if (intent.getExtras().getBoolean("convert")) {
                    layoutcat.setVisibility(View.GONE);
                    layoutamc.setVisibility(View.GONE);
                }
                if (order.instrument.isMF()) {
                    layoutmod.setVisibility(View.GONE);
                } else {
                    modhold.setText(order.instrument.modeHold);
                }

                // purchaseType 1 and 2 only set a label. Type 3 also shows the schedule rows.
                // Frequency 2 is shown as Monthly, and frequency 3 adds the month row, where month
                // 1 or 2 picks the first two cycles and any other value the third. For example,
                // frequency 3 with month 2 shows "Feb-May-Aug-Nov". Other purchaseType values
                // leave the label as the layout has it.
                switch (order.instrument.purchaseType) {
                    case 1: {
                        purchasetype.setText("FRESH");

                    }
                    break;
                    case 2: {
                        purchasetype.setText("ADDITIONAL");
                    }
                    break;
                    case 3: {
                        purchasetype.setText("SIP");
                        layoutFrequency.setVisibility(View.VISIBLE);
                        layoutPerdcity.setVisibility(View.VISIBLE);
                        layoutDays.setVisibility(View.VISIBLE);

                        txtPeriodicity.setText(order.instrument.periodicity + "");

                        if (order.instrument.frequency == 2) {

                            txtFrequency.setText("Monthly");
                        } else if (order.instrument.frequency == 3) {
                            layoutMonth.setVisibility(View.VISIBLE);
                            txtFrequency.setText("Quarterly");

                            if (order.instrument.month == 1) {
                                txtMonth.setText("Jan-Apr-Jul-Oct");

                            } else if (order.instrument.month == 2) {
                                txtMonth.setText("Feb-May-Aug-Nov");
                            } else {
                                txtMonth.setText("Mar-Jun-Sep-Dec");
                            }
                        }
                        txtDays.setText(order.instrument.days + "");
                    }
                    break;
                }

                // For modify and cancel, the amc and category rows are hidden and the time
                // condition is shown. For every other action, the intent's amc and category are
                // written onto order.instrument, the object that sendOrder later hands to the
                // controller.
                if (order.action == Order.ACTION_MODIFY_ORDER || order.action == Order.ACTION_CANCEL_ORDER) {
                    layoutcat.setVisibility(View.GONE);
                    layoutamc.setVisibility(View.GONE);
                    txtTimeCondition.setText(order.getTimeConditionAsString());

                } else {
                    order.instrument.amcCode = intent.getStringExtra("amc");
                    order.instrument.category = intent.getStringExtra("category");
                }
                // Every MF order leaves this branch with depositorySettlement set to "Y" before it
                // can be sent.
                order.instrument.depositorySettlement = "Y";
            } else {

                // The two non-MF branches set the same rows. The only difference is that a new
                // smart order on the venue name compared here also hides the series row.
                if (order.action == Order.ACTION_SMART_ORDER_NEW) {
                    if (order.instrument.getVenueName().equalsIgnoreCase("BSE")) {
                        layoutSeries.setVisibility(View.GONE);
                    }
                    layoutLots.setVisibility(View.VISIBLE);
                    layoutprice.setVisibility(View.VISIBLE);
                    layoutamc.setVisibility(View.GONE);
                    layoutcat.setVisibility(View.GONE);
                    layoutmod.setVisibility(View.GONE);
                    layoutpurchase.setVisibility(View.GONE);
                    layoutqty.setVisibility(View.VISIBLE);
                } else {

                    layoutLots.setVisibility(View.VISIBLE);
                    layoutprice.setVisibility(View.VISIBLE);
                    layoutamc.setVisibility(View.GONE);
                    layoutcat.setVisibility(View.GONE);
                    layoutmod.setVisibility(View.GONE);
                    layoutpurchase.setVisibility(View.GONE);
                    layoutqty.setVisibility(View.VISIBLE);

                }

            }

            // Only these five actions set txtOrderType. OCO and smart modify or cancel actions
            // keep whatever the layout shows.
            if (order.action == Order.ACTION_NEW_ORDER) {
                txtOrderType.setText(LocaleMsgs.str[248]);
            } else if (order.action == Order.ACTION_MODIFY_ORDER) {
                txtOrderType.setText(LocaleMsgs.str[249]);
            } else if (order.action == Order.ACTION_CANCEL_ORDER) {
                txtOrderType.setText(LocaleMsgs.str[250]);
            } else if (order.action == Order.ACTION_SMART_ORDER_NEW) {
                txtOrderType.setText(LocaleMsgs.str[251]);
            } else if (order.action == Order.SMARTORDER_SQUAREOFF_ORDER) {
                txtOrderType.setText(LocaleMsgs.str[252]);
            }

            // The isSpread checks here always see 0, because onCreate reads the extra later and
            // then applies the spread labels itself. A SELL of an MF instrument uses its own
            // label, str[310], and every SELL label is drawn in textRed.
            if (order.type == Order.BUY) {
                btnBuySell.setText(LocaleMsgs.str[76]);
                btnBuySell.setTextColor(getResources().getColor(R.color.accentColor));
                if (isSpread == 1) {
                    btnBuySell.setText(LocaleMsgs.str[77]);
                }
            } else if (order.type == Order.SELL) {
                if (order.instrument.isMF()) {
                    btnBuySell.setText(LocaleMsgs.str[310]);
                } else {
                    btnBuySell.setText(LocaleMsgs.str[77]);
                    if (isSpread == 1) {
                        btnBuySell.setText(LocaleMsgs.str[76]);
                    }
                }
                btnBuySell.setTextColor(getResources().getColor(R.color.textRed));
            }

            txtSecurity.setText(order.instrument.symbol);
            txtVenue.setText(order.instrument.getVenueName());
            // The price condition row is hidden for the one venue name compared here. For any
            // other venue it shows the condition text followed by str[118].
            if (!order.instrument.getVenueName().equalsIgnoreCase("NSEMF"))
                txtPriceCondition.setText(order.getPriceConditionAsString() + LocaleMsgs.str[118]);
            else
                txtPriceCondition.setVisibility(View.GONE);


            // The price is shown only for limit and stop-loss orders with a non-blank price. Other
            // price conditions keep the layout text. "0.####" keeps at most four decimals and
            // drops trailing zeros, so "125.50" shows as 125.5 and "10.123456" as 10.1235.
            if ((order.priceCondition == Order.PRICE_CONDITION_LIMIT || order.priceCondition == Order.PRICE_CONDITION_STOPLOSS) && order.price != null && !order.price.trim().isEmpty()) {
                NumberFormat formatter = new DecimalFormat("0.####");
                txtPrice.setText(formatter.format(Double.parseDouble(order.price)));
            }
            if (order.action == Order.ACTION_SMART_ORDER_NEW || order.action == Order.ACTION_SMART_ORDER_CANCEL || order.action == Order.ACTION_SMART_ORDER_MODIFY || order.action == Order.ACTION_OCO_ORDER || order.action == Order.ACTION_MODIFY_OCO_ORDER) {
                // Both OCO actions read exactly two legs, at index 0 and index 1 of the active
                // smart order list, so the list must hold at least two entries.
                if (order.action == Order.ACTION_OCO_ORDER || order.action == Order.ACTION_MODIFY_OCO_ORDER) // Max Profit
                {

                    List<SmartOrder> smOrdr = Workspace.getActiveSmartOrder();

                    txtLeg2_priceDiff.setText("Maximum Profit");
                    layouMinprofitleg.setVisibility(View.VISIBLE);
                    layoutTriggerPrice.setVisibility(View.GONE);
                    layoutLeg3.setVisibility(View.GONE);
                    layoutprice.setVisibility(View.GONE);
                    SmartOrder smOrdr1 = smOrdr.get(0);
                    String txt1 = "";
                    // buySell 2 makes the leg a Sell, and any other value a Buy. priceType 1 shows
                    // the price as it is, and any other type appends "% of Exec Price". For
                    // example, a leg with buySell 2, quantiity 50, price 12.5 and priceType 2
                    // shows "Sell 50Qty @  Price 12.5 % of Exec Price".
                    if (smOrdr1.buySell == 2)
                        txt1 = "Sell " + smOrdr1.quantiity + "Qty @  Price ";
                    else
                        txt1 = "Buy " + smOrdr1.quantiity + "Qty @  Price  ";
                    txt1 = txt1 + smOrdr1.getPrice();

                    if (smOrdr1.priceType == 1) {
                        txt1 = txt1 + " ";
                    } else {
                        txt1 = txt1 + " % of Exec Price";
                    }

                    SmartOrder smOrdr2 = smOrdr.get(1);
                    String txt2 = "";
                    if (smOrdr2.buySell == 2)
                        txt2 = "Sell " + smOrdr2.quantiity + "Qty @  Price ";
                    else
                        txt2 = "Buy " + smOrdr2.quantiity + "Qty @  Price ";

                    txt2 = txt2 + smOrdr2.getPrice();
                    if (smOrdr2.priceType == 1) {
                        txt2 = txt2 + " ";
                    } else {
                        txt2 = txt2 + " % of Exec Price";
                    }

                    // OCO legs carry their own quantities and prices, so the single-order trigger,
                    // quantity and price rows are hidden.
                    stpolostriggerlayout.setVisibility(View.GONE);
                    layoutqty.setVisibility(View.GONE);
                    txtLeg2.setText(txt1);
                    txtLeg2Val_minprof.setText(txt2);
                    // Only the presence of the extra is checked, and coverat then travels with the
                    // OCO send in sendOrder.
                    if (getIntent().hasExtra("coverat")) {
                        coverat = "1";
                    }
                    // A non-empty trigger price is shown in the monitor row, formatted the same
                    // way as the price. It must parse as a double.
                    if (order.triggerPrice != null && !order.triggerPrice.isEmpty()) {
                        layoutmoniter_Confirm.setVisibility(View.VISIBLE);
                        NumberFormat formatter = new DecimalFormat("0.####");
                        txtLeg2_moniterpriceDiff.setText(formatter.format(Double.parseDouble(order.triggerPrice)));
                    }
                    // The time condition is shown from the raw code here: 1 shows Day and every
                    // other value shows GTD. The later getTimeConditionAsString step skips OCO
                    // actions, so this text stays.
                    txtTimeCondition.setText(order.timeCondition == 1 ? "Day" : "GTD");
                } else {
                    // The smart order branch reads three entries. Entry 0 sets the direction,
                    // while entries 1 and 2 supply the offsets from their price field rather than
                    // from getPrice().
                    List<SmartOrder> smOrdr = Workspace.getActiveSmartOrder();
                    String txt1 = "";
                    String txt2 = "";
                    // When entry 0 has buySell 1, both follow-up legs are Sells, with the first
                    // above the execution price and the second below it. Otherwise both are Buys
                    // with the signs reversed. For example, buySell 1 with entry 1 at price 5 and
                    // priceType 1 gives "Sell @ Exec Price + (5 )".
                    if (smOrdr.get(0).buySell == 1) {
                        txt1 = "Sell @ Exec Price + (";
                        txt2 = "Sell @ Exec Price - (";
                    } else {
                        txt1 = "Buy @ Exec Price - (";
                        txt2 = "Buy @ Exec Price + (";
                    }
                    SmartOrder smOrdr1 = smOrdr.get(1);
                    txt1 = txt1 + smOrdr1.price;

                    if (smOrdr1.priceType == 1) {
                        txt1 = txt1 + " )";
                    } else {
                        txt1 = txt1 + " % of Exec Price)";
                    }

                    SmartOrder smOrdr2 = smOrdr.get(2);
                    txt2 = txt2 + smOrdr2.price;
                    if (smOrdr2.priceType == 1) {
                        txt2 = txt2 + " )";
                    } else {
                        txt2 = txt2 + " % of Exec Price)";
                    }

                    txtLeg2.setText(txt1);
                    txtLeg3.setText(txt2);
                }

            } else if (order.action == Order.ACTION_CANCEL_OCO_ORDER) {
                // Cancelling an OCO shows the same two leg texts as the OCO branch above, built
                // from entries 0 and 1 the same way, but without the coverat or trigger handling.
                layouMinprofitleg.setVisibility(View.VISIBLE);
                layoutLeg3.setVisibility(View.GONE);
                txtLeg2_priceDiff.setText("Maximum Profit");
                layoutprice.setVisibility(View.GONE);
                layoutTriggerPrice.setVisibility(View.GONE);

                List<SmartOrder> smOrdr = Workspace.getActiveSmartOrder();
                SmartOrder smOrdr1 = smOrdr.get(0);
                String txt1 = "";
                if (smOrdr1.buySell == 2)
                    txt1 = "Sell " + smOrdr1.quantiity + "Qty @  Price ";
                else
                    txt1 = "Buy " + smOrdr1.quantiity + "Qty @  Price  ";
                txt1 = txt1 + smOrdr1.getPrice();

                if (smOrdr1.priceType == 1) {
                    txt1 = txt1 + " ";
                } else {
                    txt1 = txt1 + " % of Exec Price";
                }

                SmartOrder smOrdr2 = smOrdr.get(1);
                String txt2 = "";
                if (smOrdr2.buySell == 2)
                    txt2 = "Sell " + smOrdr2.quantiity + "Qty @  Price ";
                else
                    txt2 = "Buy " + smOrdr2.quantiity + "Qty @  Price ";

                txt2 = txt2 + smOrdr2.getPrice();
                if (smOrdr2.priceType == 1) {
                    txt2 = txt2 + " ";
                } else {
                    txt2 = txt2 + " % of Exec Price";
                }

                stpolostriggerlayout.setVisibility(View.GONE);
                layoutqty.setVisibility(View.GONE);
                txtLeg2.setText(txt1);
                txtLeg2Val_minprof.setText(txt2);
                getIntent().hasExtra("canceloco");
                layoutTriggerPrice.setVisibility(View.GONE);
                txtTimeCondition.setText(order.timeCondition == 1 ? "Day" : "GTD");
            } else {
                // Plain orders have no follow-up legs, so both leg rows are hidden.
                layoutLeg2.setVisibility(View.GONE);
                layoutLeg3.setVisibility(View.GONE);
            }

            // An online cancel shows the pending quantity, not the full quantity. If formatting
            // throws, it falls back to the plain string form.
            if (order.action == Order.ACTION_CANCEL_ORDER && order.isOnline()) {
                try {
                    NumberFormat formatter = new DecimalFormat("0.####");
                    txtQty.setText(formatter.format(order.getPendingQty()));
                } catch (Exception e) {
                    txtQty.setText(String.valueOf(order.getPendingQty()));
                }
            } else if (!order.instrument.isMF() || !order.isOnline()) {
                txtQty.setText(String.valueOf(order.getQty()));
                Log.e("TAG", "setValuesToView: " + String.valueOf(order.getQty()));
                // An offline cancel recomputes quantity per venue. The first pair of venue names
                // uses getQty() times lotSize, and the second pair uses getLots() times lotSize.
                // For example, getQty() of 3 with a lotSize of 1000 shows 3000.
                if (order.action == Order.ACTION_CANCEL_ORDER && !order.isOnline()) {
                    txtLots.setText(String.valueOf(order.getPendingLots()));
                    if (order.instrument.getVenueName().equalsIgnoreCase("NSECD") || order.instrument.getVenueName().equalsIgnoreCase("MCX")) {
                        txtQty.setText(String.valueOf(order.getQty() * order.instrument.lotSize));
                        Log.e("TAG", "setValuesToView: " + String.valueOf(order.getQty()));
                    } else if (order.instrument.getVenueName().equalsIgnoreCase("NCDEX") || order.instrument.getVenueName().equalsIgnoreCase("NSEFO")) {
                        txtQty.setText(String.valueOf(order.getLots() * order.instrument.lotSize));
                    }
                }

            }

            // Venue indexes 5 to 8 use the two-argument product label, and all others use the
            // default. This overwrites the product text set in the MF branch.
            if (order.instrument.venueIndex > 4 && order.instrument.venueIndex < 9)
                txtProduct.setText(order.getProductTypeAsString(4, 0));
            else
                txtProduct.setText(order.getProductTypeAsString());

            txtSeries.setText(order.instrument.series);
            txtContract.setText(order.instrument.getContract());
            // Derivatives show a contract instead of a series, and all other instruments the
            // reverse, so exactly one of the two rows is left visible.
            if (order.instrument.isDerivative()) {
                layoutSeries.setVisibility(View.GONE);
            } else {
                layoutContract.setVisibility(View.GONE);
            }


            // MF orders have no time condition row. OCO actions keep the Day/GTD text set earlier.
            // All other orders use getTimeConditionAsString.
            if (order.instrument.isMF()) {
                layoutTime.setVisibility(View.GONE);
            } else if ((!(order.action == Order.ACTION_MODIFY_OCO_ORDER || order.action == Order.ACTION_OCO_ORDER))) {
                txtTimeCondition.setText(order.getTimeConditionAsString());

            }

            // For both stop-loss conditions, triggerPrice must hold a parseable number, because it
            // is formatted without a null or blank check.
            if (order.priceCondition == Order.PRICE_CONDITION_STOPLOSS || order.priceCondition == Order.PRICE_CONDITION_STOPLOSS_MARKET) {
                NumberFormat formatter = new DecimalFormat("0.####");
                txtTriggerPrice.setText(formatter.format(Double.parseDouble(order.triggerPrice)));
            } else
                layoutTriggerPrice.setVisibility(View.GONE);

            // Only derivatives show lots. A cancel shows pending lots. For an offline non-MF
            // cancel, the first venue pair shows getQty() in the lots field and the second pair
            // shows getLots().
            if (order.instrument.isDerivative()) {

                if (order.action == Order.ACTION_CANCEL_ORDER) {
                    txtLots.setText(String.valueOf(order.getPendingLots()));
                    if (!order.instrument.isMF() && !order.isOnline()) {
                        if (order.instrument.getVenueName().equalsIgnoreCase("NSECD") || order.instrument.getVenueName().equalsIgnoreCase("MCX")) {
                            txtLots.setText(String.valueOf(order.getQty()));
                            Log.e("TAG", "setValuesToView: " + String.valueOf(order.getQty()));
                        } else if (order.instrument.getVenueName().equalsIgnoreCase("NCDEX") || order.instrument.getVenueName().equalsIgnoreCase("NSEFO")) {
                            txtLots.setText(String.valueOf(order.getLots()));
                        }
                    }
                } else {
                    txtLots.setText(String.valueOf(order.getLots()));
                }

            } else {
                layoutLots.setVisibility(View.GONE);
                layoutDiscLot.setVisibility(View.GONE);
            }

            // A null or empty disclosed quantity hides both disclosed rows. Otherwise the
            // disclosed quantity and disclosed lots are shown together.
            if (order.getStringDisclosedQty() == null || order.getStringDisclosedQty().length() < 1) {
                layoutDiscQty.setVisibility(View.GONE);
                layoutDiscLot.setVisibility(View.GONE);
            } else {
                txtDiscQty.setText(order.getDisclosedQty() + "");
                txtDiscLot.setText(order.getDisclosedLots() + "");
            }
            // When a smart order leg is modified, the price row shows the offset from the
            // execution price instead of a price. Leg 1 uses reqProftBsdOnEP and every other leg
            // uses sufferableLossBsdOnEP. Non-SELL legs go below the price for leg 1 and above for
            // the others, and SELL legs the reverse. For example, a SELL leg 2 with a value of 2.5
            // in percent shows "Sell @ Exec Price - (2.5%)".
            if (order.smartOrderLeg > 0 && order.action == Order.ACTION_MODIFY_ORDER) {
                if (order.type != Order.SELL) {
                    if (order.smartOrderLeg == 1) {
                        if (order.profitInPercentage) {
                            txtPrice.setText("Buy @ Exec Price - (" + order.reqProftBsdOnEP + "%)");
                        } else {
                            txtPrice.setText("Buy @ Exec Price - (" + order.reqProftBsdOnEP + ")");
                        }
                    } else {

                        if (order.profitInPercentage) {
                            txtPrice.setText("Buy @ Exec Price + (" + order.sufferableLossBsdOnEP + "%)");
                        } else {
                            txtPrice.setText("Buy @ Exec Price + (" + order.sufferableLossBsdOnEP + ")");
                        }

                    }
                } else {
                    if (order.smartOrderLeg == 1) {
                        if (order.profitInPercentage) {
                            txtPrice.setText("Sell @ Exec Price + (" + order.reqProftBsdOnEP + "%)");
                        } else {
                            txtPrice.setText("Sell @ Exec Price + (" + order.reqProftBsdOnEP + ")");
                        }
                    } else {

                        if (order.profitInPercentage) {
                            txtPrice.setText("Sell @ Exec Price - (" + order.sufferableLossBsdOnEP + "%)");
                        } else {
                            txtPrice.setText("Sell @ Exec Price - (" + order.sufferableLossBsdOnEP + ")");
                        }
                    }

                }

            }
            // A square-off changes the order itself: productType becomes 15 and priceCondition
            // becomes market before sendOrder reads them. Product type 15 is also what
            // handleMarketStatusSwitchCondition uses to refuse the offline fallback.
            if (order.action == Order.SMARTORDER_SQUAREOFF_ORDER) {
                if (order.instrument.getVenueName().equalsIgnoreCase("BSE")) {
                    layoutSeries.setVisibility(View.GONE);
                }
                layoutLots.setVisibility(View.GONE);
                layoutprice.setVisibility(View.GONE);
                layoutamc.setVisibility(View.GONE);
                layoutcat.setVisibility(View.GONE);
                layoutmod.setVisibility(View.GONE);
                layoutpurchase.setVisibility(View.GONE);
                layoutqty.setVisibility(View.VISIBLE);
                txtProduct.setText("SmartPlus");
                order.productType = 15;
                txtPriceCondition.setText("MKT");
                order.priceCondition = Order.PRICE_CONDITION_MARKET;
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.submit_again), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The confirm button disables itself before sending, so a second tap cannot send the same
     * order while a request is in flight. handleMessageError, dismissProgress and the
     * refused-offline paths enable it again.
     */
    private void setEventListeners() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnConfirm.setEnabled(false);
                sendOrder();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            // Cancel and back both finish without setResult, so the caller gets the default
            // canceled result, never one of the codes declared above.
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called from the confirm button and again after switchOrderType flips the online flag. Each
     * call shows a new progress dialog and then dispatches on order.action. The result arrives
     * later through the handle* methods.
     */
    public void sendOrder() {
        //If order is new order, send request to OMS for validation and placing order
        progressDialog = ProgressDialog.show(ConfirmOrder.this, "", LocaleMsgs.str[263]);
        // Non-cancelable, so the user cannot dismiss the wait and send again while the controller
        // is still working.
        progressDialog.setCancelable(false);
        switch (order.action) {
            case Order.ACTION_NEW_ORDER:
                if (isSpread == 1) {
                    omsMessageController.sendOmsNewSpreadOrderMessage(order, ConfirmOrder.this);
                } else {
                    omsMessageController.sendOmsNewOrderMessage(order, ConfirmOrder.this, instaCash);
                }
                break;
            case Order.ACTION_MODIFY_ORDER:
                //If order is modification of existing order, send request to OMS for validation and modifying the order
                if (!order.isOnline() && order.getTimeConditionAsString().equalsIgnoreCase("GTD")) {
                    // An offline GTD modify is sent as a hand-built JSON request, with every field
                    // turned into a string. A null trigger price is sent as "0". goodTilldate must
                    // match the day-month-year-hour-minute-second pattern, and it is sent as
                    // year-month-day in tifdate. A parse or JSON failure is printed, and
                    // dismissProgress enables confirm again.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("proc", "modify_offline_order_gtd");
                        JSONObject reqObject = new JSONObject();
                        reqObject.put("userCode", "" + User.getInstance().userName);
                        reqObject.put("transId", "" + order.transId);
                        reqObject.put("tradingMode", "OFFLINE");
                        reqObject.put("quantity", "" + order.getQty());
                        reqObject.put("price", "" + order.price);
                        reqObject.put("tifcd", "DAY");
                        Date date = new SimpleDateFormat("dd-MM-yyyy-hh-mm-ss").parse(order.goodTilldate);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        reqObject.put("tifdate", "" + format.format(date));
                        reqObject.put("price_condition", "" + order.priceCondition);
                        if (order.triggerPrice == null) {
                            reqObject.put("trigger_price", "0");
                        } else {
                            reqObject.put("trigger_price", "" + order.triggerPrice);
                        }
                        reqObject.put("disclosed_qty", "" + order.getDisclosedQty());
                        jsonObject.put("intReqObj", reqObject);
                        omsMessageController.sendOmsGTDOfflineModifyOrder(ConfirmOrder.this, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgress();
                    }
                } else {
                    // Online orders, and offline orders that are not GTD, go through the
                    // controller's message calls, split by isSpread.
                    if (isSpread == 1) {
                        omsMessageController.sendOmsModifySpreadOrderMessage(order, ConfirmOrder.this);
                    } else {
                        omsMessageController.sendOmsModifyOrderMessage(order, ConfirmOrder.this);
                    }
                }
                break;
            case Order.ACTION_CANCEL_ORDER:
                // An offline GTD cancel needs only the user, transId and trading mode in its
                // request object.
                if (!order.isOnline() && order.getTimeConditionAsString().equalsIgnoreCase("GTD")) {
                    try {
                        JSONObject mainObject = new JSONObject();
                        mainObject.put("proc", "cancel_offlineorder_gtd");
                        JSONObject reqObject = new JSONObject();
                        reqObject.put("userCode", "" + User.getInstance().userName);
                        reqObject.put("transId", "" + order.transId);
                        reqObject.put("tradingMode", "OFFLINE");
                        mainObject.put("intReqObj", reqObject);
                        omsMessageController.sendOmsGTDOfflineCancelOrder(ConfirmOrder.this, mainObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    if (isSpread == 1) {
                        omsMessageController.sendOmsCancelSpreadOrderMessage(order, ConfirmOrder.this);
                    } else {
                        omsMessageController.sendOmsCancelOrderMessage(order, ConfirmOrder.this);
                    }
                }

                break;
            case Order.ACTION_SMART_ORDER_NEW:
                omsMessageController.sendOmsNewSmartOrderMessage(order, ConfirmOrder.this);
                break;

            // A square-off is sent with the cancel call, carrying the market price condition and
            // product type 15 set in setValuesToView.
            case Order.SMARTORDER_SQUAREOFF_ORDER:
                omsMessageController.sendOmsCancelOrderMessage(order, ConfirmOrder.this);
                break;

            case Order.ACTION_SMART_ORDER_MODIFY:
                omsMessageController.sengOmsModifySmartOrderMessage(order, ConfirmOrder.this);
                break;

            case Order.ACTION_SMART_ORDER_CANCEL:
                omsMessageController.sengOmsCancelSmartOrderMessage(order, ConfirmOrder.this);

                break;
            // Only the OCO new and modify calls carry coverat. Cancelling an OCO does not.
            case Order.ACTION_OCO_ORDER: //OCO
                omsMessageController.sendOmsNewSmartOCoOrderMessage(order, ConfirmOrder.this, "" + coverat);
                break;
            case Order.ACTION_MODIFY_OCO_ORDER:
                omsMessageController.sengOmsModifySmartOrderMessageoco(order, ConfirmOrder.this, "" + coverat);
                break;
            case Order.ACTION_CANCEL_OCO_ORDER:
                omsMessageController.sengOmsCancelSmartOrderMessageoco(order, ConfirmOrder.this);
                break;
        }
    }

    /**
     * The message is picked in steps, and later steps override earlier ones. It starts from the
     * online flag, then OCO new or modify replace it, and then a timeCondition of 3 or a "saved"
     * status can replace it with a cancel message. For example, an offline cancel whose status is
     * "saved" ends with "Order cancelled successfully.", and an online OCO new ends with "OCO
     * order saved successfully.".
     */
    public void handleOrderExecutionSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = "";

        if (order.isOnline())
            okMessage = LocaleMsgs.str[166];
        else
            okMessage = "Order saved successfully.";
        if (order.action == Order.ACTION_OCO_ORDER || order.action == Order.ACTION_MODIFY_OCO_ORDER)
            okMessage = "OCO order saved successfully.";

        if (order.timeCondition == 3) {
            if (order.action == Order.ACTION_OCO_ORDER || order.action == Order.ACTION_MODIFY_OCO_ORDER)
                okMessage = "OCO order saved successfully.";
            if (order.action == Order.ACTION_CANCEL_OCO_ORDER)
                okMessage = "OCO order cancelled successfully.";
        }

        if (order.status != null && order.status.equalsIgnoreCase("saved")) {
            if (order.action == Order.ACTION_OCO_ORDER || order.action == Order.ACTION_MODIFY_OCO_ORDER)
                okMessage = "OCO order saved successfully.";
            if (order.action == Order.ACTION_CANCEL_OCO_ORDER)
                okMessage = "OCO order cancelled successfully.";
            if (order.action == Order.ACTION_CANCEL_ORDER)
                okMessage = "Order cancelled successfully.";

        }
        // setResult comes before the finishing dialog, so OK is already in place whenever the
        // activity finishes.
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }
    /**
     * The GTD offline modify and cancel callbacks below differ only in the LocaleMsgs entry they
     * show. Each one closes the progress dialog, sets OK and shows a DIALOG_FINISH message.
     */
    public void handleGTD_OFFLINE_ORDER_SUCCESSFULLY_MODIFIED() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = LocaleMsgs.str[325];
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }
    public void handleGTD_OFFLINE_ORDER_ALREADY_EXECUTED() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = LocaleMsgs.str[326];
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }
    public void handleGTD_OFFLINE_ORDER_MODIFY_FAILED() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = LocaleMsgs.str[327];
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }

    public void handleGTD_OFFLINE_ORDER_SUCCESSFULLY_CANCELLED() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = LocaleMsgs.str[328];
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }
    public void handleGTD_OFFLINE_CANCEL_ORDER_ALREADY_EXECUTED() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = LocaleMsgs.str[329];
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }
    public void handleGTD_OFFLINE_CANCEL_ORDER_FAILED() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = LocaleMsgs.str[330];
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }

    /**
     * The GTD offline save handlers put str[166] in front of the save-specific text, except the
     * already-executed case, which shows str[322] alone.
     */
    public void handleGTDOfflineOrderSaveSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = LocaleMsgs.str[166] + LocaleMsgs.str[320];
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }
    public void handleGTDOfflineOrderSaveFailed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = LocaleMsgs.str[166] + LocaleMsgs.str[321];
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }
    public void handleGTDOfflineOrderSaveFailedAlreadyExecuted() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = LocaleMsgs.str[322];
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }

    public void handleGTDOfflineOrderCancelledSucessfully() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = LocaleMsgs.str[323];
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }
    public void handleGTDOfflineCanceleFailed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String okMessage = LocaleMsgs.str[324];
        setResult(OK, new Intent());
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, okMessage);
    }

    /**
     * Called when the order cannot go through in its current mode. MF orders and product type 15
     * are refused, with confirm enabled again. An order that is already offline is switched back
     * online and resent without asking. An online order with instaCash 1 is refused. Any other
     * online order asks the user whether to go offline.
     */
    public void handleMarketStatusSwitchCondition() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (order.instrument.isMF()) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, getResources().getString(R.string.offlinemode_not) + " for NSEMF.");
            btnConfirm.setEnabled(true);
        } else if (order.productType == 15) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, getResources().getString(R.string.offlinemode_not) + " for Smart Plus.");
            btnConfirm.setEnabled(true);
        } else {
            if (!order.isOnline()) {
                switchOrderType();
                sendOrder();
                return;
            }

            if (instaCash == 1) {

                MessageHandler.showMessage(MessageHandler.DIALOG_OK, "InstaCash facility is not supported for offline orders");
                btnConfirm.setEnabled(true);
            } else
                showOfflineConfirmation(getResources().getString(R.string.market_offline_mode) + order.instrument.getVenueName() + " ?");

        }
    }

    public void showOfflineConfirmation(final String msg) {

        // runOnUiThread makes sure the dialog is built on the UI thread, whatever thread the
        // callback came from.
        runOnUiThread(new Runnable() {
            public void run() {
                getOfflineConfirmation(msg);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Yes switches the order's mode and
     * sends it again, and No only closes the dialog. The isFinishing check stops a dialog from
     * being shown on an activity that is closing.
     */
    private void getOfflineConfirmation(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmOrder.this);
        builder.setMessage(msg).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                switchOrderType();
                sendOrder();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle(com.meltelin.sdk.R.string.app_name);
        alert.setIcon(R.drawable.flipme);
        if (!isFinishing())
            alert.show();
    }

    /**
     * Flips both the order's flag and the shared Config.VENUE_ONLINE_STATUS_TYPE entry at the
     * instrument's venueIndex, so the venue's new mode outlives this order. venueIndex must be
     * inside that array.
     */
    public void switchOrderType() {
        if (order.isOnline()) {
            Config.VENUE_ONLINE_STATUS_TYPE[order.instrument.venueIndex] = false;
            order.setOnline(false);

        } else {
            Config.VENUE_ONLINE_STATUS_TYPE[order.instrument.venueIndex] = true;
            order.setOnline(true);
        }

    }

    @Override
    public void handleMessageError(final String msg) {
        // The button and dialog are reset on the UI thread, while the message itself is handed to
        // MessageHandler from the calling thread.
        runOnUiThread(new Runnable() {
            public void run() {
                btnConfirm.setEnabled(true);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        MessageHandler.showMessage(MessageHandler.DIALOG_OK, msg);
    }

    /**
     * Same UI reset as the error path, but with no message. The GTD modify send uses it when
     * building its request fails.
     */
    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                btnConfirm.setEnabled(true);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void handleMessageInfo(final String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MessageHandler.showMessage(MessageHandler.DIALOG_OK, msg);
    }

    // Touch Section
    private int xPosition;
    private int yPosition;

    private void setTouchListener() {
    }

    /**
     * Finishes without setResult, like the cancel and back buttons.
     */
    private void onLeftToRightSwipe() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!User.getInstance().loggedIn) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    finish();
                }
            }
        }
    }
}
