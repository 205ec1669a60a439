/*
 * Stand-in for the trading servers that the trading app (com.weldelin.flipmea) calls: the order management server
 * (OMS: tx and report messages, see Oms), the market data server (MDS: framed FAST messages on /m/r, see Mds) and the
 * JSON/HTTP services around them. Those servers cannot be had; this one is written from the app's requests
 * and does their work in memory on the data of trading-data.json (TradingState).
 * It listens on 127.0.0.1:8091 only; res/raw/flipconfig points every address of the app at it.
 *
 * Extension point. Each area of the stand-in is one class in this package implementing TradingServer.Area, listed
 * once in AREAS below. Its register(server) adds what it answers:
 *   server.oms.tx(id, handler)            an OMS tx message id (POST h=...&d=..., to any path), Oms.TxHandler;
 *   server.oms.report(rptType, handler)   an OMS report (POST d=... to .../rpt, also tx 119), by its RptType;
 *   server.mds.request(reqId, handler)    an MDS request by its correlation id (tag 89), Mds.RequestHandler;
 *   server.mds.snapshot(source)           the current message of a subject, sent on subscription (Mds.Snapshot);
 *   server.route(path, endpoint)          any other path (JSON, form or page), exact path, Endpoint.
 * Pushes go out with server.mds.publish(message): every MDS session subscribed to its subject gets it on its next
 * poll. All handlers run one at a time (under the server's lock), so they may use server.state freely.
 */
package trading;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TradingServer {
    public static final int PORT = 8091;
    public static final Logger LOG = Logger.getLogger("trading");

    /** One area of the stand-in (sessions, watch, orders, reports...): registers what it answers. */
    public interface Area {
        void register(TradingServer server);
    }

    /** The areas, one a line. */
    private static List<Area> areas() {
        return List.of(
                new SessionArea(),
                new ProfileArea(),
                new PushArea(),
                new OneTouchArea(),
                new PopupArea(),
                new TermsArea(),
                new InfoArea(),
                new QuoteArea(),
                new SearchArea(),
                new ResearchArea(),
                new MarketArea(),
                new MarginArea(),
                new NewsArea(),
                new ChartArea(),
                new AlertArea(),
                new OrderArea(),
                new ReportArea(),
                new PortfolioArea(),
                new EdisArea(),
                new InsightArea(),
                new ConversionArea(),
                new PayoutArea(),
                new CloudWatchArea());
    }

    /** An answer to a request of a path registered with route(). */
    public interface Endpoint {
        Reply answer(Request request) throws IOException;
    }

    /** What came in: method, path (without ";JSESSIONID=..."), query, headers and body. */
    public static final class Request {
        public final String method;
        public final String path;
        /** The text after ";JSESSIONID=" in the address, or null. */
        public final String jsessionId;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, String jsessionId, Map<String, String> query,
                Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.jsessionId = jsessionId;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The fields of a form body (application/x-www-form-urlencoded). */
        public Map<String, String> form() {
            return parseQuery(text());
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (name.equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }
    }

    /** What goes back: status, content type, body and extra headers. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(byte[] body) {
            return new Reply(200, "application/octet-stream", body);
        }

        public static Reply notFound(String path) {
            return new Reply(404, "text/plain; charset=utf-8",
                    ("Not available on this stand-in: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    public final LongSupplier clock;
    public final TradingState state;
    public final Oms oms;
    public final Mds mds;
    private final int port;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<Class<?>, Area> registered = new HashMap<>();
    private HttpServer server;

    public TradingServer() {
        this(PORT, System::currentTimeMillis);
    }

    public TradingServer(int port, LongSupplier clock) {
        this.port = port;
        this.clock = clock;
        this.state = TradingState.load("trading-data.json");
        this.oms = new Oms(this);
        this.mds = new Mds(this);
        route("/m/r", mds::answer);
        // The free feed's address (freeflair_url), which About names as the feed.
        route("/freeflair/m/r", mds::answer);
        for (Area area : areas()) {
            registered.put(area.getClass(), area);
            area.register(this);
        }
        // A client born "*/*/<year>" in the data has its birthday on the day the stand-in starts.
        String today = SessionArea.dayAndMonth(clock);
        for (TradingState.User user : state.users.values()) user.dob = user.dob.replace("*/*", today);
    }

    public static void main(String[] args) {
        TradingServer standIn = new TradingServer();
        standIn.start();
        standIn.areaOf(QuoteArea.class).startTicking(2000);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        System.out.println("Trading stand-in listening on http://127.0.0.1:" + standIn.port + "/");
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        areaOf(QuoteArea.class).stopTicking();
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Answers requests of this exact path (after the address's ";JSESSIONID=..." is taken off). */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** The area object of that class, for tests and main. */
    public <T> T areaOf(Class<T> type) {
        return type.cast(registered.get(type));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            String jsessionId = null;
            int semicolon = rawPath.indexOf(';');
            if (semicolon >= 0) {
                String parameter = rawPath.substring(semicolon + 1);
                if (parameter.regionMatches(true, 0, "JSESSIONID=", 0, 11)) jsessionId = parameter.substring(11);
                rawPath = rawPath.substring(0, semicolon);
            }
            String path = URLDecoder.decode(rawPath, StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), path, jsessionId,
                    parseQuery(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(),
                    exchange.getRequestBody().readAllBytes());
            synchronized (this) {
                reply = dispatch(request);
            }
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "request failed", e);
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** A registered path first; otherwise an OMS message, told apart by its body (h=... tx, d=... report). */
    private Reply dispatch(Request request) throws IOException {
        Endpoint endpoint = routes.get(request.path);
        if (endpoint != null) return endpoint.answer(request);
        if ("POST".equals(request.method) && Oms.isOmsMessage(request.body)) return oms.answer(request);
        LOG.info("no endpoint for " + request.method + " " + request.path);
        return Reply.notFound(request.path);
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return fields;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
