/*
 * Stand-in for the broker's eDIS service (part of TradingServer): the holdings screen's eDIS
 * block before a sale (tx 26, env eDIS_Block, param1 "user_id=&venue=&isin=&isinname=&venuescripcode=") and its
 * pledge for margin (tx 27, reqMethod pledgeForMargin, param1 "CRMID:|IP:|EUSER:|SOURCE:ANDROID"), both to
 * Config.EDIS_URL. A client without POA (TradingState.User.poa) authorises each sale on the depository's page: tx 26
 * answers (tag 53) {eDisUrl, encodedStr} for a holding of the session's client, with the holding's free quantity; tx
 * 27 answers {pledgeForMargin, encodedStr} for the client of that CRM id, with the holdings that can be pledged (held
 * less pledged). encodedStr is the request, URL-safe Base64, that the page (/edis/authorise, /edis/pledge, served
 * here) reads and shows. A request for another client or a scrip not held gets no tag 53 (the app's "something went
 * wrong").
 */
package trading;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class EdisArea implements TradingServer.Area {
    static final String BASE = "/edis";

    private TradingServer server;

    @Override
    public void register(TradingServer server) {
        this.server = server;
        server.oms.tx(26, this::block);
        server.oms.tx(27, this::pledge);
        server.route(BASE + "/authorise", request -> page("Authorise the sale from your demat account", request));
        server.route(BASE + "/pledge", request -> page("Pledge for margin", request));
    }

    private Oms.TxReply block(Oms.TxRequest request) {
        if (request.session == null) return Oms.TxReply.error(26, OrderArea.SESSION_LOST, "Session expired");
        Map<String, String> asked = TradingServer.parseQuery(param(request));
        String user = request.session.user.code;
        JsonObject holding = null;
        for (JsonObject row : server.state.holdings) {
            if (OrderArea.text(row, "USERCODE").equals(user) && OrderArea.text(row, "ISIN").equals(asked.get("isin"))
                    && OrderArea.text(row, "VENUECODE").equals(asked.get("venue"))) {
                holding = row;
            }
        }
        if (!user.equalsIgnoreCase(asked.get("user_id")) || holding == null
                || OrderArea.number(OrderArea.text(holding, "AVAILABLENETQTY")) <= 0) {
            return reply(26, null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("eDisUrl", "http://127.0.0.1:" + TradingServer.PORT + BASE + "/authorise?req=");
        result.addProperty("encodedStr", encode("client=" + user + "&isin=" + asked.get("isin") + "&name="
                + asked.get("isinname") + "&venue=" + asked.get("venue") + "&quantity="
                + OrderArea.text(holding, "AVAILABLENETQTY")));
        return reply(26, result);
    }

    private Oms.TxReply pledge(Oms.TxRequest request) {
        if (request.session == null) return Oms.TxReply.error(27, OrderArea.SESSION_LOST, "Session expired");
        TradingState.User user = request.session.user;
        Map<String, String> asked = new HashMap<>();
        for (String pair : param(request).split("\\|")) {
            int colon = pair.indexOf(':');
            if (colon > 0) asked.put(pair.substring(0, colon), pair.substring(colon + 1));
        }
        if (!user.crmId.equals(asked.get("CRMID")) || !user.code.equalsIgnoreCase(asked.get("EUSER"))) {
            return reply(27, null);
        }
        List<String> free = new ArrayList<>();
        for (JsonObject row : server.state.holdings) {
            int quantity = OrderArea.number(OrderArea.text(row, "AVAILABLENETQTY"))
                    - OrderArea.number(OrderArea.text(row, "PLEDGEQTY"));
            if (OrderArea.text(row, "USERCODE").equals(user.code) && quantity > 0) {
                free.add(OrderArea.text(row, "ISIN") + ":" + quantity);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("pledgeForMargin", "http://127.0.0.1:" + TradingServer.PORT + BASE + "/pledge?req=");
        result.addProperty("encodedStr", encode("client=" + user.code + "&crm=" + user.crmId + "&holdings="
                + String.join(",", free)));
        return reply(27, result);
    }

    /** The page the app opens: the request it carries, as a list. */
    private TradingServer.Reply page(String title, TradingServer.Request request) {
        String asked;
        try {
            asked = new String(Base64.getUrlDecoder().decode(request.query.getOrDefault("req", "")),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return TradingServer.Reply.notFound(request.path);
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(title).append("</h3><ul>");
        TradingServer.parseQuery(asked).forEach((key, value) -> html.append("<li>").append(key).append(": ")
                .append(value).append("</li>"));
        return new TradingServer.Reply(200, "text/html; charset=utf-8",
                html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String param(Oms.TxRequest request) {
        JsonObject envelope = request.envelope();
        JsonObject asked = envelope != null && envelope.has("intReqObj") ? envelope.getAsJsonObject("intReqObj") : null;
        return asked == null ? "" : TradingState.text(asked, "param1");
    }

    private static String encode(String text) {
        return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The result in tag 53, or no tag 53 when there is none. */
    private static Oms.TxReply reply(int id, JsonObject result) {
        Map<String, Object> body = Oms.TxReply.body("57", "0");
        if (result != null) body.put("53", result.toString());
        return Oms.TxReply.ok(id, body);
    }
}
