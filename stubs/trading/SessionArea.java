/*
 * Stand-in for the OMS login server (part of TradingServer): password login and its two-factor step (tx 1 /as),
 * the two-factor code sent by SMS or e-mail (report RptType 34), the login OTP of a user who must give one (status
 * 1544; the OTP sent and checked on <fcm_url>/sendotp and /verifyotp), password change (tx 15) and logout (tx 16).
 * It checks the password against TradingState's users, counts failed attempts (locking at maxAttempts) and opens
 * the OMS session whose key the app sends back in every later request.
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;

final class SessionArea implements TradingServer.Area {
    static final String OK = "0", TWO_FACTOR = "1522", WRONG_PASSWORD = "1502", LOCKED = "1505", OTP = "1544";
    /** Two-factor methods (tag 460) as the app numbers them. */
    static final int BY_CODE = 1, BY_PAN = 2, BY_DOB = 3, BY_EMAIL_CODE = 4;

    private TradingServer server;
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(TradingServer server) {
        this.server = server;
        server.oms.tx(1, this::login);
        server.oms.report("34", this::sendTwoFactorCode);
        server.oms.tx(15, this::changePassword);
        server.oms.tx(16, this::logout);
        server.route("/fcm/sendotp", this::sendOtp);
        server.route("/fcm/verifyotp", this::verifyOtp);
    }

    /**
     * tx 15 (env change_password_service): {"0":"spRenewPassword","1":user,"3":old,"4":new,"5":days valid}.
     * The old password must be the user's; the new one 8-13 letters and digits, with both, not the user id nor the
     * old one. The JSON answer (tag 53): {errorCode, intReqObj:{errorCode, errorMsg, resultObj:[...]}}.
     */
    private Oms.TxReply changePassword(Oms.TxRequest request) {
        TradingState.Session session = request.session;
        if (session == null || session.pending) return Oms.TxReply.error(15, "81002", "Session expired. Please login again");
        JsonObject change = request.envelope();
        TradingState.User user = session.user;
        String old = text(change, "3"), fresh = text(change, "4");
        String error = "";
        if (!user.code.equalsIgnoreCase(text(change, "1"))) {
            error = "Not the user of this session";
        } else if (!user.password.equals(old)) {
            error = "Incorrect Password";
        } else if (!fresh.matches("(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{8,13}") || fresh.equalsIgnoreCase(user.code)
                || fresh.equals(old)) {
            error = "The new password does not meet the password policy";
        }
        JsonObject result = new JsonObject();
        JsonArray rows = new JsonArray();
        if (error.isEmpty()) {
            user.password = fresh;
            user.passwordDaysLeft = Integer.parseInt(text(change, "5"));
            JsonObject row = new JsonObject();
            row.addProperty("status", "Password changed");
            rows.add(row);
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("errorCode", error.isEmpty() ? "0" : "1");
        inner.addProperty("errorMsg", error);
        inner.add("resultObj", rows);
        result.addProperty("errorCode", "0");
        result.add("intReqObj", inner);
        return json(15, result);
    }

    /** tx 16 (env oms_logout_req): the session ends, its MDS sessions with it. */
    private Oms.TxReply logout(Oms.TxRequest request) {
        TradingState.Session session = request.session;
        // A logout of a session already ended (the app's menu offers Logout again once logged out) is done, not
        // "Session expired", which the app answers with a dialog and one more logout and restart.
        if (session != null) {
            server.state.closeSession(session);
            server.mds.endSessionsOf(session.user.code);
        }
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", "0");
        result.addProperty("errorMsg", "Logged out");
        return json(16, result);
    }

    /** An envelope's answer: the JSON in tag 53 of an accepted reply. */
    static Oms.TxReply json(int id, JsonObject result) {
        Map<String, Object> body = Oms.TxReply.body("57", OK);
        body.put("53", result.toString());
        return Oms.TxReply.ok(id, body);
    }

    private static String text(JsonObject json, String key) {
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    Oms.TxReply login(Oms.TxRequest request) {
        if (!request.get("460").isEmpty()) return secondFactor(request);
        TradingState.User user = server.state.user(request.get("50", "1"));
        if (user == null) {
            return refused(WRONG_PASSWORD, "Invalid user id or password", null);
        }
        if (user.locked()) {
            return refused(LOCKED, "User locked after " + user.maxAttempts + " failed attempts. Reset your password",
                    user);
        }
        if (!user.password.equals(request.get("102"))) {
            user.failedAttempts++;
            return user.locked()
                    ? refused(LOCKED, "User locked after " + user.maxAttempts + " failed attempts. Reset your password", user)
                    : refused(WRONG_PASSWORD, "Invalid user id or password", user);
        }
        user.failedAttempts = 0;
        if (user.otpLogin && !user.otpVerified) {
            // 1544 until the OTP is verified; 55 is the token the app sends with its request for the OTP.
            user.otpToken = String.format("%016x", random.nextLong());
            Oms.TxReply reply = refused(OTP, "Enter the OTP sent to your registered mobile", user);
            reply.body.put("55", user.otpToken);
            return reply;
        }
        user.otpVerified = false;
        TradingState.Session session = server.state.openSession(user);
        if (!user.twoFactor.isEmpty()) {
            session.pending = true;
            Map<String, Object> body = Oms.TxReply.body("2", TWO_FACTOR);
            header(body).put("3", session.key);
            body.put("144", user.code);
            body.put("109", user.tin + "|" + user.pin);
            body.put("520", user.twoFactor);
            return Oms.TxReply.ok(1, body);
        }
        return loggedIn(session);
    }

    /** The answer of the two-factor step (463) for the method (460), on the pending session (50.3). */
    private Oms.TxReply secondFactor(Oms.TxRequest request) {
        TradingState.Session session = server.state.session(request.get("50", "3"));
        if (session == null || !session.pending) {
            return Oms.TxReply.error(1, "81002", "Session expired. Please login again");
        }
        TradingState.User user = session.user;
        if (!answers(user, Integer.parseInt(request.get("460")), request.get("463").trim())) {
            user.failedAttempts++;
            if (user.locked()) server.state.closeSession(session);
            return refused(user.locked() ? LOCKED : WRONG_PASSWORD, "The answer does not match our records", user);
        }
        user.failedAttempts = 0;
        user.pendingCode = "";
        session.pending = false;
        return loggedIn(session);
    }

    /** Whether the answer is the user's for that two-factor method (460), one the user is offered. */
    static boolean answers(TradingState.User user, int method, String answer) {
        switch (method) {
            case BY_PAN: return user.offers(0) && answer.equalsIgnoreCase(user.pan);
            case BY_CODE: return user.offers(1) && !user.pendingCode.isEmpty() && answer.equals(user.pendingCode);
            case BY_DOB: return user.offers(2) && answer.equals(user.dob);
            case BY_EMAIL_CODE: return user.offers(3) && !user.pendingCode.isEmpty() && answer.equals(user.pendingCode);
            default: return false;
        }
    }

    /** Status 0 with the session fields the app keeps. */
    Oms.TxReply loggedIn(TradingState.Session session) {
        TradingState.User user = session.user;
        Map<String, Object> body = Oms.TxReply.body("2", OK);
        header(body).put("3", session.key);
        body.put("144", user.code);
        body.put("109", user.tin + "|" + user.pin);
        body.put("110", user.role);
        body.put("114", String.join("|", user.venues));
        body.put("115", String.join("|", user.venues));
        body.put("429", user.clientType);
        body.put("54", "1024");
        // 252 "seg0~seg1". seg0: [1] SIN, [2] "Y" on the client's birthday, [3] pay-in address, [5] MDS host (empty: the app
        // falls back to Config.FREEFLAIR_URL), [8] error-mapper version (0: none offered), [9] POA, [11] CRM id.
        // seg1: [0] the secondary session token (MOBTOKEN).
        String birthday = user.dob.startsWith(dayAndMonth(server.clock) + "/") ? "Y" : "N";
        String seg0 = String.join("|", "S", user.tin, birthday, "http://127.0.0.1:" + TradingServer.PORT + "/payin", "", "",
                "", "", "0", user.poa ? "Y" : "N", "", user.crmId);
        body.put("252", seg0 + "~" + session.token);
        Oms.TxReply reply = Oms.TxReply.ok(1, body);
        reply.passwordDays = String.valueOf(user.passwordDaysLeft);
        return reply;
    }

    /** The day and month of the clock's date, "dd/MM" as the users' dates of birth have them. */
    static String dayAndMonth(LongSupplier clock) {
        return DateTimeFormatter.ofPattern("dd/MM").format(Instant.ofEpochMilli(clock.getAsLong())
                .atZone(ZoneId.systemDefault()));
    }

    /** A refused login: the status in 50.6, the text in the header, and 108/107 for the attempts left. */
    static Oms.TxReply refused(String status, String text, TradingState.User user) {
        Map<String, Object> body = Oms.TxReply.body("2", status);
        if (user != null) {
            body.put("108", String.valueOf(user.maxAttempts - 1));
            body.put("107", String.valueOf(user.failedAttempts));
        }
        Oms.TxReply reply = Oms.TxReply.ok(1, body);
        reply.text = text;
        return reply;
    }

    /** rpt -111: sends a new six-digit code to the user's mobile (REQUESTTYPE 1) or e-mail (4); logged as sent. */
    private Oms.ReportReply sendTwoFactorCode(Oms.ReportRequest request) {
        TradingState.Session session = server.state.session(request.get("OMSSESSIONKEY"));
        if (session == null || !session.pending) return Oms.ReportReply.error("81002");
        TradingState.User user = session.user;
        user.pendingCode = String.format("%06d", random.nextInt(1_000_000));
        boolean mail = "4".equals(request.get("REQUESTTYPE"));
        TradingServer.LOG.info("TFA code for " + (mail ? user.email : user.mobile) + ": " + user.pendingCode);
        return Oms.ReportReply.ok().group(List.of("STATUS", "MESSAGE"),
                List.of(List.of("0", "Code sent to your registered " + (mail ? "e-mail" : "mobile"))));
    }

    /** POST /fcm/sendotp {userId, token}: a new four-digit OTP to the user's mobile, logged as the SMS shows it. */
    private TradingServer.Reply sendOtp(TradingServer.Request request) {
        JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
        TradingState.User user = server.state.user(text(asked, "userId"));
        JsonObject reply = new JsonObject();
        if (user == null || !user.otpLogin || user.otpToken.isEmpty() || !user.otpToken.equals(text(asked, "token"))) {
            reply.addProperty("error_code", "1");
            return TradingServer.Reply.json(reply);
        }
        user.pendingCode = String.format("%04d", random.nextInt(10_000));
        TradingServer.LOG.info("SMS to " + user.mobile + ": " + user.pendingCode + " is your OTP to log in to Flipme.");
        reply.addProperty("error_code", "0");
        return TradingServer.Reply.json(reply);
    }

    /** POST /fcm/verifyotp {userId, otp}: validation_status 1 when it is the OTP last sent (then used up), else 0. */
    private TradingServer.Reply verifyOtp(TradingServer.Request request) {
        JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
        TradingState.User user = server.state.user(text(asked, "userId"));
        boolean right = user != null && user.otpLogin && !user.pendingCode.isEmpty()
                && user.pendingCode.equals(text(asked, "otp"));
        if (right) {
            user.pendingCode = "";
            user.otpVerified = true;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", "0");
        reply.addProperty("validation_status", right ? "1" : "0");
        return TradingServer.Reply.json(reply);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> header(Map<String, Object> body) {
        return (Map<String, Object>) body.get("50");
    }
}
