package com.weldelin.flipmea.data;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.util.ProductType;

import conf.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Mutable order details with mostly public fields. The constructors differ in how strictly they
 * need an instrument.
 */
public class Order {

    /**
     * BUY
     */
    public static final int BUY = 1;
    /**
     * SELL
     */
    public static final int SELL = 2;
    /**
     * Cancel
     */
    public static final int CANCEL = 3;
    /**
     * Action of an order. new
     */
    public static final int ACTION_NEW_ORDER = 0;
    /**
     * Action of an order. modify
     */
    public static final int ACTION_MODIFY_ORDER = 1;
    /**
     * Action of an order. Cancel
     */
    public static final int ACTION_CANCEL_ORDER = 2;
    /**
     * Action of an order. new oco order
     */
    public static final int ACTION_OCO_ORDER = 9;
    /**
     * Action of an order. Modify oco order
     */
    public static final int ACTION_MODIFY_OCO_ORDER = 10;
    /**
     * Action of an order. Cancel oco order
     */
    public static final int ACTION_CANCEL_OCO_ORDER = 11;

    /**
     * Action of an order.
     */
    public static final int ACTION_SMART_ORDER_NEW = 4;
    public static final int ACTION_SMART_ORDER_MODIFY = 6;
    public static final int ACTION_SMART_ORDER_CANCEL = 7;
    /**
     * Action codes share one numbering: 0 to 2 for plain orders, 4 to 7 for smart orders, and 9 to
     * 11 for OCO orders.
     */
    public static final int SMARTORDER_SQUAREOFF_ORDER = 5;

    /**
     * Product type. Cash
     */
    public static final int PRODUCT_TYPE_CASH = 0;
    /**
     * Product type. Intraday
     */
    public static final int PRODUCT_TYPE_INTRA_DAY = 1;
    /**
     * Product type. BTST
     */
    public static final int PRODUCT_TYPE_BTST = 2;
    /**
     * Product type. Smart plus
     */
    public static final int PRODUCT_TYPE_SMARTPLUS = 4;
    /**
     * Product type. FAO intraday
     */
    public static final int PRODUCT_TYPE_FAO_INTRA_DAY = 8;

    public String leg1Price;

    public String leg2Price;

    public String legNo;

    public String subType;

    public boolean smartModifiable;

    public String exgstatus;

    public String status;

    public String legstatus;

    public String orderid;

    public String instaCash;
    public String triggeredPrice;
    /**
     * Price condition. Market
     */
    public static final int PRICE_CONDITION_MARKET = 1;
    /**
     * Price condition. Limit
     */
    public static final int PRICE_CONDITION_LIMIT = 2;
    /**
     * Price condition. Stop Loss
     */
    public static final int PRICE_CONDITION_STOPLOSS = 3;
    /**
     * Price condition. Stop Loss Market
     */
    public static final int PRICE_CONDITION_STOPLOSS_MARKET = 4;
    /**
     * Time condition. Day
     */
    public static final int TIME_CONDITION_DAY = 0;
    /**
     * Time condition. IOC
     */
    public static final int TIME_CONDITION_IOC = 1;
    /**
     * Array of order types
     */
    public static final String[] TYPES = new String[]{"", LocaleMsgs.str[76],
            LocaleMsgs.str[77]};
    /**
     * Array of product types
     */
    public static final String[] PRODUCT_TYPES = new String[]{"Cash", "IntraDay",
            "BTST"};
    /**
     * Offered by getProducts for any instrument that is neither equity nor commodity.
     */
    public static final String[] PRODUCT_TYPES_FAO = new String[]{"Fao",
            "FaoIntraDay"};
    public String id;
    public float netPos = 0;

