/*
 * Stand-in for the broker's research services (part of TradingServer): the general
 * recommendations of tx 11 /recm (env opc_init_data_service; reply tag 53 {"recommendations":[...]}) and the
 * research pages of the flip resource service (/service/flipresource/...): fundamental reports by page
 * (gccReportDataRequest {userId, pageIndex}, pages of ten numbered from 101), mutual fund research
 * (gccReportResrchDataReq {userId, startIndex, count}) and research videos (youtubeReportDataRequest
 * {startIndex, count}). The items are those of research-data.json; add() publishes a new recommendation.
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ResearchArea implements TradingServer.Area {
    static final String BASE = "/service/flipresource/";
    static final int FIRST_PAGE = 101, PAGE_SIZE = 10;

    private JsonArray recommendations, fundamental, mutualFunds, videos;
    /** The paths of the requests answered, oldest first. */
    public final List<String> requests = new ArrayList<>();

    @Override
    public void register(TradingServer server) {
        JsonObject data = SearchArea.read("research-data.json");
        recommendations = data.getAsJsonArray("recommendations");
        fundamental = data.getAsJsonArray("fundamental");
        mutualFunds = data.getAsJsonArray("mutualFunds");
        videos = data.getAsJsonArray("videos");
        server.oms.tx(11, this::recommendations);
        server.route(BASE + "gccReportDataRequest", this::fundamental);
        server.route(BASE + "gccReportResrchDataReq", request -> resultPage(request, mutualFunds));
        server.route(BASE + "youtubeReportDataRequest", this::videos);
    }

    /** A new general recommendation, shown from the next request on (the desk publishes a call). */
    public synchronized void add(JsonObject recommendation) {
        recommendations.add(recommendation);
    }

    private synchronized Oms.TxReply recommendations(Oms.TxRequest request) {
        requests.add(request.path);
        if (request.envelope() == null) return Oms.TxReply.error(11, "1", "No request");
        JsonObject result = new JsonObject();
        result.add("recommendations", recommendations.deepCopy());
        Map<String, Object> body = Oms.TxReply.body("2", "0");
        body.put("53", result.toString());
        return Oms.TxReply.ok(11, body);
    }

    /** One page of ten reports: page 101 holds the first ten. */
    private TradingServer.Reply fundamental(TradingServer.Request request) {
        requests.add(request.path);
        JsonObject asked = body(request);
        if (asked == null) return badRequest();
        int page = number(asked, "pageIndex");
        int start = (page - FIRST_PAGE) * PAGE_SIZE;
        return TradingServer.Reply.json(result(slice(fundamental, start, PAGE_SIZE)));
    }

    private TradingServer.Reply resultPage(TradingServer.Request request, JsonArray items) {
        requests.add(request.path);
        JsonObject asked = body(request);
        if (asked == null) return badRequest();
        return TradingServer.Reply.json(result(slice(items, number(asked, "startIndex"), number(asked, "count"))));
    }

    private TradingServer.Reply videos(TradingServer.Request request) {
        requests.add(request.path);
        JsonObject asked = body(request);
        if (asked == null) return badRequest();
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 0);
        reply.add("items", slice(videos, number(asked, "startIndex"), number(asked, "count")));
        return TradingServer.Reply.json(reply);
    }

    /** {errorCode:0, intReqObj:{errorCode:0, resultObj:[[items]]}}. */
    private static JsonObject result(JsonArray items) {
        JsonArray groups = new JsonArray();
        groups.add(items);
        JsonObject inner = new JsonObject();
        inner.addProperty("errorCode", 0);
        inner.add("resultObj", groups);
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 0);
        reply.add("intReqObj", inner);
        return reply;
    }

    private static JsonArray slice(JsonArray items, int start, int count) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < items.size() && i < start + count; i++) page.add(items.get(i).deepCopy());
        return page;
    }

    private static JsonObject body(TradingServer.Request request) {
        try {
            JsonElement json = JsonParser.parseString(request.text());
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int number(JsonObject json, String key) {
        try {
            return json.get(key).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static TradingServer.Reply badRequest() {
        return new TradingServer.Reply(400, "text/plain; charset=utf-8",
                "The body is not a JSON object".getBytes(StandardCharsets.UTF_8));
    }
}
