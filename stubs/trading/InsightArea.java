/*
 * Stand-in for the portfolio insights service (part of TradingServer): the insights session of
 * the flip resource service (POST /service/flipresource/baseServiceRequest, proc mojo_insight_service, reqMethod
 * create or logout, procParams {userId, sessionId}) and the insights page (Config.MOJO_INSIGHT_URL, /mojoinsight?param=
 * the app's AES-CBC "userid:..;authuserid:..;session:..;page:invest", Base64). "create" opens an insights session for
 * the client of a live OMS session ({errorCode:"0"}, else "1"), "logout" closes it. The page, for an open insights
 * session, shows the client's holdings (TradingState.holdings) at the market rate: value, share and unrealised P&L.
 */
package trading;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class InsightArea implements TradingServer.Area {
    /** The app's key and IV of the page's parameter (MojoInsightsActivity.encrypt). */
    private static final byte[] KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8),
            IV = "1236547894321321".getBytes(StandardCharsets.UTF_8);

    private TradingServer server;
    /** The OMS session keys with an open insights session. */
    private final Set<String> open = new HashSet<>();

    @Override
    public void register(TradingServer server) {
        this.server = server;
        server.route(ResearchArea.BASE + "baseServiceRequest", this::session);
        server.route("/mojoinsight", this::page);
    }

    private TradingServer.Reply session(TradingServer.Request request) {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        if (!"mojo_insight_service".equals(TradingState.text(body, "proc"))) return TradingServer.Reply.notFound(
                request.path + " " + TradingState.text(body, "proc"));
        JsonObject params = body.getAsJsonObject("intReqObj").getAsJsonObject("procParams");
        String sessionId = TradingState.text(params, "sessionId");
        TradingState.Session session = server.state.session(sessionId);
        boolean known = session != null && session.user.code.equalsIgnoreCase(TradingState.text(params, "userId"));
        if (known && "create".equals(TradingState.text(body, "reqMethod"))) open.add(sessionId);
        if ("logout".equals(TradingState.text(body, "reqMethod"))) {
            // The app sends it with tx 16, which may have ended the OMS session already: the user's insights end.
            open.remove(sessionId);
            known = server.state.user(TradingState.text(params, "userId")) != null;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", known ? "0" : "1");
        reply.addProperty("errorMsg", known ? "" : "Not a session of the client");
        return TradingServer.Reply.json(reply);
    }

    private TradingServer.Reply page(TradingServer.Request request) {
        Map<String, String> asked = new HashMap<>();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            String text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(request.query.getOrDefault("param",
                    ""))), StandardCharsets.UTF_8);
            for (String pair : text.split(";")) {
                int colon = pair.indexOf(':');
                if (colon > 0) asked.put(pair.substring(0, colon), pair.substring(colon + 1));
            }
        } catch (Exception e) {
            return TradingServer.Reply.notFound(request.path);
        }
        TradingState.Session session = server.state.session(asked.get("session"));
        if (session == null || !open.contains(session.key)
                || !session.user.code.equalsIgnoreCase(asked.get("userid"))) {
            return new TradingServer.Reply(403, "text/plain; charset=utf-8",
                    "No insights session".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, double[]> held = new LinkedHashMap<>();
        double total = 0;
        for (JsonObject holding : server.state.holdings) {
            int quantity = OrderArea.number(OrderArea.text(holding, "AVAILABLENETQTY"));
            if (!OrderArea.text(holding, "USERCODE").equals(session.user.code) || quantity == 0) continue;
            TradingState.Quote quote = server.state.quotes.get(OrderArea.subject(OrderArea.text(holding, "VENUECODE"),
                    OrderArea.text(holding, "VENUESCRIPCODE")));
            double average = OrderArea.decimal(OrderArea.text(holding, "AVGRATE"));
            double market = quote != null ? quote.last : average;
            held.put(OrderArea.text(holding, "SECURITYCODE"), new double[]{quantity * market,
                    (market - average) * quantity});
            total += quantity * market;
        }
        StringBuilder html = new StringBuilder("<html><body><h3>Portfolio insights: ").append(session.user.name)
                .append("</h3><p>Value ").append(OrderArea.money(total)).append("</p><table>");
        for (Map.Entry<String, double[]> row : held.entrySet()) {
            html.append("<tr><td>").append(row.getKey()).append("</td><td>").append(OrderArea.money(row.getValue()[0]))
                    .append("</td><td>").append(OrderArea.money(row.getValue()[0] * 100 / total)).append("%</td><td>")
                    .append(OrderArea.money(row.getValue()[1])).append("</td></tr>");
        }
        return new TradingServer.Reply(200, "text/html; charset=utf-8",
                html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
