/*
 * Shows the details of one portfolio holding. The activity gets a PortfolioItems parcel and a
 * selected index from its intent, then scans the shared Portfolio.fieldValues rows for the one
 * whose venue, scrip code and product type match the parcel. It fills the detail views from that
 * row and the profit-and-loss and market figures from the parcel. Menu actions and symbol taps
 * start OrderForm, MultiView or SecurityInfo, and most of them need Workspace's active order to be
 * set. Touches on the scroll view are turned into horizontal swipes, and a left-to-right swipe
 * closes the screen.
 */
package com.weldelin.flipmea.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.SecurityInfo;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.ProductType;
import com.weldelin.flipmea.util.SymbolNameFormatter;
import com.weldelin.flipmea.util.enums.Themes;

import conf.Config;

import java.text.DecimalFormat;
import java.util.Hashtable;

/**
 * Implements OnTouchListener so that the scroll view's own touch events can be measured as swipes
 * in onTouch.
 */
public class PortfolioDetails extends FlipMeActivity implements View.OnTouchListener {


    ScrollView scrollView;
    private static final String[] PORTFOLIO_TYPES = new String[]{"AVGRATE", "LASTTRADEPRICE", "VENUECODE", "SERIES", "PRODUCTTYPE", "INSTRUMENTTYPE", "STRIKEPRICE", "INTRADAYBUY", "DPQTY", "UNSETTLED", "INTRADAYSELL", "AVAILABLENETQTY", "PENDINGSOLDQTY", "CLOSINGRATE"};
    /**
     * Product type codes that isNonDerivative treats as non-derivative. They are compared with the
     * int returned by ProductType.getProductName.
     */
    public static final int TYPE_EQUITY = 1, TYPE_MARKET_INDEX = 15, TYPE_MF = 14;
    /**
     * Holds each candidate row in turn while onCreate searches Portfolio.fieldValues.
     */
    private Hashtable fieldValuesSub;
    /**
     * The matched holding row read by addDataOnSCreen and sendOrder. It stays null when no row
     * matches the parcel.
     */
    private Hashtable fieldValues;
    private Decimal closeRate;
    /**
     * Touch-down coordinates stored on ACTION_DOWN and used on ACTION_UP to measure the swipe
     * distance.
     */
    private int xPosition;
    private int yPosition;
    private TextView realPl;
    private TextView unRealPl;
    private TextView totalPl;
    private TextView mktValue;
    private PortfolioItems portfolioItems;
    public static String TAG = "PortfolioDetails";
    private int selectedItem = 0;
    private double units = 0;
    private LinearLayout symbolContainer;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfoliodetails);
        scrollView = ((ScrollView) findViewById(R.id.scrollview_pf));

        Bundle value = getIntent().getExtras();
        // The extras must carry selectedItem as an Integer, because the cast and unboxing fail on
        // a missing value.
        selectedItem = (Integer) value.get("selectedItem");

        portfolioItems = (PortfolioItems) getIntent().getParcelableExtra("portfolioItem");
        int venueNo = Config.getVenueIndex(portfolioItems.getVenueCode());
        // The comparison key joins venue name, scrip code and product type as plain text. For
        // example, venue "V", scrip "123" and type 2 give "V1232". Each row is rebuilt into the
        // same form below.
        String selectedSecToCompare = Config.VENUES[venueNo] + portfolioItems.getVenueScripCode() + portfolioItems.getProductType();


        if (Portfolio.fieldValues.size() >= 0) {
            // Linear scan in which the first matching row wins, because of the break.
            for (int index = 0; index < Portfolio.fieldValues.size(); index++) {
                fieldValuesSub = (Hashtable) Portfolio.fieldValues.elementAt(index);

                int venueIndex = Config.getVenueIndex(fieldValuesSub.get("VENUECODE").toString());
                // The row stores the product type as text, so it is turned into its int code
                // before being joined into the key.
                int prodId = ProductType.getProductName(String.valueOf(fieldValuesSub.get("PRODUCTTYPE")));

                // Case-insensitive, so codes that differ only in letter case still match.
                if (selectedSecToCompare.equalsIgnoreCase(Config.VENUES[venueIndex] + fieldValuesSub.get("VENUESCRIPCODE").toString() + prodId)) {

                    fieldValues = (Hashtable) Portfolio.fieldValues.elementAt(index);
                    break;
                }
            }

            Portfolio.keepFilter = true;
            addDataOnSCreen();

            realPl = (TextView) findViewById(R.id.real_pl);
            unRealPl = (TextView) findViewById(R.id.unRealPl);
            totalPl = (TextView) findViewById(R.id.total_pl);
            mktValue = (TextView) findViewById(R.id.mkt_value);
            // Each profit-and-loss value has its own try, so a failure in one formatter does not
            // stop the other fields from being filled.
            try {
                String realPLVal = portfolioItems.getRealPAndLFormated();
                realPl.setText(realPLVal);
                setPLColor(realPLVal, realPl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String mtmValueFormated = portfolioItems.getMtmValueFormated();
                unRealPl.setText(mtmValueFormated);
                setPLColor(mtmValueFormated, unRealPl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String totalValueFormated = portfolioItems.getPandLValueFormated();
                totalPl.setText(totalValueFormated);
                setPLColor(totalValueFormated, totalPl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The "00.00" pattern pads to at least two integer digits and exactly two decimals.
            // For example, 5.5 becomes "05.50".
            DecimalFormat formatter = new DecimalFormat("00.00");

            String FormattedDecimal = formatter.format(portfolioItems.getMktValue());
            mktValue.setText(FormattedDecimal);
            // The swipe listener is attached only after the views have been populated.
            scrollView.setOnTouchListener(this);
            setActivityTitle();

            symbolContainer = findViewById(R.id.symbolContainer);
            // Mutual fund instruments open the security info screen, and all others open the multi
            // view.
            symbolContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (portfolioItems.getInstrument().isMF()) {
                        showSecurityInfoView();
                    } else {
                        openMultiView();
                    }
                }
            });


        }
    }

    /**
     * Colours a P&L view red when the value is below zero and green when it is above. At zero it
     * uses the level-one list colour of the current theme, and themes other than the two checked
     * keep the existing colour. If the text does not parse as a plain number, the exception is
     * caught and the colour is left unchanged.
     */
    private void setPLColor(String value, TextView tv) {

        try {
            double pl = Double.parseDouble(value);
            if (pl < 0) {
                tv.setTextColor(ContextCompat.getColor(this, R.color.red_mview));
            } else if (pl > 0) {
                tv.setTextColor(ContextCompat.getColor(this, R.color.green_mview));
            } else {
                int theme = SettingsData.getInstance(this).theme;
                if (theme == Themes.THEME_AQUABLUE.value()) {
                    tv.setTextColor(ContextCompat.getColor(this, R.color.list_color_level1));
                } else if (theme == Themes.THEME_CRYSTALBLACK.value()) {
                    tv.setTextColor(ContextCompat.getColor(this, R.color.list_color_level1_black));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The square-off action is hidden for the "BO" product, so only buy and sell remain for
        // it.
        getMenuInflater().inflate(R.menu.portfolio_details, menu);
        MenuItem item = menu.findItem(R.id.menu_square_off);
        if (portfolioItems.getProduct().equals("BO")) {
            item.setVisible(false);

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case R.id.menu_buy:
                // The side value is passed to OrderForm as OrderType: 1 for buy, 2 for sell.
                sendOrder(1);
                return true;
            case R.id.menu_sell:
                sendOrder(2);
                return true;
            case R.id.menu_square_off:
                openSquareOff();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Works on Workspace's active order, not on the matched row. Only the SERIES value is copied
     * from the row, and only when a row was found. The order form opens only for a venue index
     * that is non-negative and marked active in Config; otherwise a localized message is shown.
     */
    private void sendOrder(int side) {
        Order order = Workspace.getActiveOrder();
        if (order == null)
            return;
        if (fieldValues != null)
            order.instrument.series = (String) fieldValues.get("SERIES");
        if ((order.instrument.venueIndex >= 0) && (Config.VENUE_FLIPME_ACTIVE[order.instrument.venueIndex])) {
            Intent orderForm = new Intent(PortfolioDetails.this, OrderForm.class);
            orderForm.putExtra("OrderType", side);
            // The form opens in modify mode with "portfolio" as initiator, unlike square-off,
            // which passes modify false.
            orderForm.putExtra("modify", true);
            orderForm.putExtra("initiator", "portfolio");
            startActivity(orderForm);
        } else {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, LocaleMsgs.str[169]);
        }
    }

    /**
     * Rebinds MessageHandler on every return to the foreground, so its dialogs and the order form
     * context point at this activity. The toolbar and the back header, which simply finishes, are
     * set up here too.
     */
    public void onResume() {
        MessageHandler.bindDisplayContext(this);
        MessageHandler.orderFormContext = this;
        Toolbar appBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(appBar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setActivityTitle();
        super.onResume();
    }

    /**
     * A right-to-left swipe does nothing, although onTouch still reports it as handled.
     */
    public void onRightToLeftSwipe() {
    }

    public void onLeftToRightSwipe() {
        finish();
    }

    public void onDestroy() {
        // Popups are torn down before the activity is destroyed.
        MessageHandler.destroyPopup();
        super.onDestroy();
    }

    /**
     * Fills the detail views from fieldValues. The whole body shares one try, so a missing key or
     * an unparsable number stops filling at that point, and views not yet set keep their layout
     * defaults.
     */
    public void addDataOnSCreen() {

        try {


            String avqty_rd = "";

            String availableNetQty = (String) fieldValues.get("AVAILABLENETQTY");
            String instrType = (String) fieldValues.get("INSTRUMENTTYPE");
            String venueCode = (String) fieldValues.get("VENUECODE");
            // Quantities are taken as they are for cash-market or blank instrument types and for NCDEX/NSEFO/BSEFO;
            // otherwise they are multiplied by the lot size
            boolean isEQ, isCM;
            // Null, "CM" and empty instrument types all count as cash market. The null test comes
            // first, so isEmpty is never called on null.
            isCM = instrType == null || "CM".equals(instrType) || isEmpty(instrType);
            isEQ = isCM || venueCode.equalsIgnoreCase("NCDEX") || venueCode.equalsIgnoreCase("NSEFO") || venueCode.equalsIgnoreCase("BSEFO");


            /* Lot size */
            double lotSize;
            // An empty LOTSIZE becomes 0, which makes getQnty later show the raw quantity.
            if (!(fieldValues.get("LOTSIZE")).equals("")) {
                lotSize = Double.parseDouble(((String) fieldValues.get("LOTSIZE")));
            } else {
                lotSize = 0;
            }

            double avqty = 0, unsettled = 0, intraday_buy = 0, intraday_sell = 0;
            // Quantities here are used as sent. In the other branch each one is scaled by lot
            // size; for example, AVAILABLENETQTY "2" with LOTSIZE "50" gives 100.
            if (isEQ) {
                if (!availableNetQty.equals("")) {
                    avqty = Double.parseDouble(availableNetQty);
                }
                if (!fieldValues.get("UNSETTLED").equals("")) {
                    unsettled = Double.parseDouble(((String) fieldValues.get("UNSETTLED")));
                }
                /* intraday buy quantity */
                if (!fieldValues.get("INTRADAYBUY").equals("")) {
                    intraday_buy = Double.parseDouble((String) fieldValues.get("INTRADAYBUY"));
                }
                /* intraday sell quantity */
                if (!(fieldValues.get("INTRADAYSELL")).equals("")) {
                    intraday_sell = Double.parseDouble((String) fieldValues.get("INTRADAYSELL"));
                }
            } else {
                if (!availableNetQty.equals("")) {
                    avqty = Double.parseDouble(availableNetQty) * lotSize;
                }
                if (!fieldValues.get("UNSETTLED").equals("")) {
                    unsettled = Double.parseDouble(((String) fieldValues.get("UNSETTLED"))) * lotSize;
                }
                /* intraday buy quantity */
                if (!fieldValues.get("INTRADAYBUY").equals("")) {
                    intraday_buy = Double.parseDouble((String) fieldValues.get("INTRADAYBUY")) * lotSize;
                }
                /* intraday sell quantity */
                if (!(fieldValues.get("INTRADAYSELL")).equals("")) {
                    intraday_sell = Double.parseDouble((String) fieldValues.get("INTRADAYSELL")) * lotSize;
                }
            }

            // The number of decimal places depends on the venue and is shared by the average,
            // market and close rates.
            int decimalPlaces = Config.getDecimalPlaces((String) fieldValues.get("VENUECODE"));

            /* Average rate decimal */
            Decimal avgrate = new Decimal((String) fieldValues.get("AVGRATE"), decimalPlaces);
            String avgrateTmp = "";

            avgrateTmp = avgrate.stringValue();

            ((TextView) findViewById(R.id.avgrate_det)).setText(avgrateTmp);

            /* Market rate decimal */
            Decimal mktRate = new Decimal(0, decimalPlaces);

            // The market rate is parsed from the row only when present. The market rate view is
            // filled from the parcel's formatted value instead.
            if ((fieldValues.get("MKTRATE")) != null) {
                mktRate = new Decimal((String) fieldValues.get("MKTRATE"), decimalPlaces);
            }

            /* selected security code */
            ((TextView) findViewById(R.id.pf_selected_symbl)).setText((String) fieldValues.get("SECURITYCODE"));
            /* selected security Name */
            SymbolNameFormatter symbolNameFormatter = SymbolNameFormatter.getInstance();
            Order activeOrder = Workspace.getActiveOrder();
            // Left empty when there is no active order to format the symbol name from.
            String securityTypeName = activeOrder != null ? symbolNameFormatter.setSelectedSymbolToViewPortfolio(activeOrder.instrument) : "";
            ((TextView) findViewById(R.id.pf_selected_contact)).setText(securityTypeName);
            /* market rate */
            String MktRte = portfolioItems.getMktRate();
            ((TextView) findViewById(R.id.mktrate_det)).setText(MktRte);
            /* exchange */
            ((TextView) findViewById(R.id.exchange_det)).setText((String) fieldValues.get("VENUECODE"));
            /* segment/series */
            ((TextView) findViewById(R.id.series_det)).setText((String) fieldValues.get("SERIES"));
            /* product type */
            ((TextView) findViewById(R.id.product_det)).setText((String) fieldValues.get("PRODUCTTYPE"));
            /* instrument type */
            ((TextView) findViewById(R.id.instrtype_det)).setText(instrType);
            /* strike price */
            ((TextView) findViewById(R.id.strike_det)).setText((String) fieldValues.get("STRIKEPRICE"));
            // The strike price row stays visible only for NSEFO, NSECD, BSEFO and BSECD.
            if (!(venueCode.equals("NSEFO")) && !(venueCode.equals("NSECD")) && !(venueCode.equals("BSEFO")) && !(venueCode.equals("BSECD")))
                findViewById(R.id.strikePrice_Wrapper).setVisibility(View.GONE);

            /* lot size */
            if ((fieldValues.get("LOTSIZE")).equals("")) {
                ((TextView) findViewById(R.id.lotSize_po)).setText("0");
            } else {
                ((TextView) findViewById(R.id.lotSize_po)).setText((String) (fieldValues.get("LOTSIZE")));
            }

            /* Close rate decimal */
            if ((fieldValues.get("CLOSERATE")) != null) {
                // Kept in a field. When CLOSERATE is absent, the close rate view keeps its layout
                // text.
                closeRate = new Decimal((String) fieldValues.get("CLOSERATE"), decimalPlaces);
                String CloseRte = closeRate.stringValue();
                ((TextView) findViewById(R.id.closerate_det)).setText(CloseRte);
            }

            // DPQTY and pending sold default to "0" when absent, and pending sold also when empty.
            // The six display strings start empty, so any format step that throws leaves its own
            // and later strings blank.
            String dpQty = "0";
            String pendSold = "0";
            String intraday_totWstXchg = "";
            String unset_totWstXchg = "";
            String intSell_totWstXchg = "";
            String pendSell_totWstXchg = "";
            String netQty_totWstXchg = "";
            String dpQty_totWstXchg = "";

            if ((fieldValues.get("DPQTY")) != null) {
                dpQty = (String) fieldValues.get("DPQTY");
            }

            if ((fieldValues.get("PENDINGSOLDQTY")) != null) {
                if (!fieldValues.get("PENDINGSOLDQTY").equals(""))
                    pendSold = (String) fieldValues.get("PENDINGSOLDQTY");
            }
            // NSEMF units are shown with four decimals, so 12.5 becomes "12.5000".
            if (venueCode.equals("NSEMF")) {
                DecimalFormat MfFormat = new DecimalFormat("0.0000");

                try {
                    intraday_totWstXchg = MfFormat.format(intraday_buy);
                    unset_totWstXchg = MfFormat.format(unsettled);
                    intSell_totWstXchg = MfFormat.format(intraday_sell);
                    netQty_totWstXchg = MfFormat.format(avqty);
                    // Double.valueOf throws NumberFormatException on a non-numeric string such as
                    // an empty DPQTY, which leaves the following strings blank.
                    pendSell_totWstXchg = MfFormat.format(Double.valueOf(pendSold));
                    dpQty_totWstXchg = MfFormat.format(Double.valueOf(dpQty));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                // The "#" pattern rounds to a whole number with DecimalFormat's default HALF_EVEN
                // mode, so 2.5 shows "2" and 3.5 shows "4".
                DecimalFormat df = new DecimalFormat("#");

                try {

                    intraday_totWstXchg = df.format(intraday_buy);

                    unset_totWstXchg = df.format(unsettled);

                    intSell_totWstXchg = df.format(intraday_sell);


                    netQty_totWstXchg = df.format(avqty);


                    pendSell_totWstXchg = df.format(Double.valueOf(pendSold));


                    dpQty_totWstXchg = df.format(Double.valueOf(dpQty));

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            /* Pending Sold */
            ((TextView) findViewById(R.id.pendsell_det)).setText(pendSell_totWstXchg);
            /* DPQTY */
            ((TextView) findViewById(R.id.dpqty_det)).setText(dpQty_totWstXchg);
            /* Intraday Buy */
            ((TextView) findViewById(R.id.intrabuy_det)).setText(intraday_totWstXchg);
            /* Unsetled */
            ((TextView) findViewById(R.id.unsetled_det)).setText(unset_totWstXchg);
            /* Intraday Sell */
            ((TextView) findViewById(R.id.intrasell_det)).setText(intSell_totWstXchg);
            /* Net Qty */
            ((TextView) findViewById(R.id.netqty_det)).setText(netQty_totWstXchg);

            ((TextView) findViewById(R.id.pfd_intrabuy_lot_det)).setText(getQnty(lotSize, intraday_buy));
            ((TextView) findViewById(R.id.pfd_intrasell_lot_det)).setText(getQnty(lotSize, intraday_sell));
            ((TextView) findViewById(R.id.pfd_netlot_det)).setText(getQnty(lotSize, avqty));
            ((TextView) findViewById(R.id.pfd_unsetled_lot_det)).setText(getQnty(lotSize, unsettled));

            /* Intraday Buy, Intraday Sell, Net, Unsettled : Lot rows are hidden in case of Non-Derivative */
            String productType = (String) fieldValues.get("PRODUCTTYPE");

            // Lot rows are hidden for product codes 1, 15 and 14. The null check keeps
            // getProductName from receiving null.
            if (productType != null && isNonDerivative(ProductType.getProductName(productType))) {
                findViewById(R.id.pfd_tblrow_intrday_buy_lot).setVisibility(View.GONE);
                findViewById(R.id.pfd_tblrow_intrday_sell_lot).setVisibility(View.GONE);
                findViewById(R.id.pfd_tblrow_net_lot).setVisibility(View.GONE);
                findViewById(R.id.pfd_tblrow_unsettled_lot).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isNonDerivative(int productTypeCode) {
        return (productTypeCode == TYPE_EQUITY || productTypeCode == TYPE_MARKET_INDEX || productTypeCode == TYPE_MF);
    }

    /**
     * Converts a quantity to lots by dividing by lot size, so 100 with a lot size of 50 gives
     * "2.0". A lot size of 0 returns the quantity itself, such as "100.0", which avoids dividing
     * by zero.
     */
    public String getQnty(double lotSize, double qnty) {
        if (lotSize != 0) {
            return "" + (qnty / lotSize);
        } else {
            return "" + qnty;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // ACTION_DOWN stores the start point, ACTION_UP measures against it, and every other
        // action returns false. On ACTION_DOWN the distances work out to zero, so it falls through
        // and returns true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                xPosition = (int) event.getX();
                yPosition = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }

        // Casting to int first drops the fractional part of the pixel position before the distance
        // is computed.
        float upx = (int) event.getX();
        float upy = (int) event.getY();

        float xDistance = upx - xPosition;
        float yDistance = upy - yPosition;
        // A swipe needs horizontal travel beyond MIN_DISTANCE and vertical drift under
        // MAX_DEVIATION. For example, down at (100,200) and up at (20,210) gives -80 across and 10
        // down, which counts as right-to-left when those limits allow it.
        if (java.lang.Math.abs(xDistance) > Config.MIN_DISTANCE) {

            if (java.lang.Math.abs(yDistance) < Config.MAX_DEVIATION) {


                if (xDistance < 0) {
                    onRightToLeftSwipe();
                    return true;

                } else if (xDistance > 0) {
                    onLeftToRightSwipe();
                }
            }
        }
        return true;

    }

    /**
     * Throws on null, so callers must check for null before calling it.
     */
    public boolean isEmpty(String str) {
        return (str.length() == 0);
    }

    public void setActivityTitle() {
        TextView txtView = (TextView) findViewById(R.id.title_text);
        txtView.setText(getString(R.string.portfoliodetails));
    }

    /**
     * Chooses the side from the sign of the available quantity: positive gives OrderType 10,
     * negative gives 11, and zero shows a toast and returns. A value containing "." is parsed as a
     * double and nothing is set on the order. Otherwise it is an int whose absolute value goes to
     * setLots or setQty, depending on VENUE_IN_QTY. For example, "-3" on a lots venue calls
     * setLots(3) and passes OrderType 11.
     */
    private void openSquareOff() {
        try {

            Order order = Workspace.getActiveOrder();
            if (order == null)
                return;

            int quantity = 0;
            double lots = 0.0;
            // Integer.parseInt throws on any other non-integer text, and the outer catch then ends
            // the method without opening a form.
            if (portfolioItems.getAvailQty().contains(".")) {
                lots = Double.parseDouble(portfolioItems.getAvailQty());
            } else {
                quantity = Integer.parseInt(portfolioItems.getAvailQty());
            }

            int venueNo = Config.getVenueIndex(portfolioItems.getVenueCode());

            // venueNo indexes Config arrays directly, so an unknown venue code reaches the outer
            // catch through the array access.
            boolean isInQuantity = Config.VENUE_IN_QTY[venueNo];


            Intent intent = new Intent().setClass(this, OrderForm.class);
            intent.putExtra("modify", false);
            intent.putExtra("product_type", portfolioItems.getProductType());

            if (portfolioItems.getAvailQty().contains(".")) {
                if (lots > 0) {
                    intent.putExtra("OrderType", 10);
                } else if (lots < 0) {
                    intent.putExtra("OrderType", 11);
                } else {
                    MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Nothing to Square off!");
                    return;
                }
            } else {

                if (!isInQuantity) {
                    String lots1 = String.valueOf(quantity);
                    if (lots1.contains("-")) {
                        lots1 = lots1.replace("-", "");
                    }
                    order.setLots(Math.abs(Integer.parseInt(lots1)));
                } else {
                    order.setQty(Math.abs(quantity));
                }
                if (quantity > 0) {
                    intent.putExtra("OrderType", 10);
                } else if (quantity < 0) {
                    intent.putExtra("OrderType", 11);
                } else {
                    MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Nothing to Square off!");
                    return;
                }
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the multi view for the active order's instrument, passing fixed "0" values for watch
     * and index and the "orderstatus" context. Nothing happens when no order is active.
     */
    private void openMultiView() {
        Order order = Workspace.getActiveOrder();
        if (order == null)
            return;
        Intent multiView = new Intent(this, MultiView.class);
        multiView.putExtra("selectedInstrument", order.instrument);
        multiView.putExtra("CurrentWatch", "0");
        multiView.putExtra("selectedIndex", "0");
        multiView.putExtra("context", "orderstatus");
        startActivity(multiView);
    }


    /**
     * Passes only a header flag and this activity's TAG as context. It still returns early when no
     * active order exists.
     */
    public void showSecurityInfoView() {
        Order order = Workspace.getActiveOrder();
        if (order == null)
            return;
        Intent intent = new Intent().setClass(this, SecurityInfo.class);
        intent.putExtra("header", true);
        intent.putExtra("context", TAG);
        startActivity(intent);
    }
}
