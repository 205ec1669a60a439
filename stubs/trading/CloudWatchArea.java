/*
 * Stand-in for the broker's cloud watch service (part of TradingServer): the watch lists the app
 * saves on exit or logout (MarketWatchFragment.saveToCloud: POST <save_retrieve_cloud_watch>/generalservice with
 * {proc "cloud_watch_service", reqMethod "saveCloudWatch", intReqObj {procParams {WATCHLIST [{WATCHNAME, WATCHTYPE,
 * POSITION, SYMBOLS [{VENUECODE, VENUESCRIPCODE, SYMBOL, SERIES, INSTRUMENTTYPE, EXPDATE}]}]}, dtoheader {loginID}}}).
 * It keeps, in memory, the lists each client saved last; a save replaces the client's earlier one. The app never
 * asks for them back (it does not call retrieveCloudWatch), so no other request of that address is answered.
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CloudWatchArea implements TradingServer.Area {
    /** The watch lists (WATCHLIST as the app sent it) each client saved last, by user code. */
    public final Map<String, JsonArray> saved = new LinkedHashMap<>();
    private TradingState state;

    @Override
    public void register(TradingServer server) {
        state = server.state;
        server.route("/cloudwatch/generalservice", this::service);
    }

    private TradingServer.Reply service(TradingServer.Request request) {
        JsonObject body, asked;
        try {
            body = JsonParser.parseString(request.text()).getAsJsonObject();
            asked = body.getAsJsonObject("intReqObj");
        } catch (RuntimeException e) {
            return TradingServer.Reply.json(result("1", "Not a cloud watch request"));
        }
        String method = TradingState.text(body, "reqMethod");
        if (!"saveCloudWatch".equals(method) || asked == null || !asked.has("procParams") || !asked.has("dtoheader")) {
            return TradingServer.Reply.json(result("1", "Unknown request " + method));
        }
        String user = TradingState.text(asked.getAsJsonObject("dtoheader"), "loginID");
        JsonArray lists = asked.getAsJsonObject("procParams").getAsJsonArray("WATCHLIST");
        if (state.user(user) == null) return TradingServer.Reply.json(result("2", "Unknown client " + user));
        if (lists == null) return TradingServer.Reply.json(result("1", "No WATCHLIST"));
        saved.put(user, lists.deepCopy());
        return TradingServer.Reply.json(result("0", lists.size() + " watch lists saved"));
    }

    private static JsonObject result(String code, String text) {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", code);
        result.addProperty("message", text);
        return result;
    }
}
