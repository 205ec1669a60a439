/*
 * The trading stand-in's memory (see TradingServer): users and their OMS sessions, orders, trades, holdings and the
 * market data (quotes of instruments and indices), first read from trading-data.json next to this class.
 * Sections of the file that no typed list here holds stay readable through section(name).
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class TradingState {

    /** A client of the broker, as the OMS knows it. */
    public static final class User {
        public final String code;
        public String password;
        public final String name, tin, pin, role, clientType, crmId, pan, email, mobile;
        /** Date of birth, dd/MM/yyyy; stars for day and month in the data: the day the stand-in starts (TradingServer). */
        public String dob;
        /** Two-factor methods offered, flags "pan|sms|dob|email" ("1|1|0|1"), "" when the user has none. */
        public final String twoFactor;
        /** Whether the client gave the broker a power of attorney over the demat account (data "poa": "N" for none). */
        public final boolean poa;
        public final int maxAttempts;
        public int failedAttempts;
        public int passwordDaysLeft;
        public final List<String> venues = new ArrayList<>();
        /** The last code sent for the two-factor or OTP step ("" when none is pending). */
        public String pendingCode = "";
        /** Whether a password login must pass the OTP step (status 1544); the token it gave, and whether it passed. */
        public final boolean otpLogin;
        public String otpToken = "";
        public boolean otpVerified;

        User(JsonObject json) {
            code = text(json, "code").toUpperCase();
            password = text(json, "password");
            name = text(json, "name");
            tin = text(json, "tin");
            pin = text(json, "pin");
            role = text(json, "role");
            clientType = text(json, "clientType");
            crmId = text(json, "crmId");
            pan = text(json, "pan");
            dob = text(json, "dob");
            email = text(json, "email");
            mobile = text(json, "mobile");
            twoFactor = text(json, "twoFactor");
            poa = !"N".equals(text(json, "poa"));
            otpLogin = json.has("otpLogin") && json.get("otpLogin").getAsBoolean();
            maxAttempts = json.get("maxAttempts").getAsInt();
            passwordDaysLeft = json.get("passwordDaysLeft").getAsInt();
            for (JsonElement venue : json.getAsJsonArray("venues")) venues.add(venue.getAsString());
        }

        /** Whether the two-factor method at this flag position (0 PAN, 1 SMS code, 2 birth date, 3 e-mail code) is on. */
        public boolean offers(int flag) {
            String[] flags = twoFactor.split("\\|");
            return flag < flags.length && "1".equals(flags[flag]);
        }

        public boolean locked() {
            return failedAttempts >= maxAttempts;
        }
    }

    /** A logged-in OMS session: its key (sent back in every request header) and the secondary token (MOBTOKEN). */
    public static final class Session {
        public final String key = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        public final String token = UUID.randomUUID().toString().replace("-", "");
        public final User user;
        /** True while the second factor of the login is still owed: the session serves nothing else. */
        public boolean pending;

        Session(User user) {
            this.user = user;
        }
    }

    /** A quote: the fields of an instrument or index as the MDS sends them. */
    public static final class Quote {
        public final String subject, symbol, venue, scrip;
        public final boolean index;
        public double last, previousClose, open, high, low, bid, ask;
        public long volume, lastQuantity, openInterest;
        public String time;

        Quote(JsonObject json) {
            subject = text(json, "subject");
            symbol = text(json, "symbol");
            venue = text(json, "venue");
            scrip = text(json, "scrip");
            index = json.has("index") && json.get("index").getAsBoolean();
            last = json.get("last").getAsDouble();
            previousClose = json.get("previousClose").getAsDouble();
            open = json.get("open").getAsDouble();
            high = json.get("high").getAsDouble();
            low = json.get("low").getAsDouble();
            bid = json.has("bid") ? json.get("bid").getAsDouble() : last;
            ask = json.has("ask") ? json.get("ask").getAsDouble() : last;
            volume = json.has("volume") ? json.get("volume").getAsLong() : 0;
            lastQuantity = json.has("lastQuantity") ? json.get("lastQuantity").getAsLong() : 0;
            openInterest = json.has("openInterest") ? json.get("openInterest").getAsLong() : 0;
            time = text(json, "time");
        }

        public double change() {
            return last - previousClose;
        }

        public double percentChange() {
            return previousClose == 0 ? 0 : change() * 100 / previousClose;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Quotes by MDS subject ("1.<venue>.1.<scrip>" instrument, "1.<venue>.3.<n>" index). */
    public final Map<String, Quote> quotes = new LinkedHashMap<>();
    /** Orders, trades and holdings as JSON rows, each keyed by the report's column names. */
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> trades = new ArrayList<>();
    public final List<JsonObject> holdings = new ArrayList<>();
    /** MDS login tag 36: "venue codes|...,service ids|...". */
    public final String mdsPrivileges;
    private final JsonObject data;

    private TradingState(JsonObject data) {
        this.data = data;
        for (JsonElement user : data.getAsJsonArray("users")) {
            User u = new User(user.getAsJsonObject());
            users.put(u.code, u);
        }
        for (JsonElement quote : data.getAsJsonArray("quotes")) {
            Quote q = new Quote(quote.getAsJsonObject());
            quotes.put(q.subject, q);
        }
        rows(data, "orders", orders);
        rows(data, "trades", trades);
        rows(data, "holdings", holdings);
        mdsPrivileges = text(data, "mdsPrivileges");
    }

    static TradingState load(String name) {
        try (InputStream in = TradingState.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException(name + " is not on the class path");
            return new TradingState(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user of that code (any case), or null. */
    public User user(String code) {
        return code == null ? null : users.get(code.toUpperCase());
    }

    /** The OMS session of that key, or null. */
    public Session session(String key) {
        return key == null ? null : sessions.get(key);
    }

    public Session openSession(User user) {
        Session session = new Session(user);
        sessions.put(session.key, session);
        return session;
    }

    public void closeSession(Session session) {
        sessions.remove(session.key);
    }

    /** A section of trading-data.json that no list here holds, or an empty array. */
    public JsonArray section(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private static void rows(JsonObject data, String name, List<JsonObject> into) {
        if (!data.has(name)) return;
        for (JsonElement row : data.getAsJsonArray(name)) into.add(row.getAsJsonObject());
    }

    static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
