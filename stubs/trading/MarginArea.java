/*
 * Stand-in for the broker's margin calculator service (part of TradingServer): the env messages
 * ui/MarginCalculator sends to OMS_URL + "/mar_calc" (margincal_service). tx 13: the form's choices, the derivative
 * exchanges of the symbol master (SearchArea) with their instrument types and option types, and the calculation
 * types, product types and sides of margin-data.json. tx 12: the margin of the order legs sent, from each contract's
 * quote and quantity: a future's span (its SCRIPMGN %, else the type's rate) and exposure on its value; a bought
 * option its premium; a sold option span and exposure on its underlying's value; spans of legs of one underlying
 * offset by side (a sold call is short, a sold put long). Intraday (productType 8) takes intradayPct of the margin.
 * The reply, tag 53, is {spanMgn, ExpsreMgn, TotMgn, ErrorCode} (vos/MarginResponseVO).
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class MarginArea implements TradingServer.Area {
    private TradingServer server;
    private SearchArea search;
    private JsonObject data;

    @Override
    public void register(TradingServer server) {
        this.server = server;
        this.search = server.areaOf(SearchArea.class);
        data = SearchArea.read("margin-data.json");
        server.oms.tx(13, this::initialData);
        server.oms.tx(12, this::margin);
    }

    /** {errorCode, exchangeVOs:[{exchange, elabel, instrumentVOs:[{instrument, elabel, optionVOs:[{option}]}]}], ...}. */
    private Oms.TxReply initialData(Oms.TxRequest request) {
        if (request.session == null) return Oms.TxReply.error(13, "81002", "Session expired. Please login again");
        Map<String, Map<String, JsonArray>> venues = new LinkedHashMap<>();
        for (JsonObject row : search.instruments) {
            String type = SearchArea.text(row, "INSTRUMENTTYPE");
            if (!type.startsWith("FUT") && !type.startsWith("OPT")) continue;
            JsonArray options = venues.computeIfAbsent(SearchArea.text(row, "VENUECODE"), v -> new LinkedHashMap<>())
                    .computeIfAbsent(type, t -> new JsonArray());
            JsonObject option = new JsonObject();
            option.addProperty("option", SearchArea.text(row, "CALLPUT"));
            if (!option.get("option").getAsString().isEmpty() && !options.contains(option)) options.add(option);
        }
        JsonArray exchanges = new JsonArray();
        venues.forEach((venue, types) -> {
            JsonArray instruments = new JsonArray();
            types.forEach((type, options) -> {
                JsonObject instrument = new JsonObject();
                instrument.addProperty("instrument", type);
                instrument.addProperty("elabel", type);
                instrument.add("optionVOs", options);
                instruments.add(instrument);
            });
            JsonObject exchange = new JsonObject();
            exchange.addProperty("exchange", venue);
            exchange.addProperty("elabel", venue);
            exchange.add("instrumentVOs", instruments);
            exchanges.add(exchange);
        });
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", 0);
        result.add("exchangeVOs", exchanges);
        result.add("calctypeVOs", data.get("calcTypes"));
        result.add("prodTypeVOs", data.get("productTypes"));
        result.add("buySellVOs", data.get("buySell"));
        return reply(13, result);
    }

    /** intReqObj.orderLegs: [{venueCode, venueScripCode, instrumentType, buySell 1/2, callPut, qty, productType}]. */
    private Oms.TxReply margin(Oms.TxRequest request) {
        if (request.session == null) return Oms.TxReply.error(12, "81002", "Session expired. Please login again");
        JsonObject envelope = request.envelope();
        JsonObject asked = envelope == null ? null : envelope.getAsJsonObject("intReqObj");
        JsonObject result = new JsonObject();
        if (asked == null || !asked.has("orderLegs")) {
            result.addProperty("ErrorCode", "1");
            return reply(12, result);
        }
        Map<String, Double> spans = new LinkedHashMap<>();
        double exposure = 0, premium = 0;
        for (JsonElement element : asked.getAsJsonArray("orderLegs")) {
            JsonObject leg = element.getAsJsonObject();
            JsonObject row = search.instrument(SearchArea.text(leg, "venueCode"), SearchArea.text(leg, "venueScripCode"));
            TradingState.Quote quote = row == null ? null : quote(row, SearchArea.text(row, "VENUESCRIPCODE"));
            if (quote == null) {
                result.addProperty("ErrorCode", "6004");
                return reply(12, result);
            }
            String type = SearchArea.text(row, "INSTRUMENTTYPE");
            boolean buy = "1".equals(SearchArea.text(leg, "buySell"));
            double share = "8".equals(SearchArea.text(leg, "productType")) ? data.get("intradayPct").getAsDouble() / 100 : 1;
            long quantity = leg.get("qty").getAsLong();
            if (type.startsWith("OPT") && buy) {
                premium += quote.last * quantity;
                continue;
            }
            boolean longUnderlying = type.startsWith("OPT") ? "PE".equals(SearchArea.text(row, "CALLPUT")) : buy;
            TradingState.Quote underlying = type.startsWith("OPT") ? quote(row, SearchArea.text(row, "UNDERLYINGSCRIPCODE")) : quote;
            double value = (underlying == null ? quote : underlying).last * quantity * share;
            double spanPct = row.has("SCRIPMGN") ? row.get("SCRIPMGN").getAsDouble() : data.getAsJsonObject("spanPct").get(type).getAsDouble();
            spans.merge(SearchArea.text(row, "SECURITYCODE"), (longUnderlying ? 1 : -1) * value * spanPct / 100, Double::sum);
            exposure += value * data.getAsJsonObject("exposurePct").get(type).getAsDouble() / 100;
        }
        double span = 0;
        for (double net : spans.values()) span += Math.abs(net);
        result.addProperty("spanMgn", amount(span));
        result.addProperty("ExpsreMgn", amount(exposure));
        result.addProperty("TotMgn", amount(span + exposure + premium));
        result.addProperty("ErrorCode", "0");
        return reply(12, result);
    }

    /** The quote of a scrip on the cash venue of the row's derivatives venue (NSEFO: NSE) or on the venue itself. */
    private TradingState.Quote quote(JsonObject row, String scrip) {
        String venue = SearchArea.text(row, "VENUECODE");
        boolean own = scrip.equals(SearchArea.text(row, "VENUESCRIPCODE"));
        String code = MarketArea.VENUE_CODES.get(own ? venue : venue.replace("FO", ""));
        return server.state.quotes.get("1." + code + ".1." + scrip);
    }

    private static String amount(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static Oms.TxReply reply(int id, JsonObject result) {
        Map<String, Object> body = Oms.TxReply.body("2", "0");
        body.put("53", result.toString());
        return Oms.TxReply.ok(id, body);
    }
}
