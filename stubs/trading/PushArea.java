/*
 * Stand-in for the broker's push service (part of TradingServer): it composes the app's push
 * messages (the data payload FCM hands to message/fcm/MyFirebaseMessagingService: header, data, MessageTag,
 * messageId), keeps each one with its delivery status, and takes the app's report that a message was opened
 * (JSONCTL sendFCMAgniStatusUpdation, POST <fcm_status_url>/pushmsgstatus). A report is accepted only with the
 * token the app derives from the message id (MD5 of id + "Android") and for a message that was sent.
 */
package trading;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PushArea implements TradingServer.Area {
    /** Status of a message: 1 sent, 2 opened (as the app reports it). */
    public static final String SENT = "1", OPENED = "2";

    /** A message sent to a user's phone. */
    public static final class Message {
        public final String id, user, header, text, tag;
        public String status = SENT;
        /** What the app reported with the status: trade code, coordinates, category and type. */
        public final Map<String, String> report = new LinkedHashMap<>();

        Message(String id, String user, String header, String text, String tag) {
            this.id = id;
            this.user = user;
            this.header = header;
            this.text = text;
            this.tag = tag;
        }
    }

    private final Map<String, Message> messages = new LinkedHashMap<>();
    private TradingServer server;

    @Override
    public void register(TradingServer server) {
        this.server = server;
        server.route("/fcmstatus/pushmsgstatus", this::status);
    }

    /** Composes a message for the user and keeps it; returns the data payload the phone receives. */
    public Map<String, String> send(String user, String header, String text, String tag) {
        synchronized (server) {
            String id = "M" + (server.clock.getAsLong() * 100 + messages.size() % 100);
            messages.put(id, new Message(id, user, header, text, tag));
            Map<String, String> data = new LinkedHashMap<>();
            data.put("header", header);
            data.put("data", text);
            data.put("MessageTag", tag);
            data.put("messageId", id);
            return data;
        }
    }

    public Message message(String id) {
        synchronized (server) {
            return messages.get(id);
        }
    }

    private TradingServer.Reply status(TradingServer.Request request) {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        String id = TradingState.text(body, "msgid");
        Message message = messages.get(id);
        if (message == null) return TradingServer.Reply.json(result("1", "Unknown message " + id));
        if (!md5(id + "Android").equals(TradingState.text(body, "token"))) {
            return TradingServer.Reply.json(result("2", "Invalid token"));
        }
        message.status = TradingState.text(body, "status");
        for (String key : new String[]{"tradecode", "coordinates", "category", "type", "appid"}) {
            message.report.put(key, TradingState.text(body, key));
        }
        return TradingServer.Reply.json(result("0", "Status updated"));
    }

    private static JsonObject result(String code, String text) {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", code);
        result.addProperty("message", text);
        return result;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