    /**
     * Type of order. SELL or BUY. 1 - BUY, 2 - SELL
     */
    public int type;
    public int type2;
    /**
     * Product type. Cash, Intraday
     */
    public int productType;
    /**
     * Time condition, index into the venue's time conditions
     */
    public int timeCondition;
    /**
     * Price condition. Limit, Market, StopLoss and StopLossMarket
     */
    public int priceCondition;
    /**
     * Series
     */
    public String series;
    /**
     * Instrument on which order has to be placed
     */
    public Instrument instrument;
    /**
     * Price entered by the user
     */
    public String price;
    /**
     * Trigger price entered by the user
     */
    public String triggerPrice;
    /**
     * Smart Order protection
     */
    public String protectionPercentage;
    /**
     * transaction ID
     */
    public String transId;
    /**
     * Order is modifiable or not
     */
    public boolean modifiable;
    /**
     * Action of the order. new order/modify order/cancel order
     */
    public int action;
    public int priceType;
    public String underlyingScripCode;
    public String goodTilldate;
    public int frequency;
    public int days;
    public long periodicity;
    public int month;
    public double reqProftBsdOnEP;
    public int smartOrderLeg;
    public boolean profitInPercentage;
    public double sufferableLossBsdOnEP;
    public boolean stopLossInPercentage;
    public boolean squareOffAllowable;

    private boolean online;
    /**
     * Quantity entered by user
     */
    private int qty;
    private int disclosedQty;
    private double pendingQty;
    private double doubleqty;
    private int tradingSession;

