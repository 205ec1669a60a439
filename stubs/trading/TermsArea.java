/*
 * Stand-in for the broker's terms-and-conditions service (part of TradingServer). A client who
 * has not accepted the current terms is refused at the password login (tx 1) with status 1527; the app then posts
 * the form txtUsercode=<user> to Config.TERMS_URL and, on HTTP 200, shows TERMS_URL?txtUsercode=<user> in a web
 * view. That page holds the terms and an "I agree" form posting to TERMS_URL/accept, which records the acceptance;
 * the next login goes through. New clients (with the terms text) come from terms-data.json.
 */
package trading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class TermsArea implements TradingServer.Area {
    static final String TERMS = "1527";
    private static final String PATH = "/terms";

    private TradingServer server;
    private JsonObject data;
    /** Users who still owe the acceptance. */
    private final Set<String> pending = new LinkedHashSet<>();
    /** Users the terms were offered to (the app's form post), with the version offered. */
    public final Map<String, String> offered = new LinkedHashMap<>();

    @Override
    public void register(TradingServer server) {
        this.server = server;
        data = ProfileArea.read("terms-data.json");
        for (JsonElement user : data.getAsJsonArray("users")) {
            TradingState.User client = new TradingState.User(user.getAsJsonObject());
            server.state.users.put(client.code, client);
            pending.add(client.code);
        }
        SessionArea sessions = server.areaOf(SessionArea.class);
        server.oms.tx(1, request -> owesTerms(request) ? refused(request) : sessions.login(request));
        server.route(PATH, this::page);
        server.route(PATH + "/accept", this::accept);
    }

    /** A first step of a login (no second-factor answer) with the right password of a user who owes the terms. */
    private boolean owesTerms(Oms.TxRequest request) {
        TradingState.User user = server.state.user(request.get("50", "1"));
        return request.get("460").isEmpty() && user != null && pending.contains(user.code)
                && user.password.equals(request.get("102"));
    }

    private Oms.TxReply refused(Oms.TxRequest request) {
        TradingState.User user = server.state.user(request.get("50", "1"));
        return SessionArea.refused(TERMS, "Please accept the terms and conditions", user);
    }

    /** The app's form post (txtUsercode) and the web view's GET (?txtUsercode=) both get the terms page. */
    private TradingServer.Reply page(TradingServer.Request request) {
        String user = ("POST".equals(request.method) ? request.form() : request.query).getOrDefault("txtUsercode", "");
        if (!pending.contains(user.toUpperCase())) {
            return html(404, "<p>No terms are waiting for " + escape(user) + ".</p>");
        }
        if ("POST".equals(request.method)) offered.put(user.toUpperCase(), data.get("version").getAsString());
        return html(200, "<h3>Terms and conditions " + data.get("version").getAsString() + "</h3><p>"
                + escape(data.get("terms").getAsString()) + "</p><form method='post' action='" + PATH + "/accept'>"
                + "<input type='hidden' name='txtUsercode' value='" + escape(user) + "'/>"
                + "<input type='submit' value='I agree'/></form>");
    }

    private TradingServer.Reply accept(TradingServer.Request request) {
        String user = request.form().getOrDefault("txtUsercode", "").toUpperCase();
        if (!"POST".equals(request.method) || !pending.remove(user)) {
            return html(400, "<p>Nothing to accept.</p>");
        }
        return html(200, "<p>Thank you. Please log in again.</p>");
    }

    private static TradingServer.Reply html(int status, String body) {
        return new TradingServer.Reply(status, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
