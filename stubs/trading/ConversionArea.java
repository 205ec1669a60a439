/*
 * Stand-in for the OMS product conversion (part of TradingServer): tx 6 to /pcn moves a quantity
 * (171) of the user's open position of the day in a scrip (200 venue, 167 scrip) from its product (351) to another
 * (350); RptType 9 (rpt -117) lists the user's conversions of a scrip, the data in the reply's first group as the
 * conversion history screen reads it. The open position of a product is the day's trades in it plus what was
 * converted into it less what was converted out; a conversion may not exceed it. The trade book (ReportArea) shows a
 * conversion as converted quantity of the old product and received quantity of the new; into or out of CASH it also
 * moves the holding (Funds).
 */
package trading;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ConversionArea implements TradingServer.Area {
    /** The history's STATUS of a conversion done (the order status number of an executed order). */
    static final String DONE = OrderArea.EXECUTED;
    static final List<String> HISTORY_COLUMNS = List.of("BUYORSELL", "FROMPRODUCT", "TOPRODUCT", "STATUS",
            "SECURITYCODE", "VENUECODE", "QUANTITY", "REQTIME");

    private TradingServer server;
    /** The conversions of the day, rows keyed by the history's columns (with USERCODE, VENUESCRIPCODE, PRICE). */
    final List<JsonObject> conversions = new ArrayList<>();

    @Override
    public void register(TradingServer server) {
        this.server = server;
        server.oms.tx(6, this::convert);
        server.oms.report("9", this::history);
    }

    private Oms.TxReply convert(Oms.TxRequest request) {
        if (request.session == null || request.session.pending) {
            return Oms.TxReply.error(request.id, OrderArea.SESSION_LOST, "Session expired. Please login again");
        }
        String user = request.session.user.code;
        String venue = request.get("200");
        String scrip = request.get("167");
        String from = request.get("351");
        String to = request.get("350");
        int quantity = OrderArea.number(request.get("171"));
        double[] day = day(user, venue, scrip, from);
        int open = (int) (day[0] - day[2]);
        if (from.equals(to) || to.isEmpty() || to.startsWith("-")) {
            return refused(request.id, "Select the product to convert to");
        }
        if (quantity <= 0 || quantity > Math.abs(open)) {
            return refused(request.id, "Quantity to convert should be between 1 and the open quantity " + Math.abs(open));
        }
        boolean longPosition = open > 0;
        JsonObject conversion = new JsonObject();
        conversion.addProperty("USERCODE", user);
        conversion.addProperty("VENUECODE", venue);
        conversion.addProperty("VENUESCRIPCODE", scrip);
        conversion.addProperty("SECURITYCODE", request.get("165"));
        conversion.addProperty("SERIES", series(user, venue, scrip));
        conversion.addProperty("ISIN", server.areaOf(SearchArea.class).isin(venue, scrip));
        conversion.addProperty("INSTRUMENTTYPE", "CM");
        conversion.addProperty("MARKETLOT", "1");
        conversion.addProperty("BUYORSELL", longPosition ? OrderArea.BUY : OrderArea.SELL);
        conversion.addProperty("FROMPRODUCT", from);
        conversion.addProperty("TOPRODUCT", to);
        conversion.addProperty("QUANTITY", String.valueOf(quantity));
        // At the day's average rate of the side converted.
        double price = longPosition ? day[1] / day[0] : day[3] / day[2];
        conversion.addProperty("PRICE", OrderArea.money(price));
        conversion.addProperty("STATUS", DONE);
        conversion.addProperty("REQTIME", server.areaOf(OrderArea.class).now());
        conversions.add(conversion);
        Funds funds = server.areaOf(OrderArea.class).funds();
        int held = longPosition ? quantity : -quantity;
        if (OrderArea.PRODUCT_CASH.equals(to)) funds.hold(conversion, held, price);
        if (OrderArea.PRODUCT_CASH.equals(from)) funds.hold(conversion, -held, price);
        return Oms.TxReply.ok(request.id, Oms.TxReply.body("57", "0"));
    }

    /**
     * The day in one product of a scrip: {bought quantity, bought value, sold quantity, sold value}, the trades and
     * the conversions into it counted in, the conversions out of it counted out.
     */
    double[] day(String user, String venue, String scrip, String product) {
        double[] day = new double[4];
        for (JsonObject trade : server.state.trades) {
            if (same(trade, user, venue, scrip) && OrderArea.text(trade, "PRODUCTTYPE").equals(product)) {
                add(day, trade, 1);
            }
        }
        for (JsonObject conversion : conversions) {
            if (!same(conversion, user, venue, scrip)) continue;
            if (OrderArea.text(conversion, "TOPRODUCT").equals(product)) add(day, conversion, 1);
            if (OrderArea.text(conversion, "FROMPRODUCT").equals(product)) add(day, conversion, -1);
        }
        return day;
    }

    /** The series the scrip was traded in. */
    private String series(String user, String venue, String scrip) {
        for (JsonObject trade : server.state.trades) {
            if (same(trade, user, venue, scrip)) return OrderArea.text(trade, "SERIES");
        }
        return "";
    }

    private static boolean same(JsonObject row, String user, String venue, String scrip) {
        return OrderArea.text(row, "USERCODE").equals(user) && OrderArea.text(row, "VENUECODE").equals(venue)
                && OrderArea.text(row, "VENUESCRIPCODE").equals(scrip);
    }

    private static void add(double[] day, JsonObject row, int sign) {
        int side = OrderArea.BUY.equals(OrderArea.text(row, "BUYORSELL")) ? 0 : 2;
        int quantity = OrderArea.number(OrderArea.text(row, "QUANTITY"));
        day[side] += sign * quantity;
        day[side + 1] += sign * quantity * OrderArea.decimal(OrderArea.text(row, "PRICE"));
    }

    /** RptType 9: the user's conversions of the scrip (VENUECODE, SECURITYCODE), oldest first. */
    private Oms.ReportReply history(Oms.ReportRequest request) {
        if (request.session == null || request.session.pending) return Oms.ReportReply.error(OrderArea.SESSION_LOST);
        List<List<String>> rows = new ArrayList<>();
        for (JsonObject conversion : conversions) {
            if (OrderArea.text(conversion, "USERCODE").equals(request.session.user.code)
                    && OrderArea.text(conversion, "VENUECODE").equals(request.get("VENUECODE"))
                    && OrderArea.text(conversion, "SECURITYCODE").equals(request.get("SECURITYCODE"))) {
                rows.add(ReportArea.row(conversion, HISTORY_COLUMNS));
            }
        }
        if (rows.isEmpty()) return Oms.ReportReply.error(ReportArea.NO_DATA);
        return Oms.ReportReply.dataOnly(HISTORY_COLUMNS, rows);
    }

    private static Oms.TxReply refused(int id, String text) {
        Oms.TxReply reply = Oms.TxReply.ok(id, Oms.TxReply.body("57", OrderArea.NOT_ALLOWED));
        reply.text = text;
        return reply;
    }
}