    /**
     * transaction password.
     */
    private String txPassword;
    /**
     * creates instance of order
     *
     * @param instrument
     */
    public Order(Instrument instrument) {
        // A null instrument is accepted here and leaves online false. A failing venue lookup is
        // printed and ignored.
        try {
            this.instrument = instrument;
            this.action = Order.ACTION_NEW_ORDER;
            if (instrument != null)
                online = Config.VENUE_ONLINE_STATUS_TYPE[instrument.venueIndex];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * creates instance of order with given action and instrument
     *
     * @param instrument
     * @param action
     */
    public Order(Instrument instrument, int action) {
        // Unlike the single-argument constructor, this one needs a non-null instrument with a
        // valid venueIndex.
        this.instrument = instrument;
        this.action = action;
        online = Config.VENUE_ONLINE_STATUS_TYPE[instrument.venueIndex];

    }

    /**
     * Constructs new order with given criteria
     *
     * @param order  order whose values are used
     * @param action of an order
     */
    public Order(Order order, int action) {

        // Copies only part of the order. netPos, leg fields, txPassword, priceType and the
        // smart-order settings keep their defaults. The instrument reference is shared, and
        // order.instrument must not be null.
        this.action = action;
        type = order.type;
        productType = order.productType;
        timeCondition = order.timeCondition;
        priceCondition = order.priceCondition;
        series = order.series;
        instrument = order.instrument;
        price = order.price;
        triggerPrice = order.triggerPrice;
        protectionPercentage = order.protectionPercentage;
        transId = order.transId;
        modifiable = order.modifiable;
        qty = order.qty;
        disclosedQty = order.disclosedQty;
        pendingQty = order.pendingQty;
        status = order.status;
        online = order.online;
        tradingSession = order.tradingSession;
        timeCondition = order.timeCondition;
        goodTilldate = order.goodTilldate;

        // These four values are taken from the instrument, not from the source order.
        frequency = order.instrument.frequency;
        days = order.instrument.days;
        month = order.instrument.month;
        periodicity = order.instrument.periodicity;

    }

    public float getNetPos() {
        return netPos;
    }

    public void setNetPos(float netPos) {
        this.netPos = netPos;
    }

    public String getInstaCash() {
        return instaCash;
    }

    public void setInstaCash(String instaCash) {
        this.instaCash = instaCash;
    }

    /**
     * Sets the quantity
     *
     * @param quantity
     */
    public void setQty(int quantity) {
        qty = quantity;

    }

    /**
     * gets the quantity
     *
     * @return the quantity
     */
    public int getQty() {

        return qty;

    }

    /**
     * Sets given lots value in to quantity based on the instrument
     * lotSize(quantity = lotSize * given value)
     *
     * @param lots the lot size
     */
    public void setLots(int lots) {
        // Example: lotSize 50 and 3 lots give a quantity of 150. Nothing checks the product for
        // overflow.
        setQty(instrument.lotSize * lots);
    }

    /**
     * gets the lots value
     *
     * @return the lots value
     */
    public int getLots() {
        // Integer division drops partial lots: qty 120 with lotSize 50 gives 2.
        return instrument.lotSize == 0 ? 0 : qty / instrument.lotSize;
    }

    /**
     * Sets given lots value in to disclosed quantity based on the instrument
     * lotSize(disclosedQuantity = lotSize * given value)
     *
     * @param lots the lot size
     */
    public void setDisclosedLots(int lots) {
        setDisclosedQty(instrument.lotSize * lots);
    }

    /**
     * gets the disclosed lots value
     *
     * @return the disclosed lots value
     */
    public int getDisclosedLots() {
        return instrument.lotSize == 0 ? 0 : disclosedQty / instrument.lotSize;
    }

    /**
     * getStringDisclosedLots
     *
     * @return the disclosed lots value
     */
    public String getStringDisclosedLots() {
        // Gives an empty string when no whole disclosed lot exists or the disclosed quantity
        // equals the full quantity.
        return getDisclosedLots() == 0 || disclosedQty == qty ? "" : "" + getDisclosedLots();
    }

    /**
     * sets the pending quantity
     *
     * @param pendingQty the pending quantity
     */
    public void setPendingQty(double pendingQty) {
        this.pendingQty = pendingQty;
    }

    /**
     * gets the pending quantity
     *
     * @return the pending quantity
     */
    public double getPendingQty() {
        return pendingQty;
    }

    /**
     * gets the pending quantity in lots
     *
     * @return the lots value
     */
    public int getPendingLots() {
        // The cast applies before the division: 175.9 with lotSize 50 becomes 175 / 50 = 3. A zero
        // or negative lotSize gives 0.
        return instrument.lotSize > 0 ? (int) pendingQty / instrument.lotSize
                : 0;
    }

    /**
     * gets the disclosed quantity
     *
     * @return the disclosed quantity
     */
    public int getDisclosedQty() {

        return disclosedQty;
    }

    /**
     * gets the disclosed quantity
     *
     * @return the disclosed quantity
     */
    public String getStringDisclosedQty() {
        // Gives null, not an empty string, in the cases where getStringDisclosedLots gives "".
        if (disclosedQty == 0 || disclosedQty == qty) {
            return null;
        } else {
            return "" + disclosedQty;
        }
    }

    /**
     * Sets disclosed quantity
     *
     * @param disclosedQty the disclosed quantity
     */
    public void setDisclosedQty(int disclosedQty) {
        this.disclosedQty = disclosedQty;
    }

    /**
     * Gets whether order size is in qty or lots
     *
     * @return true if the size is in quantity, false otherwise
     */
    public boolean isSizeInQty() {
        return Config.VENUE_IN_QTY[instrument.venueIndex];
    }

    /**
     * Get the product type string based product type value
     */
    public String getProductTypeAsString() {
        // Each PRODUCT_TYPES_VALUES row is a name followed by its number as text. The first
        // matching row wins, and no match gives "".
        for (int i = 0; i < Config.PRODUCT_TYPES_VALUES.length; i++) {
            if (Config.PRODUCT_TYPES_VALUES[i][1]
                    .equals(String.valueOf(productType))) {
                return Config.PRODUCT_TYPES_VALUES[i][0];
            }
        }
        return "";
    }

    /**
     * The search starts at startIndex, so earlier rows with the same number are skipped. The
     * second parameter is not read.
     */
    public String getProductTypeAsString(int startIndex, int ignored) {
        for (int i = startIndex; i < Config.PRODUCT_TYPES_VALUES.length; i++) {
            if (Config.PRODUCT_TYPES_VALUES[i][1]
                    .equals(String.valueOf(productType))) {
                return Config.PRODUCT_TYPES_VALUES[i][0];
            }
        }
        return "";
    }

    /**
     * Only the BO and TSL product types count as smart orders.
     */
    public boolean isSmartOrder() {
        if (productType == ProductType.BO.value() || productType == ProductType.TSL.value())
            return true;
        return false;
    }

    public static String getProductTypeAsString(int product) {

        for (int i = 0; i < Config.PRODUCT_TYPES_VALUES.length; i++) {
            if (Config.PRODUCT_TYPES_VALUES[i][1]
                    .equals(String.valueOf(product))) {
                return Config.PRODUCT_TYPES_VALUES[i][0];
            }
        }
        return "";
    }

    /**
     * Get the product type number based product type String
     */
    public int getProductTypeValue(String product) {
        // The match is exact and case-sensitive, and no match gives -1. The matched number must
        // parse as an int.
        for (int i = 0; i < Config.PRODUCT_TYPES_VALUES.length; i++) {
            if (Config.PRODUCT_TYPES_VALUES[i][0].equals(String.valueOf(product))) {
                return Integer.parseInt(Config.PRODUCT_TYPES_VALUES[i][1]);
            }
        }
        return -1;
    }

    /**
     * Gets this order's price condition
     *
     * @return price condition as string
     */
    public String getPriceConditionAsString() {

        for (int i = 0; i < Config.PRICE_CONDITONS.length; i++) {
            if (Config.PRICE_CONDITONS[i][1].equals(String
                    .valueOf(priceCondition))) {
                // The Arabic label is read from the same row, so both price condition tables must
                // keep the same row order.
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                    return Config.PRICE_CONDITONSARABIC[i][0];
                } else {
                    return Config.PRICE_CONDITONS[i][0];
                }
            }
        }
        return "";
    }

    public static String getPriceConditionAsString(String priceCodition) {

        for (int i = 0; i < Config.PRICE_CONDITONS.length; i++) {
            if (Config.PRICE_CONDITONS[i][1].equals(String
                    .valueOf(priceCodition))) {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                    return Config.PRICE_CONDITONSARABIC[i][0];
                } else {
                    return Config.PRICE_CONDITONS[i][0];
                }
            }
        }
        return "";
    }

