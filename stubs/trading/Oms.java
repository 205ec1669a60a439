/*
 * Stand-in for the OMS transport of the trading servers: what the app's network/HttpConnector posts for
 * message/oms/OmsMessage, read and answered in the same formats.
 * A tx message is "h=<header fields, RS-separated>&d=<URL-encoded DTO of util/OmsTxMessageCodec>"; its reply is
 * "<header fields, RS-separated> FS <DTO>". A report is "d=<keys, US-separated> RS <values> RS ETX"
 * (util/OmsReportMessageCodec); its reply is groups (ETX) of rows (RS) of columns (US), row 0 the column names,
 * group 0 the errorCode. Handlers are registered by the areas (see TradingServer).
 */
package trading;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldelin.flipmea.util.OmsTxMessageCodec;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Oms {
    static final char FS = 0x1C, GS = 0x1D, RS = 0x1E, US = 0x1F, ETX = 0x03;

    /** Answers one tx message id. */
    public interface TxHandler {
        TxReply answer(TxRequest request);
    }

    /** Answers one report type (its RptType). */
    public interface ReportHandler {
        ReportReply answer(ReportRequest request);
    }

    private final TradingServer server;
    private final Map<Integer, TxHandler> txHandlers = new HashMap<>();
    private final Map<String, ReportHandler> reportHandlers = new HashMap<>();

    Oms(TradingServer server) {
        this.server = server;
    }

    public void tx(int id, TxHandler handler) {
        txHandlers.put(id, handler);
    }

    public void report(String rptType, ReportHandler handler) {
        reportHandlers.put(rptType, handler);
    }

    static boolean isOmsMessage(byte[] body) {
        return body.length > 2 && (body[0] == 'h' || body[0] == 'd') && body[1] == '=';
    }

    TradingServer.Reply answer(TradingServer.Request request) throws IOException {
        String text = request.text();
        if (text.startsWith("h=")) {
            TxRequest tx = new TxRequest(request.path, text, server.state);
            // tx 119 (order status) is a report inside an envelope: answered by the report handler of
            // its RptType, in the report format.
            if (tx.id == 119) return report(new ReportRequest(tx));
            TxHandler handler = txHandlers.get(tx.id);
            TradingServer.LOG.fine("OMS tx " + tx.id + " " + request.path + " " + tx.dto);
            TxReply reply = handler != null ? handler.answer(tx)
                    : TxReply.error(tx.id, "1", "Message " + tx.id + " is not available on this stand-in");
            return TradingServer.Reply.text(reply.encode(server.clock.getAsLong()));
        }
        return report(new ReportRequest(request.path, text, server.state));
    }

    private TradingServer.Reply report(ReportRequest report) {
        ReportHandler handler = reportHandlers.get(report.rptType());
        TradingServer.LOG.fine("OMS report " + report.fields);
        ReportReply reply = handler != null ? handler.answer(report) : ReportReply.error("6004");
        return TradingServer.Reply.text(reply.encode());
    }

    // ---------------------------------------------------------------- tx

    /** A tx message: its header fields and its DTO as the app's codec decodes it (nested 50 and 52 as tables). */
    public static final class TxRequest {
        public final String path;
        public final int id;
        public final String sessionKey, userCode, nextOrderId, source, version, secondarySession;
        public final Hashtable dto;
        private final String dtoText;
        /** The OMS session of sessionKey, or null when there is none (not logged in, logged out). */
        public final TradingState.Session session;

        TxRequest(String path, String text, TradingState state) throws IOException {
            this.path = path;
            int data = text.indexOf("&d=");
            String[] header = (data < 0 ? text.substring(2) : text.substring(2, data)).split(String.valueOf(RS), -1);
            id = Integer.parseInt(header[0]);
            sessionKey = field(header, 1);
            userCode = field(header, 3);
            nextOrderId = field(header, 4);
            source = field(header, 6);
            version = field(header, 7);
            secondarySession = field(header, 8);
            String dtoText = data < 0 ? "" : URLDecoder.decode(text.substring(data + 3), StandardCharsets.UTF_8);
            dto = dtoText.isEmpty() ? new Hashtable() : OmsTxMessageCodec.decode(dtoText);
            this.dtoText = dtoText;
            session = state.session(sessionKey);
        }

        private static String field(String[] header, int index) {
            return index < header.length ? header[index] : "";
        }

        /** A plain tag of the DTO, or "" when absent. */
        public String get(String tag) {
            Object value = dto.get(tag);
            return value instanceof String ? (String) value : "";
        }

        /** A tag of a nested table (50 header, 52 execution context), or "". */
        public String get(String table, String tag) {
            Object nested = dto.get(table);
            Object value = nested instanceof Map ? ((Map) nested).get(tag) : null;
            return value instanceof String ? (String) value : "";
        }

        /**
         * The nested tables of a repeated tag (441, the legs), in the order sent, read from the DTO's text. The DTO's
         * objects are GS-separated, the root one before the DTO type.
         */
        public List<Map<String, String>> tables(String tag) {
            String[] objects = dtoText.split(String.valueOf(GS));
            List<Map<String, String>> tables = new ArrayList<>();
            for (String record : objects[objects.length - 2].split(String.valueOf(RS))) {
                String[] field = record.split(String.valueOf(US), -1);
                if (!field[0].equals(tag)) continue;
                Map<String, String> table = new HashMap<>();
                for (String nested : objects[Integer.parseInt(field[1])].split(String.valueOf(RS))) {
                    String[] pair = nested.split(String.valueOf(US), -1);
                    if (pair.length == 2) table.put(pair[0], pair[1]);
                }
                tables.add(table);
            }
            return tables;
        }

        /** The JSON request of an envelope (tag 54), or null. */
        public JsonObject envelope() {
            String json = get("54");
            return json.isEmpty() ? null : JsonParser.parseString(json).getAsJsonObject();
        }
    }

    /**
     * The reply to a tx message. Header: [0] id, [1] error ("0" OK), [2] next order id, [3] text, [4] password days
     * left, [5]/[6] update message/address ("0"/"" none), [7] server time (ms). The body (parsed only when the error is
     * "0") is a DTO: tags to strings; tags 50 and 52 to nested maps; 441 to a list of maps.
     */
    public static final class TxReply {
        public final int id;
        public final String error;
        public String text;
        public String nextOrderId = "";
        public String passwordDays = "";
        public String updateMessage = "0";
        public String updateUrl = "";
        public final Map<String, Object> body;

        private TxReply(int id, String error, String text, Map<String, Object> body) {
            this.id = id;
            this.error = error;
            this.text = text;
            this.body = body;
        }

        /** An accepted message; body 50 gets the DTO type "2" unless set, and its status "6" = "0" unless set. */
        public static TxReply ok(int id, Map<String, Object> body) {
            return new TxReply(id, "0", "", body);
        }

        /** A refused message: a header error code and its text, no body. */
        public static TxReply error(int id, String code, String text) {
            return new TxReply(id, code, text, null);
        }

        /** A body DTO with its header table 50 (DTO type and status) already in place. */
        public static Map<String, Object> body(String dtoType, String status) {
            Map<String, Object> header = new LinkedHashMap<>();
            header.put("2", dtoType);
            header.put("6", status);
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("50", header);
            return dto;
        }

        String encode(long now) {
            String header = id + String.valueOf(RS) + error + RS + nextOrderId + RS + text + RS + passwordDays + RS
                    + updateMessage + RS + updateUrl + RS + now + RS;
            if (body == null) return header;
            List<String> objects = new ArrayList<>();
            serialise(body, objects);
            StringBuilder out = new StringBuilder(header).append(FS);
            for (String object : objects) out.append(object).append(GS);
            Object dtoHeader = body.get("50");
            out.append(dtoHeader instanceof Map ? ((Map) dtoHeader).get("2") : "").append(GS);
            return out.toString();
        }

        /** Nested tables go first and are referred to by their position; returns this table's position. */
        private static int serialise(Map<String, Object> dto, List<String> objects) {
            StringBuilder fields = new StringBuilder();
            for (Map.Entry<String, Object> entry : dto.entrySet()) {
                List<Object> values = entry.getValue() instanceof List ? (List<Object>) entry.getValue()
                        : List.of(entry.getValue());
                for (Object value : values) {
                    Object written = value instanceof Map ? serialise((Map<String, Object>) value, objects) : value;
                    if (written == null || "".equals(written)) continue;
                    fields.append(entry.getKey()).append(US).append(written).append(RS);
                }
            }
            objects.add(fields.toString());
            return objects.size() - 1;
        }
    }

    // ---------------------------------------------------------------- reports

    /** A report request: its key/value pairs (RptType, USERCODE, OMSSESSIONKEY, MOBTOKEN, ...). */
    public static final class ReportRequest {
        public final String path;
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** The OMS session of OMSSESSIONKEY, or null. */
        public final TradingState.Session session;

        ReportRequest(String path, String text, TradingState state) {
            this.path = path;
            String[] rows = text.substring(2).split(String.valueOf(RS), -1);
            String[] keys = rows[0].split(String.valueOf(US), -1);
            String[] values = rows.length > 1 ? rows[1].split(String.valueOf(US), -1) : new String[0];
            for (int i = 0; i < keys.length; i++) fields.put(keys[i], i < values.length ? values[i] : "");
            session = state.session(get("OMSSESSIONKEY"));
        }

        /** The report of a tx 119: the envelope's intReqObj fields, with the tx header's user and session. */
        ReportRequest(TxRequest tx) {
            this.path = tx.path;
            JsonObject envelope = tx.envelope();
            JsonObject request = envelope != null && envelope.has("intReqObj") ? envelope.getAsJsonObject("intReqObj")
                    : new JsonObject();
            for (String key : request.keySet()) {
                if (request.get(key).isJsonPrimitive()) fields.put(key, request.get(key).getAsString());
            }
            fields.put("USERCODE", tx.userCode);
            fields.put("OMSSESSIONKEY", tx.sessionKey);
            session = tx.session;
        }

        public String get(String key) {
            String value = fields.get(key);
            return value != null ? value : "";
        }

        public String rptType() {
            return get("RptType");
        }
    }

    /** A report reply: group 0 holds errorCode ("0" OK, "6004" no data, "81002" session lost), then data groups. */
    public static final class ReportReply {
        private final String errorCode;
        private final List<List<List<String>>> groups = new ArrayList<>();

        private ReportReply(String errorCode) {
            this.errorCode = errorCode;
        }

        public static ReportReply ok() {
            return new ReportReply("0");
        }

        public static ReportReply error(String code) {
            return new ReportReply(code);
        }

        /** A reply whose first group is the data itself, with no errorCode group (the conversion history). */
        public static ReportReply dataOnly(List<String> columns, List<List<String>> rows) {
            return new ReportReply(null).group(columns, rows);
        }

        /** Adds a group: its column names, then its rows (values in the order of the columns). */
        public ReportReply group(List<String> columns, List<List<String>> rows) {
            List<List<String>> group = new ArrayList<>();
            group.add(columns);
            group.addAll(rows);
            groups.add(group);
            return this;
        }

        String encode() {
            StringBuilder out = new StringBuilder();
            if (errorCode != null) out.append("errorCode").append(RS).append(errorCode).append(RS);
            for (List<List<String>> group : groups) {
                if (out.length() > 0) out.append(ETX);
                for (List<String> row : group) out.append(String.join(String.valueOf(US), row)).append(RS);
            }
            return out.append(ETX).toString();
        }
    }
}
