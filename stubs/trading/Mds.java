/*
 * Stand-in for the MDS transport of the trading servers (/m/r): what the app's MDSMessageController sends through
 * network/HttpConnector, read and answered with the app's own util/MdsMessageCodec:
 * [4-byte length][FAST message] repeated in both directions. It keeps the MDS sessions: login (reqId 1,
 * 53 LOGIN) checks the user against the OMS session or password, subscriptions (52=2/3 with subjects in tag 2) are
 * answered with the subject's current message, polls (reqId 0) carry the pushes queued for the session since the
 * last poll. Other requests go to the handlers the areas register by reqId (see TradingServer).
 */
package trading;

import com.weldelin.flipmea.message.mds.MdsMessage;
import com.weldelin.flipmea.message.mds.MdsMessageField;
import com.weldelin.flipmea.util.DictionaryField;
import com.weldelin.flipmea.util.DictonaryFields;
import com.weldelin.flipmea.util.MdsMessageCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Mds {
    public static final int LOGIN = 1, POLL = 0;
    static final String HEARTBEAT = "CLIENT.PING.MDS";
    /** Tag 52 values of a request: 2 subscribes to quotes, 5 to a feed of pushes (orders, news, alerts). */
    public static final int REQUEST = 1, SUBSCRIBE = 2, UNSUBSCRIBE = 3, FEED = 5;

    /** Answers one request id (tag 89): adds the replies to the list. */
    public interface RequestHandler {
        void answer(Session session, MdsMessage request, List<MdsMessage> replies);
    }

    /** The current message of a subject (quote, depth, index...), or null when this source does not know it. */
    public interface Snapshot {
        MdsMessage of(String subject);
    }

    /** One MDS login: its user ("" for a guest), subjects and the pushes waiting for the next poll. */
    public static final class Session {
        public final String id = UUID.randomUUID().toString().replace("-", "");
        public final String user;
        public final Set<String> subjects = new LinkedHashSet<>();
        final Deque<MdsMessage> queue = new ArrayDeque<>();

        Session(String user) {
            this.user = user;
        }
    }

    private final TradingServer server;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, RequestHandler> handlers = new HashMap<>();
    private final List<Snapshot> snapshots = new ArrayList<>();

    Mds(TradingServer server) {
        this.server = server;
        DictonaryFields.load();
    }

    public void request(int reqId, RequestHandler handler) {
        handlers.put(reqId, handler);
    }

    public void snapshot(Snapshot source) {
        snapshots.add(source);
    }

    /** Queues the message for every session subscribed to its subject (tag 76). */
    public void publish(MdsMessage message) {
        String subject = string(message, 76);
        for (Session session : sessions.values()) {
            if (session.subjects.contains(subject)) session.queue.add(message);
        }
    }

    /** Queues the message for every session of that user, subscribed or not (disconnects, logouts). */
    public void publishTo(String user, MdsMessage message) {
        for (Session session : sessions.values()) {
            if (session.user.equals(user)) session.queue.add(message);
        }
    }

    /** Ends the MDS sessions of a user (OMS logout). */
    public void endSessionsOf(String user) {
        sessions.values().removeIf(session -> session.user.equals(user));
    }

    public Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** The MDS sessions of a user ("" for guests). */
    public List<Session> sessionsOf(String user) {
        List<Session> of = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.user.equals(user)) of.add(session);
        }
        return of;
    }

    TradingServer.Reply answer(TradingServer.Request request) throws IOException {
        MdsMessage[] messages = MdsMessageCodec.decode(request.body);
        Session session = session(request.jsessionId);
        List<MdsMessage> replies = new ArrayList<>();
        for (MdsMessage message : messages) {
            int reqId = message.getCorelationId();
            TradingServer.LOG.fine("MDS " + reqId + " " + message.toString().replace('\n', ' '));
            if (reqId == LOGIN && "LOGIN".equals(string(message, 53))) {
                session = login(message, replies);
                continue;
            }
            if (session == null) {
                // A logout that comes after the OMS logout has ended the session is acknowledged all the same.
                replies.add("LOGOUT".equals(string(message, 53)) ? loggedOut(reqId) : disconnect(3, "Invalid session"));
                continue;
            }
            if (reqId == POLL) {
                // A poll ("0.1.1.1") takes the queued pushes; the heartbeat of paused polling only keeps the session.
                if (!HEARTBEAT.equals(string(message, 76))) {
                    replies.addAll(session.queue);
                    session.queue.clear();
                }
                continue;
            }
            RequestHandler handler = handlers.get(reqId);
            int type = integer(message, 52);
            if (handler != null) {
                handler.answer(session, message, replies);
            } else if (type == SUBSCRIBE || type == FEED || type == UNSUBSCRIBE) {
                subscribe(session, message, type != UNSUBSCRIBE, replies);
            } else if ("LOGOUT".equals(string(message, 53))) {
                sessions.remove(session.id);
                replies.add(loggedOut(reqId));
                session = null;
            } else {
                MdsMessage reply = reply(reqId, string(message, 76));
                reply.addField(60, 1);
                reply.addField(61, "Request " + reqId + " is not available on this stand-in");
                replies.add(reply);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (MdsMessage reply : replies) out.write(reply.getData());
        return TradingServer.Reply.bytes(out.toByteArray());
    }

    /**
     * A user logs in with the OMS session of a password login (37) or the password itself (55); a guest (no OMS
     * session, no password) gets market data only. The reply carries 60=0, 57 server name-ip, 36 venues,services,
     * 17 server time and 56 the MDS session id, which the app then appends to the address.
     */
    private Session login(MdsMessage message, List<MdsMessage> replies) {
        String user = decodeBase64(string(message, 54));
        String password = decodeBase64(string(message, 55));
        String omsSession = string(message, 37);
        TradingState.Session oms = server.state.session(omsSession);
        boolean guest = oms == null && (password.isEmpty() || "dummy".equals(password));
        if (!guest && (oms == null || !oms.user.code.equalsIgnoreCase(user))) {
            TradingState.User known = server.state.user(user);
            if (known == null || !known.password.equals(password)) {
                MdsMessage refused = reply(LOGIN, "0.0.0.0");
                refused.addField(57, "standin-127.0.0.1");
                refused.addField(60, 1);
                refused.addField(95, "Invalid user or password".getBytes(StandardCharsets.UTF_8));
                replies.add(refused);
                return null;
            }
        }
        Session session = new Session(guest ? "" : user.toUpperCase());
        sessions.put(session.id, session);
        MdsMessage ok = reply(LOGIN, "0.0.0.0");
        ok.addField(60, 0);
        ok.addField(57, "standin-127.0.0.1");
        ok.addField(36, server.state.mdsPrivileges);
        ok.addField(17, server.clock.getAsLong());
        ok.addField(56, session.id);
        replies.add(ok);
        return session;
    }

    /** Acknowledges with 60=0, and on subscription adds each subject's current message. */
    private void subscribe(Session session, MdsMessage message, boolean on, List<MdsMessage> replies) {
        MdsMessage ack = reply(message.getCorelationId(), string(message, 76));
        ack.addField(60, 0);
        replies.add(ack);
        MdsMessageField subjects = message.getField(2);
        if (subjects == null) return;
        for (int i = 0; i < subjects.value.size(); i++) {
            String subject = (String) subjects.value.elementAt(i);
            if (!on) {
                session.subjects.remove(subject);
                continue;
            }
            session.subjects.add(subject);
            MdsMessage current = current(subject);
            if (current != null) replies.add(current);
        }
    }

    /** The subject's current message from the first snapshot source that knows it. */
    public MdsMessage current(String subject) {
        for (Snapshot source : snapshots) {
            MdsMessage message = source.of(subject);
            if (message != null) return message;
        }
        return null;
    }

    // ---------------------------------------------------------------- building messages

    /** A reply correlated by reqId (89), about a subject (76). */
    public static MdsMessage reply(int reqId, String subject) {
        MdsMessage message = new MdsMessage();
        message.addField(76, subject);
        message.addField(89, reqId);
        return message;
    }

    /** A push, routed by its subject (76) only. */
    public static MdsMessage push(String subject) {
        MdsMessage message = new MdsMessage();
        message.addField(76, subject);
        return message;
    }

    /** The acknowledgement of a logout (reqId 20): "0.0.0.0" with 60=0. */
    private static MdsMessage loggedOut(int reqId) {
        MdsMessage ack = reply(reqId, "0.0.0.0");
        ack.addField(60, 0);
        return ack;
    }

    /** The session-ending push "0.0.0.0" (60 code, 61 text, 53 LOGOUT). */
    public static MdsMessage disconnect(int code, String text) {
        MdsMessage message = push("0.0.0.0");
        message.addField(53, "LOGOUT");
        message.addField(60, code);
        message.addField(61, text);
        return message;
    }

    /**
     * Adds a number in the form the tag's dictionary entry takes: a decimal (types 3, 7) scaled by
     * 10^(precision+1), as the app's codec divides it; an integer (4, 6) as Integer; a long (5) as Long.
     */
    public static void put(MdsMessage message, int tag, double value) {
        DictionaryField def = DictonaryFields.get(tag);
        switch (def.type) {
            case DictionaryField.NUMERIC:
            case DictionaryField.SIGNEDNUMERIC:
                message.addField(tag, Math.round(value * Math.pow(10, def.precision + 1)));
                break;
            case DictionaryField.LONGINTEGER:
                message.addField(tag, (long) value);
                break;
            default:
                message.addField(tag, (int) value);
        }
    }

    static String string(MdsMessage message, int tag) {
        MdsMessageField field = message.getField(tag);
        return field != null && field.value.elementAt(0) instanceof String ? field.stringValue() : "";
    }

    static int integer(MdsMessage message, int tag) {
        MdsMessageField field = message.getField(tag);
        return field != null && field.value.elementAt(0) instanceof Integer ? field.intValue() : -1;
    }

    private static String decodeBase64(String text) {
        try {
            return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
