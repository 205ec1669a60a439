/*
 * Stand-in for the OMS reports on the user's orders, trades and money (part of TradingServer), answered from
 * TradingState and Funds as OrderArea leaves them:
 *   RptType 2 / 7  order status, online / offline orders (tx 119 to Config.ORDER_STATUS, and rpt -100);
 *   RptType 5      the account report: group 2 the buying power per product (rpt -104, the fund transfer's
 *                  rpt -112), group 8 the trade book (rpt -110), one row per scrip and product with the day's
 *                  bought and sold quantities and values, the product conversions (ConversionArea) and the booked
 *                  P&L;
 *   RptType 8      one product's buying power in items (rpt -105);
 *   RptType 1      the steps of one order (rpt -103 order details);
 *   RptType 28     the user's refused order requests (rpt -118 rejection report);
 *   RptType 31     the provisional ledger (rpt -112).
 * No rows is errorCode 6004; a report without a logged-in session is 81002.
 */
package trading;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReportArea implements TradingServer.Area {
    static final String NO_DATA = "6004";

    /** The order status report's columns, as OrderStatus reads them. */
    static final List<String> ORDER_COLUMNS = List.of("ORDERID", "TRANSID", "STATUS", "BUYORSELL", "PRODUCTTYPE",
            "VENUECODE", "VENUESCRIPCODE", "SECURITYCODE", "SERIES", "SEGMENT", "INSTRUMENTTYPE", "MARKETLOT", "LEGNO",
            "ORDERSUBTYPE", "TIFCD", "IOC", "TIFDATE", "MARKETPHASE", "INSTANTCASHORDER", "MISC1", "QUANTITY",
            "EXECQTY", "PENDINGQTY", "DISCLOSEDQUANTITY", "PRICECONDITION", "PRICE", "BOOKEDPRICE", "TRIGGERPRICE",
            "EXECAVGRATE", "ORDERTIME", "REMARKS");

    /** The trade book columns (group 8 of the account report), as the app's trade book reads them. */
    static final List<String> TRADE_COLUMNS = List.of("SECURITYCODE", "VENUECODE", "DISPLAYVENUECODE",
            "VENUESCRIPCODE", "SERIES", "ISIN", "INSTRUMENTTYPE", "PRODUCTTYPE", "LOTSIZE", "BOUGHTQTY", "SOLDQTY",
            "BUYVALNEW", "SELLVALNEW", "CONVERTEDBUYQTY", "CONVERTEDSELLQTY", "CONVERTEDBUYVAL", "CONVERTEDSELLVAL",
            "RECEIVEDBUYQTY", "RECEIVEDSELLQTY", "RECEIVEDBUYVAL", "RECEIVEDSELLVAL", "PRICENUM", "PRICEDEN",
            "GENNUM", "GENDEN", "BOOKEDPANDL", "CALLPUT", "STYLE", "STRIKEPRICE", "EXPIRATIONDATE");

    /** The order details report's columns: one row per step of the order. */
    static final List<String> DETAIL_COLUMNS = List.of("ORDERTYPE", "ORDERTIME", "QUANTITY", "DISCLOSEDQUANTITY",
            "PRICECONDITION", "PRICE", "TRIGGERPRICE", "VENUEEXECUTIONID", "VENUEERRORCODE", "VENUEERRORMESSAGE");

    /** The rejection report's columns, as RejectionReport reads them. */
    static final List<String> REJECTION_COLUMNS = List.of("TRANSID", "ORDERTYPE", "BUYORSELL", "PRODUCTTYPE",
            "VENUECODE", "SECURITYCODE", "SERIES", "INSTRUMENTTYPE", "STYLE", "CALLPUT", "EXPIRATIONDATE",
            "STRIKEPRICE", "QUANTITY", "DISCLOSEDQUANTITY", "PRICECONDITION", "PRICE", "REQUESTTIME", "ERRORMESSAGES");

    /** The buying power report's columns (group 2 of the account report). */
    static final List<String> BUYING_POWER_COLUMNS = List.of("PRODUCTNAME", "AVAILABLEBP", "BOOKEDPANDL");
    /** The buying power report's products: the name the app shows, the product code of its orders (none: MF). */
    private static final String[][] PRODUCTS = {{"Cash", "1"}, {"Intraday", "2"}, {"BTST", "5"}, {"MutualFund", ""}};

    private TradingServer server;

    @Override
    public void register(TradingServer server) {
        this.server = server;
        server.oms.report("2", request -> orderStatus(request, "ONLINE"));
        server.oms.report("7", request -> orderStatus(request, "OFFLINE"));
        server.oms.report("5", this::account);
        server.oms.report("8", this::buyingPowerDetails);
        server.oms.report("1", this::orderDetails);
        server.oms.report("28", this::rejections);
        server.oms.report("31", this::provisionalLedger);
    }

    private static boolean loggedIn(Oms.ReportRequest request) {
        return request.session != null && !request.session.pending;
    }

    /** The user's orders of the day placed online or saved offline, newest first. */
    private Oms.ReportReply orderStatus(Oms.ReportRequest request, String mode) {
        if (!loggedIn(request)) return Oms.ReportReply.error(OrderArea.SESSION_LOST);
        List<List<String>> rows = new ArrayList<>();
        for (JsonObject order : server.state.orders) {
            if (OrderArea.text(order, "USERCODE").equals(request.session.user.code)
                    && mode.equals(OrderArea.text(order, "TRADINGMODE"))) {
                rows.add(0, row(order, ORDER_COLUMNS));
            }
        }
        if (rows.isEmpty()) return Oms.ReportReply.error(NO_DATA);
        return Oms.ReportReply.ok().group(ORDER_COLUMNS, rows);
    }

    /**
     * RptType 31 (rpt -112, provisional ledger): the day's opening cash with the day's trades settled into it, buys
     * paid and sells received; INTRADAYAVOID "AVOIDINTRADAY" leaves the intraday product's trades out.
     */
    private Oms.ReportReply provisionalLedger(Oms.ReportRequest request) {
        if (!loggedIn(request)) return Oms.ReportReply.error(OrderArea.SESSION_LOST);
        String user = request.session.user.code;
        boolean avoidIntraday = "AVOIDINTRADAY".equals(request.get("INTRADAYAVOID"));
        double ledger = server.areaOf(OrderArea.class).funds().openingCash(user);
        for (JsonObject trade : server.state.trades) {
            if (!mine(trade, user, "")) continue;
            if (avoidIntraday && OrderArea.PRODUCT_INTRADAY.equals(OrderArea.text(trade, "PRODUCTTYPE"))) continue;
            double value = OrderArea.number(OrderArea.text(trade, "QUANTITY"))
                    * OrderArea.decimal(OrderArea.text(trade, "PRICE"));
            ledger += OrderArea.BUY.equals(OrderArea.text(trade, "BUYORSELL")) ? -value : value;
        }
        return Oms.ReportReply.ok().group(List.of("ProvisionalLedger"), List.of(List.of(OrderArea.money(ledger))));
    }

    /** RptType 1 (rpt -103): the steps of one order (TRANSID), oldest first. */
    private Oms.ReportReply orderDetails(Oms.ReportRequest request) {
        if (!loggedIn(request)) return Oms.ReportReply.error(OrderArea.SESSION_LOST);
        List<List<String>> rows = new ArrayList<>();
        for (JsonObject event : server.areaOf(OrderArea.class).events) {
            if (OrderArea.text(event, "USERCODE").equals(request.session.user.code)
                    && OrderArea.text(event, "TRANSID").equals(request.get("TRANSID"))) {
                rows.add(row(event, DETAIL_COLUMNS));
            }
        }
        return rows.isEmpty() ? Oms.ReportReply.error(NO_DATA) : Oms.ReportReply.ok().group(DETAIL_COLUMNS, rows);
    }

    /** RptType 28 (rpt -118): the user's refused order requests of the day, newest first. */
    private Oms.ReportReply rejections(Oms.ReportRequest request) {
        if (!loggedIn(request)) return Oms.ReportReply.error(OrderArea.SESSION_LOST);
        List<List<String>> rows = new ArrayList<>();
        for (JsonObject rejection : server.areaOf(OrderArea.class).rejections) {
            if (OrderArea.text(rejection, "USERCODE").equals(request.session.user.code)) {
                rows.add(0, row(rejection, REJECTION_COLUMNS));
            }
        }
        return rows.isEmpty() ? Oms.ReportReply.error(NO_DATA) : Oms.ReportReply.ok().group(REJECTION_COLUMNS, rows);
    }

    /**
     * The account report. Groups 1 to 7 are the sections other reports of this type read (empty here unless an area
     * fills them); group 8 is the trade book: the user's trades summed per scrip and product, optionally of one
     * venue (VENUECODE). A trade book without trades has the single row errorCode 0.
     */
    private Oms.ReportReply account(Oms.ReportRequest request) {
        if (!loggedIn(request)) return Oms.ReportReply.error(OrderArea.SESSION_LOST);
        String user = request.session.user.code;
        List<List<String>> rows = new ArrayList<>();
        for (Map<String, Object> position : positions(user, request.get("VENUECODE")).values()) {
            List<String> row = new ArrayList<>();
            for (String column : TRADE_COLUMNS) {
                Object value = position.getOrDefault(column, "");
                row.add(value instanceof Double ? OrderArea.money((Double) value) : String.valueOf(value));
            }
            rows.add(row);
        }
        Oms.ReportReply reply = Oms.ReportReply.ok();
        reply.group(List.of("errorCode"), List.of(List.of("0")));
        reply.group(BUYING_POWER_COLUMNS, buyingPower(user));
        for (int group = 3; group < 8; group++) reply.group(List.of("errorCode"), List.of(List.of("0")));
        if (rows.isEmpty()) return reply.group(List.of("errorCode"), List.of(List.of("0")));
        return reply.group(TRADE_COLUMNS, rows);
    }

    /**
     * The user's positions of the day (of one venue, or all for ""), by venue, scrip and product: the trades'
     * quantities and values, the conversions out of the product (CONVERTED...) and into it (RECEIVED...), and the
     * P&L booked on the quantity both bought and sold, at the day's net average rates.
     */
    private Map<String, Map<String, Object>> positions(String user, String venue) {
        Map<String, Map<String, Object>> positions = new LinkedHashMap<>();
        for (JsonObject trade : server.state.trades) {
            if (!mine(trade, user, venue)) continue;
            add(positions, trade, OrderArea.text(trade, "PRODUCTTYPE"), "BOUGHTQTY", "BUYVALNEW", "SOLDQTY",
                    "SELLVALNEW");
        }
        for (JsonObject conversion : server.areaOf(ConversionArea.class).conversions) {
            if (!mine(conversion, user, venue)) continue;
            add(positions, conversion, OrderArea.text(conversion, "FROMPRODUCT"), "CONVERTEDBUYQTY",
                    "CONVERTEDBUYVAL", "CONVERTEDSELLQTY", "CONVERTEDSELLVAL");
            add(positions, conversion, OrderArea.text(conversion, "TOPRODUCT"), "RECEIVEDBUYQTY", "RECEIVEDBUYVAL",
                    "RECEIVEDSELLQTY", "RECEIVEDSELLVAL");
        }
        for (Map<String, Object> position : positions.values()) {
            double bought = net(position, "BOUGHTQTY", "RECEIVEDBUYQTY", "CONVERTEDBUYQTY");
            double sold = net(position, "SOLDQTY", "RECEIVEDSELLQTY", "CONVERTEDSELLQTY");
            double buyValue = net(position, "BUYVALNEW", "RECEIVEDBUYVAL", "CONVERTEDBUYVAL");
            double sellValue = net(position, "SELLVALNEW", "RECEIVEDSELLVAL", "CONVERTEDSELLVAL");
            double squared = Math.min(bought, sold);
            position.put("BOOKEDPANDL", squared <= 0 ? 0.0 : squared * (sellValue / sold - buyValue / bought));
        }
        return positions;
    }

    private static boolean mine(JsonObject row, String user, String venue) {
        return OrderArea.text(row, "USERCODE").equals(user)
                && (venue.isEmpty() || venue.equals(OrderArea.text(row, "VENUECODE")));
    }

    /** Adds the row's quantity and value to the buy or sell columns of its position in that product. */
    private static void add(Map<String, Map<String, Object>> positions, JsonObject row, String product,
                            String buyQuantity, String buyValue, String sellQuantity, String sellValue) {
        String key = OrderArea.text(row, "VENUECODE") + "|" + OrderArea.text(row, "VENUESCRIPCODE") + "|" + product;
        Map<String, Object> position = positions.computeIfAbsent(key, k -> position(row, product));
        boolean buy = OrderArea.BUY.equals(OrderArea.text(row, "BUYORSELL"));
        int quantity = OrderArea.number(OrderArea.text(row, "QUANTITY"));
        double value = quantity * OrderArea.decimal(OrderArea.text(row, "PRICE"));
        position.merge(buy ? buyQuantity : sellQuantity, quantity, (a, b) -> (Integer) a + (Integer) b);
        position.merge(buy ? buyValue : sellValue, value, (a, b) -> (Double) a + (Double) b);
    }

    private static double net(Map<String, Object> position, String traded, String received, String converted) {
        return ((Number) position.get(traded)).doubleValue() + ((Number) position.get(received)).doubleValue()
                - ((Number) position.get(converted)).doubleValue();
    }

    /**
     * Group 2 of the account report (rpt -104 buying power, rpt -112 RptType 5 fund transfer): per product the
     * buying power, which all products draw from one pool (Funds.buyingPower), and the P&L booked in it today.
     */
    private List<List<String>> buyingPower(String user) {
        String available = OrderArea.money(server.areaOf(OrderArea.class).funds().buyingPower(user));
        Map<String, Map<String, Object>> positions = positions(user, "");
        List<List<String>> rows = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            double booked = 0;
            for (Map<String, Object> position : positions.values()) {
                if (product[1].equals(position.get("PRODUCTTYPE"))) booked += (Double) position.get("BOOKEDPANDL");
            }
            rows.add(List.of(product[0], available, OrderArea.money(booked)));
        }
        return rows;
    }

    /**
     * RptType 8 (rpt -105, one product's buying power): the items the pool is made of, each with what it gave at the
     * start of the day (INTIAL) and what the day has used of it (USED): the cash (used by the day's trades, net of
     * sales) and the open buy orders (holding their value back). The buying power left is the INTIAL total less the
     * USED total.
     */
    private Oms.ReportReply buyingPowerDetails(Oms.ReportRequest request) {
        if (!loggedIn(request)) return Oms.ReportReply.error(OrderArea.SESSION_LOST);
        String user = request.session.user.code;
        Funds funds = server.areaOf(OrderArea.class).funds();
        List<List<String>> rows = List.of(
                List.of("Cash", OrderArea.money(funds.openingCash(user)),
                        OrderArea.money(funds.openingCash(user) - funds.cash(user))),
                List.of("Open buy orders", OrderArea.money(0), OrderArea.money(funds.blocked(user))));
        return Oms.ReportReply.ok().group(List.of("ITEMS", "INTIAL", "USED"), rows);
    }

    /** A trade book row before the day's figures are added in: the scrip, the product and the unit fields. */
    private static Map<String, Object> position(JsonObject row, String product) {
        Map<String, Object> position = new LinkedHashMap<>();
        for (String column : List.of("SECURITYCODE", "VENUECODE", "VENUESCRIPCODE", "SERIES", "INSTRUMENTTYPE")) {
            position.put(column, OrderArea.text(row, column));
        }
        position.put("PRODUCTTYPE", product);
        position.put("DISPLAYVENUECODE", OrderArea.text(row, "VENUECODE"));
        position.put("ISIN", OrderArea.text(row, "ISIN"));
        position.put("LOTSIZE", OrderArea.text(row, "MARKETLOT"));
        for (String column : List.of("BOUGHTQTY", "SOLDQTY", "CONVERTEDBUYQTY", "CONVERTEDSELLQTY", "RECEIVEDBUYQTY",
                "RECEIVEDSELLQTY")) {
            position.put(column, 0);
        }
        for (String column : List.of("BUYVALNEW", "SELLVALNEW", "CONVERTEDBUYVAL", "CONVERTEDSELLVAL",
                "RECEIVEDBUYVAL", "RECEIVEDSELLVAL")) {
            position.put(column, 0.0);
        }
        for (String column : List.of("PRICENUM", "PRICEDEN", "GENNUM", "GENDEN")) position.put(column, "1");
        return position;
    }

    static List<String> row(JsonObject source, List<String> columns) {
        List<String> row = new ArrayList<>();
        for (String column : columns) row.add(OrderArea.text(source, column));
        return row;
    }
}
