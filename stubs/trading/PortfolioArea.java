/*
 * Stand-in for the OMS holdings service (part of TradingServer): tx 14 to /StockInhandServlet, envelope
 * stock_inhand_service with VIEWTYPE VIEW_SIH. The reply's tag 53 is the JSON
 * {errorCode, reportData:[...]}: one row per scrip the user holds (TradingState.holdings as Funds keeps them after
 * the day's trades), with the holding's quantity and average rate, the quote's market and closing rates and the
 * unrealised P&L at the market rate. A holding sold off to nothing is left out. A request other than VIEW_SIH is
 * errorCode 1.
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Answers OMS tx 14 once register has hooked it in. A missing or pending session gets
 * SESSION_LOST, and a request without intReqObj or with another VIEWTYPE gets errorCode 1.
 * Otherwise the shared server.state.holdings are filtered to the session's user and a nonzero
 * AVAILABLENETQTY, and each is turned into a row. Most row columns take fixed "1", "0" or empty
 * values. Where no quote exists, the average rate stands in for the market and close rates, so
 * that row's P&L is 0.
 */
public final class PortfolioArea implements TradingServer.Area {
    private TradingServer server;

    @Override
    public void register(TradingServer server) {
        this.server = server;
        server.oms.tx(14, this::holdings);
    }

    private Oms.TxReply holdings(Oms.TxRequest request) {
        if (request.session == null || request.session.pending) {
            return Oms.TxReply.error(request.id, OrderArea.SESSION_LOST, "Session expired. Please login again");
        }
        JsonObject envelope = request.envelope();
        JsonObject query = envelope != null && envelope.has("intReqObj") ? envelope.getAsJsonObject("intReqObj") : null;
        JsonObject result = new JsonObject();
        if (query == null || !"VIEW_SIH".equals(TradingState.text(query, "VIEWTYPE"))) {
            result.addProperty("errorCode", "1");
            result.add("reportData", new JsonArray());
            return reply(request.id, result);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject holding : server.state.holdings) {
            if (!OrderArea.text(holding, "USERCODE").equals(request.session.user.code)) continue;
            int quantity = OrderArea.number(OrderArea.text(holding, "AVAILABLENETQTY"));
            if (quantity == 0) continue;
            rows.add(row(holding, quantity));
        }
        result.addProperty("errorCode", "0");
        result.add("reportData", rows);
        return reply(request.id, result);
    }

    /** A holding as the portfolio screen reads it (ui/portfolio/PortfolioItem). */
    private JsonObject row(JsonObject holding, int quantity) {
        String venue = OrderArea.text(holding, "VENUECODE");
        TradingState.Quote quote = server.state.quotes.get(OrderArea.subject(venue,
                OrderArea.text(holding, "VENUESCRIPCODE")));
        double average = OrderArea.decimal(OrderArea.text(holding, "AVGRATE"));
        double market = quote != null ? quote.last : average;
        JsonObject row = new JsonObject();
        for (String column : new String[]{"SECURITYCODE", "VENUECODE", "VENUESCRIPCODE", "SERIES", "ISIN", "DPQTY",
                "PLEDGEQTY", "AVGRATE", "REALPL"}) {
            row.addProperty(column, OrderArea.text(holding, column));
        }
        row.addProperty("SECURITYNAME", quote != null ? quote.symbol : OrderArea.text(holding, "SECURITYCODE"));
        row.addProperty("DISPLAYVENUECODE", venue);
        row.addProperty("INSTRUMENTTYPE", "CM");
        row.addProperty("PRODUCTTYPE", OrderArea.PRODUCT_CASH);
        row.addProperty("AVAILABLENETQTY", String.valueOf(quantity));
        row.addProperty("MKTRATE", OrderArea.money(market));
        row.addProperty("LASTTRADEPRICE", OrderArea.money(market));
        row.addProperty("CLOSERATE", OrderArea.money(quote != null ? quote.previousClose : average));
        row.addProperty("CLOSINGRATE", OrderArea.money(quote != null ? quote.previousClose : average));
        row.addProperty("UNREALPL", OrderArea.money((market - average) * quantity));
        row.addProperty("CONTRACTPL", OrderArea.money((market - average) * quantity));
        for (String column : new String[]{"CONTRACTAVGRATE", "DAILYAVGRATE", "FINANCEAVGCOST"}) {
            row.addProperty(column, OrderArea.money(average));
        }
        for (String column : new String[]{"LOTSIZE", "PRICENUM", "PRICEDEN", "GENNUM", "GENDEN", "GRPSLNO",
                "PRICEQUOTEFACTOR", "TRADINGUNIT"}) {
            row.addProperty(column, "1");
        }
        for (String column : new String[]{"GRPTYPE", "BLOCKEDQTY", "PENDINGBOUGHTQTY", "PENDINGSOLDQTY",
                "INTRADAYBUY", "INTRADAYSELL", "MTFQTY", "SFQTY", "SQRQTY", "UNITS", "UNSETTLED", "EXPIRYAVGRATE",
                "EXPIRYPL"}) {
            row.addProperty(column, "0");
        }
        for (String column : new String[]{"OTHERVENUESCRIPCODE", "OTHERSERIES", "EXPIRATIONDATE", "STRIKEPRICE",
                "OPTIONTYPE", "CALLPUT", "STYLE", "CATEGORYDESC"}) {
            row.addProperty(column, "");
        }
        return row;
    }

    private static Oms.TxReply reply(int id, JsonObject result) {
        Map<String, Object> body = Oms.TxReply.body("57", "0");
        body.put("53", result.toString());
        return Oms.TxReply.ok(id, body);
    }
}