    /**
     * The lookup ignores case. An unknown name falls back to 2, the same value as
     * PRICE_CONDITION_LIMIT.
     */
    public static int getPriceConditionAsValue(String priceCodition) {

        for (int i = 0; i < Config.PRICE_CONDITONS.length; i++) {
            if (Config.PRICE_CONDITONS[i][0].equalsIgnoreCase(String
                    .valueOf(priceCodition))) {
                return Integer.parseInt(Config.PRICE_CONDITONS[i][1]);

            }


        }

        return 2;
    }

    /**
     * gets this order's time condition
     *
     * @return time condition as string
     */
    public String getTimeConditionAsString() {
        try {
            // Indexed by venue, then by timeCondition. A bad index or a null instrument gives "".
            return Config.TIME_CONDITONS[instrument.venueIndex][timeCondition];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * gets this order's trading session
     *
     * @return trading session as string
     */
    public String getTradingSessionAsString() {
        // No bounds check: tradingSession must be a valid index into Config.TRADING_SESSIONS.
        return Config.TRADING_SESSIONS[tradingSession];
    }

    /**
     * returns this order's type buy or sell
     *
     * @return order type as string
     */
    public String getTypeAsString() {
        // TYPES has an empty slot at 0, so BUY (1) and SELL (2) index it directly. Any other type,
        // CANCEL included, throws ArrayIndexOutOfBoundsException.
        return TYPES[type];
    }

    /**
     * sets the online status.
     *
     * @param isOnline online or offline status
     */
    public void setOnline(boolean isOnline) {
        this.online = isOnline;
    }

    /**
     * Get the online status
     *
     * @return true if online, false otherwise
     */
    public boolean isOnline() {
        return online;
    }

    /**
     * Gets the trading session for this order
     */
    public int getTradingSession() {
        return tradingSession;
    }

    /**
     * Sets the trading session for this order
     *
     * @param order - the trading session
     */
    public void setTradingSession(int order) {
        this.tradingSession = order;
    }

    /**
     * @return String representation of this object
     * @see Object#toString()
     */
    public String toString() {

        // Lists only the fields below. The transaction password is not included.
        return "Order{" +
                "type=" + type +
                ", productType=" + productType +
                ", timeCondition=" + timeCondition +
                ", priceCondition=" + priceCondition +
                ", series='" + series + '\'' +
                ", instrument=" + instrument +
                ", price='" + price + '\'' +
                ", triggerPrice='" + triggerPrice + '\'' +
                ", protectionPercentage='" + protectionPercentage + '\'' +
                ", transId='" + transId + '\'' +
                ", modifiable=" + modifiable +
                ", qty=" + qty +
                '}';
    }

    public void setTxPassword(String txPassword) {
        this.txPassword = txPassword;
    }

    public String getTxPassword() {
        return txPassword;
    }

    public String[] getProducts() {
        return instrument.isEquity() || instrument.isCommodity() ? PRODUCT_TYPES
                : PRODUCT_TYPES_FAO;
    }

    public double getDoubleqty() {
        return doubleqty;
    }

    public void setDoubleqty(double doubleqty) {
        this.doubleqty = doubleqty;
    }

    /**
     * Without OCO, this builds leg 0 from the order plus two exit legs on the opposite side. With
     * OCO, it builds only legs 1 and 2, both on the side of ordertype, each with its own quantity
     * and price condition.
     */
    public static void createSmartOrderLegs(Order order, int ordertype,
                                            String leg1PriceNew, String leg2PriceNew,
                                            int priceConditionNew, boolean isOco, String qty1,
                                            String qty2, String priceCond1, String pricecond2) {
        {
            List<SmartOrder> smartOrderbookList = new ArrayList<SmartOrder>();
            // The empty list is registered first, then filled in place. The final call passes the
            // same list again.
            Workspace.setActiveSmartOrder(smartOrderbookList);

            if (!isOco) {
                SmartOrder mainleg = new SmartOrder();
                mainleg.legNo = 0;
                mainleg.price = order.price;
                mainleg.priceCondition = priceConditionNew;
                mainleg.buySell = order.type;
                mainleg.priceType = 0;
                mainleg.condition = "";
                smartOrderbookList.add(mainleg);
            }


            SmartOrder leg1 = new SmartOrder();

            leg1.legNo = 1;
            leg1.price = leg1PriceNew;
            // If "Limit" is missing from the configuration, the lookup still yields 2.
            leg1.priceCondition = Order.getPriceConditionAsValue("Limit");
            if (!isOco) {
                if (ordertype == Order.BUY) {
                    leg1.buySell = Order.SELL;
                } else {
                    leg1.buySell = Order.BUY;
                }
            } else {
                if (ordertype == Order.BUY) {
                    leg1.buySell = Order.BUY;
                } else {
                    leg1.buySell = Order.SELL;
                }
                leg1.priceCondition = Order.getPriceConditionAsValue(priceCond1);
                leg1.quantiity = qty1;
            }
            leg1.priceType = 1;
            // Leg 1 always carries "GE" and leg 2 always carries "LE", whether or not the order is
            // OCO.
            leg1.condition = "GE";
            smartOrderbookList.add(leg1);


            SmartOrder leg2 = new SmartOrder();
            leg2.legNo = 2;
            leg2.price = leg2PriceNew;
            if (!isOco) {
                leg2.priceCondition = Order.getPriceConditionAsValue("StopLossMarket");
                if (ordertype == Order.BUY) {
                    leg2.buySell = Order.SELL;
                } else {
                    leg2.buySell = Order.BUY;
                }
            } else {
                leg2.priceCondition = Order.PRICE_CONDITION_STOPLOSS;
                if (ordertype == Order.BUY) {
                    leg2.buySell = Order.BUY;
                } else {
                    leg2.buySell = Order.SELL;
                }
                leg2.priceCondition = Order.getPriceConditionAsValue(pricecond2);
                leg2.quantiity = qty2;
            }
            leg2.priceType = 1;
            leg2.condition = "LE";
            smartOrderbookList.add(leg2);

            Workspace.setActiveSmartOrder(smartOrderbookList);
        }
    }

    /**
     * gets the position of time condition for a venue
     */
    public static int gettimeconval(int venueindex, String timeConditon) {
        // The match ignores case. No match gives 0, which cannot be told apart from a match on the
        // first entry.
        for (int i = 0; i < Config.TIME_CONDITONS[venueindex].length; i++) {
            if (Config.TIME_CONDITONS[venueindex][i].equalsIgnoreCase(timeConditon)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns a position in the list without GTD. Use it only with that list, as its positions can
     * differ from TIME_CONDITONS.
     */
    public static int gettimeconvalwithoutgtd(int venueindex, String timeConditon) {
        for (int i = 0; i < Config.TIME_CONDITONS_WITHOUT_GTD[venueindex].length; i++) {
            if (Config.TIME_CONDITONS_WITHOUT_GTD[venueindex][i]
                    .equalsIgnoreCase(timeConditon)) {
                return i;
            }
        }
        return 0;
    }

}
