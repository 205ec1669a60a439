/*
 * Stand-in for the onboarding server that the account-opening module (com.mirarel.hello_geojit) calls through Volley.
 * That server cannot be had; this one is written from the module's requests and does
 * their work in memory: master lists and look-ups from the JSON files next to this class, captcha, mobile and e-mail
 * OTPs, the auth_token session, the applications of a mobile number with the data each page saves and their stage,
 * PAN verification, KRA/DigiLocker/typed addresses, the in-person video, IFSC and penny drop, products and payment,
 * proofs, nominees, terms, e-sign, the final page and the POA form. The outside sites (DigiLocker, the payment gateway, NSDL) are not here:
 * what they would tell the server comes through digiLockerShared, paymentMade and eSigned, and the app's polls see it.
 * It listens on 127.0.0.1 only. res/raw/dcob2config points the module at it.
 */
package onboarding;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.imageio.ImageIO;

/**
 * Each request passes through handle, which folds query parameters into the JSON body and runs
 * route while holding the server's lock, so the in-memory maps see one request at a time; a
 * RuntimeException becomes a 400 reply. A client first answers a captcha to get a mobile OTP, and
 * verifying that OTP returns a fresh token in the auth_token header. Sent back as Authorization,
 * the token names a session that applicationDetails binds to one application. Page saves and
 * checks then move that application's stage index along FLOW one step at a time, and only from its
 * current stage. Expiry checks read the injected clock.
 */
public class OnboardingServer {
    public static final int PORT = 8090;
    /** OTPs (INFO, as the SMS or mail would show them) and captcha texts (FINE) are logged here. */
    public static final Logger LOG = Logger.getLogger("onboarding");

    /** Stages in the order of the flow; a new application starts at the first. */
    static final List<String> FLOW = List.of("EMAIL", "PAN", "BASICINFO", "ADDRESS", "IPV", "BANK", "PAYMENT", "UPLOADPROOF",
            "NOMINEE", "TC", "ESIGNED", "FINAL");
    /** Pages whose save (request 100003) completes a stage. Other pages are kept without moving the stage. */
    static final Map<String, String> PAGE_STAGE = Map.of("Email", "EMAIL", "BasicInfo", "BASICINFO", "Address", "ADDRESS",
            "EditInfo", "ADDRESS", "IPV", "IPV", "Bank", "BANK", "Payment", "PAYMENT", "ProofCheck", "UPLOADPROOF", "TC", "TC");
    static final long OTP_LIFETIME_MS = 5 * 60_000L;
    static final long SESSION_LIFETIME_MS = 60 * 60_000L;

    private final int port;
    private final LongSupplier clock;
    private final SecureRandom random = new SecureRandom();
    private final JsonArray masterResults;
    private final JsonObject lookups;
    private final SecretKey referralKey;
    private HttpServer server;

    private final Map<String, Captcha> captchas = new HashMap<>();
    /** Key "M:" + mobile or "E:" + application id + ":" + e-mail. */
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Application> applications = new LinkedHashMap<>();
    /** Payments started through the gateway, by transaction id. */
    private final Map<String, Payment> payments = new HashMap<>();
    private int lastApplicationId = 1000;
    private int lastDocumentId = 5000;

    public OnboardingServer() {
        this(PORT, System::currentTimeMillis);
    }

    public OnboardingServer(int port, LongSupplier clock) {
        this.port = port;
        this.clock = clock;
        this.masterResults = readJson("dcob-master.json").getAsJsonArray("results");
        this.lookups = readJson("dcob-lookups.json");
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, random);
            referralKey = generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        OnboardingServer standIn = new OnboardingServer();
        standIn.start();
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        System.out.println("Onboarding stand-in listening on " + standIn.baseUrl());
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        server.createContext("/dcob/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    String baseUrl() {
        return "http://127.0.0.1:" + port + "/dcob/";
    }

    private JsonObject readJson(String name) {
        try (InputStream in = OnboardingServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException(name + " is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** What a handler answers: the body and the extra response headers. */
    private static final class Reply {
        final JsonObject body;
        final Map<String, String> headers = new HashMap<>();
        final int status;
        /** A file instead of JSON, sent with its content type. */
        byte[] file;
        String fileType;

        Reply(JsonObject body) { this(200, body); }

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().substring("/dcob/".length());
            JsonObject request = parseBody(exchange.getRequestBody());
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) request.addProperty(pair.substring(0, equals), pair.substring(equals + 1));
            }
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                reply = route(path, request, token);
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, error(1, "Bad request: " + e.getMessage()));
        }
        byte[] bytes = reply.file != null ? reply.file : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.file != null ? reply.fileType : "application/json; charset=utf-8");
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject parseBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private Reply route(String path, JsonObject request, String token) {
        if (path.startsWith("esign/finalPdf/")) return finalPdf(path.substring("esign/finalPdf/".length()), session(token));
        switch (path) {
            case "public/executeSP": return new Reply(executeSp(request, null, true));
            case "executeSP": return new Reply(executeSp(request, session(token), false));
            case "captcha": return new Reply(captcha());
            case "sendOtp": return new Reply(sendOtp(request, token));
            case "verifyOtp": return verifyOtp(request, token);
            case "applicationDetails": return new Reply(applicationDetails(request, session(token)));
            case "encrypt": return new Reply("payment".equals(string(request, "request_type")) ? startPayment(request) : encrypt(request));
            case "payment/poll": return new Reply(pollPayment(request));
            case "panVerify": return new Reply(panVerify(request, session(token)));
            case "digilocker/poll": return new Reply(pollDigiLocker(request));
            case "pennyDrop": return new Reply(pennyDrop(request));
            case "document/verify": return new Reply(verifyDocument(request, session(token)));
            case "esign/pdfHash": return new Reply(pdfHash(request, session(token)));
            case "esign/poll": return new Reply(pollESign(request));
            case "poa": return poa(request, session(token));
            default: return new Reply(404, error(404, "Not available on this stand-in: " + path));
        }
    }

    // ---------------------------------------------------------------- for the outside sites and tests

    /**
     * What DigiLocker tells the server once the customer has signed in there and shared the Aadhaar: the address it
     * holds. The application's address stage is then complete and the app's poll answers SUCCESS.
     */
    public synchronized void digiLockerShared(String applicationId, String address, String pin) {
        Application application = applications.get(applicationId);
        if (application == null) throw new IllegalArgumentException("no application " + applicationId);
        Map<String, String> kept = application.pages.computeIfAbsent("Address", p -> new LinkedHashMap<>());
        kept.put("Source", "DIGILOCKER");
        kept.put("PermenantAddress", address);
        kept.put("PermenantPin", pin);
        application.digiLocker = "SUCCESS";
        completeStage(application, "ADDRESS");
    }

    /**
     * What the payment gateway tells the server once the customer has paid there: the payment of this transaction
     * ("TP-" + application id) is complete.
     */
    public synchronized void paymentMade(String transactionId) {
        Payment payment = payments.get(transactionId);
        if (payment == null) throw new IllegalArgumentException("no payment started for " + transactionId);
        payment.status = "SUCCESS";
    }

    /**
     * What NSDL tells the server once the customer has signed there with the Aadhaar OTP: the application's document
     * is signed and the e-sign stage complete.
     */
    public synchronized void eSigned(String applicationId) {
        Application application = applications.get(applicationId);
        if (application == null || !application.eSign.equals("SENT")) throw new IllegalStateException("nothing sent to sign for " + applicationId);
        application.eSign = "SUCCESS";
        completeStage(application, "ESIGNED");
    }

    /** Where the e-sign of an application stands: "", PREPARED, SENT (to NSDL) or SUCCESS. */
    public synchronized String eSignOf(String applicationId) {
        return applications.get(applicationId).eSign;
    }

    /** The stage an application has reached. */
    public synchronized String stageOf(String applicationId) {
        return applications.get(applicationId).nextStage();
    }

    /** The fields kept for one page of an application (empty when none). */
    public synchronized Map<String, String> savedPage(String applicationId, String page) {
        return new LinkedHashMap<>(applications.get(applicationId).pages.getOrDefault(page, Map.of()));
    }


    // ---------------------------------------------------------------- stored-procedure envelope

    private JsonObject executeSp(JsonObject request, Session session, boolean isPublic) {
        int requestId = request.get("requestId").getAsInt();
        JsonObject detail = detail(request);
        if (requestId == 100000) return masterData();
        if (isPublic) return error(1, "Request " + requestId + " needs a login");
        if (session == null) return sessionExpired();
        switch (requestId) {
            case 100001: return lookup("ifsc", string(detail, "IFSCcode"), "IFSC code not found");
            case 100002: return continueApplication(detail, session);
            case 100003: return savePage(detail, session, false);
            case 100006: return document(detail, session);
            case 100004: return loadPage(detail, session);
            case 100008: return lookup("pincode", string(detail, "Pin_number"), "PIN code not found");
            case 100032: return resetApplication(detail, session);
            case 100007: return lookup("promos", string(detail, "CouponCode"), "");
            case 100035: return savedAddress(detail, session);
            case 100072: return products(detail, session);
            case 100082: return nominees(detail, session);
            case 100017: return prepareESign(detail, session);
            case 100049: return finalPage(detail, session);
            case 100050: return eSignChecks(detail, session);
            case 100040: return changeResidentialStatus(detail, session);
            case 100071: return kraAddress(detail, session);
            case 100073: return panCheck(detail, session);
            default: return error(1, "Unknown request " + requestId);
        }
    }

    private JsonObject masterData() {
        JsonArray results = new JsonArray();
        for (JsonElement element : masterResults) {
            JsonObject list = element.getAsJsonObject();
            JsonArray rows = list.getAsJsonArray("rows").deepCopy();
            for (JsonElement row : rows) {
                JsonArray cells = row.getAsJsonArray();
                for (int i = 0; i < cells.size(); i++) {
                    cells.set(i, new JsonPrimitive(cells.get(i).getAsString().replace("{base}", baseUrl())));
                }
            }
            results.add(result(list.getAsJsonArray("columns"), rows));
        }
        return ok(results);
    }

    private JsonObject lookup(String table, String key, String notFound) {
        JsonObject data = lookups.getAsJsonObject(table);
        JsonArray columns = data.getAsJsonArray("columns");
        int keyColumn = indexOf(columns, data.get("key").getAsString());
        JsonArray rows = new JsonArray();
        for (JsonElement row : data.getAsJsonArray("rows")) {
            if (key != null && row.getAsJsonArray().get(keyColumn).getAsString().equalsIgnoreCase(key.trim())) {
                rows.add(row);
            }
        }
        if (rows.size() == 0) return notFound.isEmpty() && table.equals("promos") ? ok(single(result(columns, rows))) : error(1, notFound);
        return ok(single(result(columns, rows)));
    }

    private JsonObject panCheck(JsonObject detail, Session session) {
        JsonObject found = lookup("pan", string(detail, "PanNo"), "PAN not found");
        String appId = string(detail, "AppID");
        Application application = appId == null ? null : applicationOf(session, appId);
        if (found.get("errorCode").getAsInt() == 0 && application != null) {
            application.pan = string(detail, "PanNo").trim().toUpperCase();
        }
        return found;
    }

    private JsonObject kraAddress(JsonObject detail, Session session) {
        Application application = applicationOf(session, string(detail, "ApplicationId"));
        if (application == null) return error(1, "Application not found");
        JsonObject found = lookup("kra", application.pan, "");
        if (found.get("errorCode").getAsInt() == 0) return found;
        JsonArray columns = lookups.getAsJsonObject("kra").getAsJsonArray("columns");
        JsonArray row = new JsonArray();
        for (JsonElement column : columns) {
            row.add(column.getAsString().equals("PAN") ? application.pan : column.getAsString().equals("KRAADRFLAG") ? "N" : "");
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        return ok(single(result(columns, rows)));
    }

    // ---------------------------------------------------------------- captcha

    private static final class Captcha {
        final int answer;

        Captcha(int answer) { this.answer = answer; }
    }

    private JsonObject captcha() {
        int a = 1 + random.nextInt(9), b = 1 + random.nextInt(9);
        String text = a + "+" + b + "=?";
        String sessionKey = randomHex(16);
        captchas.put(sessionKey, new Captcha(a + b));
        LOG.fine("captcha " + sessionKey + " shows " + text);
        JsonArray bytes = new JsonArray();
        for (byte value : drawText(text)) bytes.add(value);
        JsonObject response = new JsonObject();
        response.addProperty("SessionKey", sessionKey);
        response.add("ByteArray", bytes);
        return response;
    }

    /** 5x7 glyphs for the captcha text, '#' = ink. */
    private static final Map<Character, String[]> GLYPHS = new HashMap<>();
    static {
        String[] chars = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "+", "=", "?"};
        String[][] rows = {
                {" ### ", "#   #", "#  ##", "# # #", "##  #", "#   #", " ### "},
                {"  #  ", " ##  ", "  #  ", "  #  ", "  #  ", "  #  ", " ### "},
                {" ### ", "#   #", "    #", "   # ", "  #  ", " #   ", "#####"},
                {"#####", "   # ", "  #  ", "   # ", "    #", "#   #", " ### "},
                {"   # ", "  ## ", " # # ", "#  # ", "#####", "   # ", "   # "},
                {"#####", "#    ", "#### ", "    #", "    #", "#   #", " ### "},
                {"  ## ", " #   ", "#    ", "#### ", "#   #", "#   #", " ### "},
                {"#####", "    #", "   # ", "  #  ", " #   ", " #   ", " #   "},
                {" ### ", "#   #", "#   #", " ### ", "#   #", "#   #", " ### "},
                {" ### ", "#   #", "#   #", " ####", "    #", "   # ", " ##  "},
                {"     ", "  #  ", "  #  ", "#####", "  #  ", "  #  ", "     "},
                {"     ", "     ", "#####", "     ", "#####", "     ", "     "},
                {" ### ", "#   #", "    #", "   # ", "  #  ", "     ", "  #  "}};
        for (int i = 0; i < chars.length; i++) GLYPHS.put(chars[i].charAt(0), rows[i]);
    }

    /** Draws the text with the glyphs above (scale 4, each character shifted up or down a little, some noise) as a PNG. */
    private byte[] drawText(String text) {
        int scale = 4, margin = 8;
        int width = text.length() * 6 * scale + 2 * margin, height = 7 * scale + 2 * margin + 8;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt(12) == 0 ? 0xB0B0B0 : 0xFFFFFF);
            }
        }
        for (int c = 0; c < text.length(); c++) {
            String[] glyph = GLYPHS.get(text.charAt(c));
            int left = margin + c * 6 * scale, top = margin + random.nextInt(9);
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (glyph[row].charAt(col) != '#') continue;
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            image.setRGB(left + col * scale + dx, top + row * scale + dy, 0x1A237E);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    // ---------------------------------------------------------------- OTP

    private static final class Otp {
        final String code;
        final long issued;

        Otp(String code, long issued) {
            this.code = code;
            this.issued = issued;
        }
    }

    private String newOtp(String key, String sentTo) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(key, new Otp(code, clock.getAsLong()));
        LOG.info("OTP for " + sentTo + ": " + code);
        return code;
    }

    /** Null when the OTP is right (it is then used up), else the message to show. */
    private String checkOtp(String key, String given) {
        Otp otp = otps.get(key);
        if (otp == null) return "No OTP has been sent, please request one";
        if (clock.getAsLong() - otp.issued > OTP_LIFETIME_MS) return "OTP expired, please resend OTP";
        if (given == null || !otp.code.equals(given.trim())) return "Invalid OTP";
        otps.remove(key);
        return null;
    }

    private JsonObject sendOtp(JsonObject request, String token) {
        String action = string(request, "Action");
        if ("M".equals(action) || "MR".equals(action)) {
            String mobile = string(request, "MOBILENO");
            if (mobile == null || !mobile.matches("\\d{10,18}")) return error(1, "Please enter a valid mobile number");
            if ("M".equals(action)) {
                Captcha captcha = captchas.remove(string(request, "SessionKey"));
                if (captcha == null) return error(1, "Captcha expired, please refresh the captcha");
                String answer = string(request, "CaptchaValue");
                if (answer == null || !String.valueOf(captcha.answer).equals(answer.trim())) {
                    return error(1, "Invalid captcha, please refresh and try again");
                }
            } else if (!otps.containsKey("M:" + mobile)) {
                return error(1, "Please request an OTP first");
            }
            newOtp("M:" + mobile, "mobile " + mobile);
            JsonObject sent = new JsonObject();
            sent.addProperty("request_id", randomHex(8));
            JsonObject response = new JsonObject();
            response.add("MobileOtpResp", sent);
            return response;
        }
        if ("E".equals(action) || "ER".equals(action)) {
            Session session = session(token);
            if (session == null) return emailFailure(sessionExpired());
            if (session.applicationId == null) return emailFailure(error(1, "Please choose an application first"));
            String email = string(request, "MAILID");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return emailFailure(error(1, "Please enter a valid e-mail address"));
            }
            String key = "E:" + session.applicationId + ":" + email.toLowerCase();
            if ("ER".equals(action) && !otps.containsKey(key)) return emailFailure(error(1, "Please request an OTP first"));
            newOtp(key, "e-mail " + email);
            JsonObject sent = new JsonObject();
            sent.addProperty("errorCode", "0");
            sent.addProperty("errorMsg", "OTP sent sucessfully");
            JsonObject response = new JsonObject();
            response.add("EmailOtpResp", sent);
            return response;
        }
        return error(1, "Unknown action " + action);
    }

    /** The e-mail screens read the code inside EmailOtpResp and the message at the top level. */
    private static JsonObject emailFailure(JsonObject error) {
        JsonObject inner = new JsonObject();
        inner.add("errorCode", error.get("errorCode"));
        error.add("EmailOtpResp", inner);
        return error;
    }

    private Reply verifyOtp(JsonObject request, String token) {
        String action = string(request, "Action");
        if ("M".equals(action)) {
            String mobile = string(request, "MOBILENO");
            String problem = checkOtp("M:" + mobile, string(request, "MOBILEOTP"));
            if (problem != null) return new Reply(error(1, problem));
            Session session = new Session(mobile, string(request, "URL"), string(request, "LOCATION"), clock.getAsLong());
            String newToken = randomHex(32);
            sessions.put(newToken, session);
            JsonArray rows = new JsonArray();
            for (Application application : applications.values()) {
                if (application.mobile.equals(mobile)) rows.add(application.row());
            }
            Reply reply = new Reply(ok(single(result(Application.COLUMNS, rows))));
            reply.headers.put("auth_token", newToken);
            return reply;
        }
        if ("E".equals(action)) {
            Session session = session(token);
            if (session == null) return new Reply(sessionExpired());
            if (session.applicationId == null) return new Reply(error(1, "Please choose an application first"));
            String email = string(request, "MAILID");
            String problem = checkOtp("E:" + session.applicationId + ":" + (email == null ? "" : email.toLowerCase()),
                    string(request, "EMAILOTP"));
            if (problem != null) return new Reply(error(1, problem));
            JsonObject detail = detail(request.getAsJsonObject("RequestFormat"));
            Map<String, String> data = parseXml(string(detail, "XMLString"));
            if (!email.equalsIgnoreCase(data.get("EmailID"))) return new Reply(error(1, "The e-mail saved is not the one verified"));
            return new Reply(savePage(detail, session, true));
        }
        return new Reply(error(1, "Unknown action " + action));
    }

    // ---------------------------------------------------------------- session and applications

    private static final class Session {
        final String mobile, referralUrl, location;
        final long issued;
        String applicationId;

        Session(String mobile, String referralUrl, String location, long issued) {
            this.mobile = mobile;
            this.referralUrl = referralUrl;
            this.location = location;
            this.issued = issued;
        }
    }

    /** The session of a token, or null when the token is missing, unknown or too old. */
    private Session session(String token) {
        Session session = token == null ? null : sessions.get(token.trim());
        if (session != null && clock.getAsLong() - session.issued > SESSION_LIFETIME_MS) {
            sessions.remove(token.trim());
            return null;
        }
        return session;
    }

    private static JsonObject sessionExpired() {
        return error(401, "Your session has expired, please verify your mobile number again");
    }

    private static final class Application {
        static final JsonArray COLUMNS = columns("ApplicationID", "ApplicationNo", "ClientName", "EmailID", "PAN", "NextStage",
                "CreatedTime", "ResidentialStatus", "Source");
        final String id, number, mobile, createdTime, source;
        String clientName = "", email = "", pan = "", dob = "", gender = "", residentialStatus;
        /** DigiLocker's answer to the app's poll: "" until the customer has shared the Aadhaar there. */
        String digiLocker = "";
        int stage;
        final Map<String, Map<String, String>> pages = new HashMap<>();
        /** The nominees given (the fields of each one's XML), and whether the customer opted for nominees at all. */
        final List<Map<String, String>> nominees = new ArrayList<>();
        String nomineeOpted = "";
        /** The e-sign: "" not prepared, "PREPARED" (100017), "SENT" (hash sent to NSDL), "SUCCESS" once NSDL signed. */
        String eSign = "";
        /** Uploaded proofs, in upload order. */
        final List<Document> documents = new ArrayList<>();

        Application(String id, String mobile, String residentialStatus, String source, String createdTime) {
            this.id = id;
            this.number = "DC" + id;
            this.mobile = mobile;
            this.residentialStatus = residentialStatus;
            this.source = source;
            this.createdTime = createdTime;
        }

        String nextStage() { return FLOW.get(stage); }

        JsonArray row() {
            return cells(id, number, clientName, email, pan, nextStage(), createdTime, residentialStatus, source);
        }
    }

    /** The application with this id if it belongs to the session's mobile number, else null. */
    private Application applicationOf(Session session, String id) {
        Application application = id == null ? null : applications.get(id.trim());
        return application != null && application.mobile.equals(session.mobile) ? application : null;
    }

    private JsonObject applicationDetails(JsonObject request, Session session) {
        if (session == null) return sessionExpired();
        JsonObject detail = detail(request.getAsJsonObject("RequestFormat"));
        String multipleAcc = string(detail, "MultipleAcc");
        Application application;
        if ("new".equalsIgnoreCase(multipleAcc)) {
            if (!session.mobile.equals(string(detail, "Mobile"))) return error(1, "Mobile number not verified");
            String source = session.referralUrl != null && session.referralUrl.contains("b2b=true") ? "Y" : "N";
            String created = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(clock.getAsLong()));
            application = new Application(String.valueOf(++lastApplicationId), session.mobile,
                    string(detail, "ResidentialStatus"), source, created);
            applications.put(application.id, application);
        } else {
            application = applicationOf(session, string(detail, "ApplicationID"));
            if (application == null) return error(1, "Application not found");
        }
        session.applicationId = application.id;
        JsonArray rows = new JsonArray();
        rows.add(application.row());
        return ok(single(result(Application.COLUMNS, rows)));
    }

    /** Request 100002 without a new/V4 choice: the application's row, whose NextStage says where to go on. */
    private JsonObject continueApplication(JsonObject detail, Session session) {
        if ("new".equalsIgnoreCase(string(detail, "MultipleAcc"))) return error(1, "Use the application details call to start");
        Application application = applicationOf(session, string(detail, "ApplicationID"));
        if (application == null) return error(1, "Application not found");
        JsonArray rows = new JsonArray();
        rows.add(application.row());
        return ok(single(result(Application.COLUMNS, rows)));
    }

    private JsonObject changeResidentialStatus(JsonObject detail, Session session) {
        String id = appIdOf(detail);
        String status = string(detail, "ResStatus") != null ? string(detail, "ResStatus") : string(detail, "Resstatus");
        Application application = applicationOf(session, id);
        if (application == null) return error(1, "Application not found");
        if (status == null || status.isEmpty()) return error(1, "Residential status missing");
        application.residentialStatus = status;
        JsonArray rows = new JsonArray();
        rows.add(cells(application.id, "Success"));
        return ok(single(result(columns("ApplicationID", "Status"), rows)));
    }

    /**
     * Request 100003: keeps the page's fields with the application. A page that completes the current stage moves
     * the application to the next one; a page of a later stage is refused. The answer is the next stage.
     */
    private JsonObject savePage(JsonObject detail, Session session, boolean emailVerified) {
        Application application = applicationOf(session, appIdOf(detail));
        if (application == null) return error(1, "Application not found");
        String page = string(detail, "Page");
        if (page == null) return error(1, "Page missing");
        if (page.equals("Email") && !emailVerified) return error(1, "The e-mail address must be verified by OTP");
        String stage = PAGE_STAGE.get(page);
        if (stage != null && FLOW.indexOf(stage) > application.stage) {
            return error(1, "Please complete the " + application.nextStage() + " step first");
        }
        Map<String, String> data = page.equals("RELATION") ? relations(string(detail, "XMLString")) : parseXml(string(detail, "XMLString"));
        if (page.equals("ProofUpload")) return addDocument(application, data, string(detail, "Image"));
        if (page.equals("TC") && !"Y".equals(data.get("TCAccepted"))) return error(1, "The terms and conditions must be accepted");
        if (page.equals("ProofCheck")) {
            String missing = missingProof(application);
            if (missing != null) return error(1, "Please upload " + missing);
        }
        if (page.equals("Payment") && needsPayment(application, data)) return error(1, "The payment has not been received yet");
        if (detail.has("Image")) data.put("Image", string(detail, "Image"));
        if (page.equals("Address") && data.isEmpty()) {
            // The customer confirmed the address the KRA holds: keep that one.
            JsonObject kra = lookup("kra", application.pan, "");
            if (kra.get("errorCode").getAsInt() != 0) return error(1, "No KRA address to confirm, please choose another option");
            JsonObject record = dcobRow(kra);
            data.put("Source", "KRA");
            data.put("PermenantAddress", string(record, "PermenantAddress"));
            data.put("ContactAddress", string(record, "ContactAddress"));
            data.put("AddressProofID", string(record, "AddressProofID"));
            data.put("AddressProofNo", string(record, "AddressProofNo"));
        }
        application.pages.computeIfAbsent(page, p -> new LinkedHashMap<>()).putAll(data);
        if (page.equals("EditInfo")) application.gender = data.getOrDefault("Gender", application.gender);
        if (page.equals("NameUpdation")) application.clientName = data.getOrDefault("ClientName", application.clientName);
        if (page.equals("Email")) {
            application.clientName = data.getOrDefault("ClientName", application.clientName);
            application.email = data.getOrDefault("EmailID", application.email);
        }
        if (stage != null) completeStage(application, stage);
        return nextStageReply(application);
    }

    /** Request 100004: what was saved for a page ("Profile" gives the photo, empty until one is uploaded). */
    private JsonObject loadPage(JsonObject detail, Session session) {
        String id = appIdOf(detail);
        Application application = applicationOf(session, id);
        if (application == null) return error(1, "Application not found");
        String page = string(detail, "Page");
        JsonArray rows = new JsonArray();
        if ("Profile".equals(page)) {
            rows.add(cells(application.pages.getOrDefault("Profile", Map.of()).getOrDefault("Image", "")));
            return ok(single(result(columns("ProfileImage"), rows)));
        }
        if ("BasicInfo".equals(page)) return basicInfo(application);
        if ("Bank".equals(page)) return bankInfo(application);
        if ("Proof".equals(page)) return proofInfo(application);
        if ("TC".equals(page)) return termsInfo(application);
        Map<String, String> saved = application.pages.getOrDefault(page, Map.of());
        if (!saved.isEmpty()) rows.add(cells(saved.values().toArray(new String[0])));
        return ok(single(result(columns(saved.keySet().toArray(new String[0])), rows)));
    }

    /** Moves the application past the stage when it is the current one. */
    private static void completeStage(Application application, String stage) {
        if (FLOW.indexOf(stage) == application.stage && application.stage < FLOW.size() - 1) application.stage++;
    }

    private static JsonObject nextStageReply(Application application) {
        JsonArray rows = new JsonArray();
        rows.add(cells(application.nextStage()));
        return ok(single(result(columns("NextStage"), rows)));
    }

    /** URL_PAN_VERIFY: the PAN and the date of birth must match the PAN records; the PAN stage is then complete. */
    private JsonObject panVerify(JsonObject request, Session session) {
        if (session == null) return sessionExpired();
        Application application = applicationOf(session, string(request, "ApplicationId"));
        if (application == null) return error(1, "Application not found");
        JsonObject found = lookup("pan", string(request, "panNo"), "PAN not found");
        if (found.get("errorCode").getAsInt() != 0) return found;
        JsonObject record = dcobRow(found);
        if ("Y".equals(string(record, "PANBlocked")) || "Y".equals(string(record, "ExistingClient"))) {
            return error(1, string(record, "Message"));
        }
        if (!string(record, "DOB").equals(string(request, "dob"))) {
            return error(1, "The date of birth does not match the PAN records");
        }
        application.pan = string(record, "PAN");
        application.dob = string(record, "DOB");
        application.clientName = string(record, "Name");
        completeStage(application, "PAN");
        return nextStageReply(application);
    }

    /** The first row of the first result of a reply, keyed by column. */
    private static JsonObject dcobRow(JsonObject reply) {
        JsonObject result = reply.getAsJsonArray("results").get(0).getAsJsonObject();
        JsonArray columns = result.getAsJsonObject("metadata").getAsJsonArray("columns");
        JsonArray row = result.getAsJsonArray("rows").get(0).getAsJsonArray();
        JsonObject object = new JsonObject();
        for (int i = 0; i < columns.size(); i++) object.add(columns.get(i).getAsString(), row.get(i));
        return object;
    }

    /** The basic-information page's columns (result 1), all present even before the first save. */
    static final String[] BASIC_INFO_FIELDS = {"MaritalStatus", "MothersName", "FatherSpouse", "FatherSpouseName",
            "TradingExperience", "PoliticallyExposed", "CommodityCategory", "Occupation", "AnnualIncome", "Networth",
            "LocationID", "Location", "IntroducerCode", "OccupationCategory", "OccupationSpecify", "FATCAEnabled",
            "FATCACountryCode", "FATCATaxID", "FATCABirthPlace", "FATCABirthCountry", "CommodityTradingExperience",
            "EmployeeRelative", "RelativeEmpCode", "RelativeEmpName", "SourceOfFund", "Profession", "BusinessActivity",
            "BusinessName", "FundSourceSpecify", "NetworthDate", "Citizenship", "CommodityMembershipEnabled", "BankEmpCode",
            "BankSoleID", "EntryType", "DisableLocation", "ProofSource"};

    /**
     * Request 100004 "BasicInfo": the client's details as verified so far (result 0), the saved form (result 1) and
     * the commodity symbols whose category the client changed (result 2).
     */
    private JsonObject basicInfo(Application application) {
        Map<String, String> address = application.pages.getOrDefault("Address", Map.of());
        JsonArray client = new JsonArray();
        client.add(cells(application.clientName, application.email, application.dob, application.gender,
                address.getOrDefault("PermenantAddress", ""), application.pan, "Y", address.getOrDefault("ContactAddress", ""),
                application.pages.getOrDefault("Profile", Map.of()).getOrDefault("Image", "")));
        Map<String, String> saved = application.pages.getOrDefault("BasicInfo", Map.of());
        JsonArray form = new JsonArray();
        JsonArray values = new JsonArray();
        for (String field : BASIC_INFO_FIELDS) {
            values.add(saved.getOrDefault(field, field.equals("ProofSource") ? "Manual" : field.equals("EntryType") ? "SELF" : ""));
        }
        form.add(values);
        JsonArray symbols = new JsonArray();
        application.pages.getOrDefault("CommCategory", Map.of()).forEach((symbol, category) -> symbols.add(cells(symbol, category)));
        JsonArray results = new JsonArray();
        results.add(result(columns("ClientName", "EmailID", "DOB", "Gender", "PermenantAddress4", "PAN", "ConsentReceived",
                "ContactAddress4", "AvatarUrl"), client));
        results.add(result(columns(BASIC_INFO_FIELDS), form));
        results.add(result(columns("MasterSymbol", "Category"), symbols));
        return ok(results);
    }

    /** The address page's columns in the order the page reads them (request 100035), as it saves them. */
    static final String[] ADDRESS_FIELDS = {"ContactAddress1", "ContactAddress2", "ContactAddress3", "ContactAddress4",
            "ContactCity", "ContactStateId", "ContactCountryId", "ContactPIN", "PermenantAddress2", "PermenantAddress3",
            "PermenantAddress4", "PermenantCity", "PermenantStateId", "PermenantCountryId", "PermenantPIN", "Gender",
            "PermenantAddress1", "ContactState", "ContactCountry", "PermenantState", "PermenantCountry", "ResidentialStatus",
            "AddressEnable"};

    /**
     * Request 100035: the address typed so far. The address stays open to edits (AddressEnable Y) until the address
     * stage is complete; a gender is the one saved.
     */
    private JsonObject savedAddress(JsonObject detail, Session session) {
        Application application = applicationOf(session, appIdOf(detail));
        if (application == null) return error(1, "Application not found");
        Map<String, String> saved = application.pages.getOrDefault("EditInfo", Map.of());
        JsonArray row = new JsonArray();
        for (String field : ADDRESS_FIELDS) {
            String value = saved.getOrDefault(field, "");
            if (field.equals("Gender") && value.isEmpty()) value = application.gender;
            if (field.equals("ResidentialStatus")) value = application.residentialStatus;
            if (field.equals("AddressEnable")) value = application.stage > FLOW.indexOf("ADDRESS") ? "N" : "Y";
            row.add(value);
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        return ok(single(result(columns(ADDRESS_FIELDS), rows)));
    }

    /** The bank page's columns (request 100004 "Bank"). */
    static final String[] BANK_FIELDS = {"PaymentAmount", "ProofSource", "PromoUsed", "IFSCCode", "MICRCode", "BankAcNumber",
            "BankAcType", "BANK_NAME", "BRANCH_NAME", "ADDRESS", "NRI_IFSCCode", "RBIReferenceNo", "PISAcNumber", "CENTRE",
            "DISTRICT", "STATE", "PISAccountCreated", "ClientName", "Mobile", "PennyDropRequestID", "B2BIFSCCode"};

    /** Request 100004 "Bank": the bank details saved so far, where the address came from, the client's name and mobile. */
    private JsonObject bankInfo(Application application) {
        Map<String, String> saved = application.pages.getOrDefault("Bank", Map.of());
        JsonArray row = new JsonArray();
        for (String field : BANK_FIELDS) {
            switch (field) {
                case "ProofSource":
                    String source = application.pages.getOrDefault("Address", Map.of()).getOrDefault("Source", "");
                    row.add(source.isEmpty() ? "Manual" : source);
                    break;
                case "ClientName": row.add(application.clientName); break;
                case "Mobile": row.add(application.mobile); break;
                case "PaymentAmount": row.add(saved.getOrDefault(field, "0")); break;
                case "PromoUsed": row.add(saved.getOrDefault(field, "N")); break;
                default: row.add(saved.getOrDefault(field, ""));
            }
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        return ok(single(result(columns(BANK_FIELDS), rows)));
    }

    /**
     * PENNY_DROP_URL (API 1): credits one rupee to the account by IMPS; the bank answers with the holder's name, or a
     * failure when it has no such account. An IFSC the stand-in does not know fails the request itself.
     */
    private JsonObject pennyDrop(JsonObject request) {
        String ifsc = string(request, "IFSCCode"), account = string(request, "CreditAccountNumber");
        JsonObject response = new JsonObject();
        if (ifsc == null || lookup("ifsc", ifsc, "").get("errorCode").getAsInt() != 0) {
            response.addProperty("responsemsg", "Failure");
            return response;
        }
        String holder = null;
        for (JsonElement element : lookups.getAsJsonObject("accounts").getAsJsonArray("rows")) {
            JsonArray row = element.getAsJsonArray();
            if (row.get(0).getAsString().equalsIgnoreCase(ifsc.trim()) && row.get(1).getAsString().equals(account)) {
                holder = row.get(2).getAsString();
            }
        }
        JsonObject imps = new JsonObject();
        imps.addProperty("status", holder == null ? "Failed" : "Success");
        imps.addProperty("BeneName", holder == null ? "" : holder);
        response.addProperty("responsemsg", "Success");
        response.add("impsresponse", imps);
        return response;
    }

    /** Request 100032: the customer starts over from the PAN; what was kept from the PAN on is dropped. */
    private JsonObject resetApplication(JsonObject detail, Session session) {
        String id = appIdOf(detail);
        Application application = applicationOf(session, id);
        if (application == null) return error(1, "Application not found");
        application.pages.keySet().removeIf(page -> !page.equals("Email"));
        application.pan = "";
        application.dob = "";
        application.stage = FLOW.indexOf("PAN");
        return nextStageReply(application);
    }

    /** URL_POLL_DIGILOCKER: code 0 with status "" until DigiLocker has shared the address, then "SUCCESS". */
    private JsonObject pollDigiLocker(JsonObject request) {
        String id = string(request, "applicationId");
        Application application = id == null ? null : applications.get(id.trim());
        JsonObject response = new JsonObject();
        response.addProperty("code", application == null ? 1 : 0);
        response.addProperty("status", application == null ? "Application not found" : application.digiLocker);
        return response;
    }

    /**
     * Request 100072: the product groups and products, the tariffs, the client's DP details, the e-mail and mobile to
     * map to a relation (with the relation kept, if any), and the DP list.
     */
    private JsonObject products(JsonObject detail, Session session) {
        Application application = applicationOf(session, appIdOf(detail));
        if (application == null) return error(1, "Application not found");
        Map<String, String> payment = application.pages.getOrDefault("Payment", Map.of());
        Map<String, String> relation = application.pages.getOrDefault("RELATION", Map.of());
        JsonArray client = new JsonArray();
        client.add(cells(application.clientName, payment.getOrDefault("DPName", ""), payment.getOrDefault("BSDAFlag", "N"),
                "Y".equals(application.source) ? "Y" : "N", payment.containsKey("DPName") ? "Y" : "N"));
        JsonArray contacts = new JsonArray();
        contacts.add(cells(application.pan, application.clientName, "EMAIL", application.email, relation.get("Email"), "Relationship"));
        contacts.add(cells(application.pan, application.clientName, "MOBILE", application.mobile, relation.get("Mobile"), "Relationship"));
        JsonArray results = new JsonArray();
        for (String table : new String[] {"productGroups", "products", "tariffs"}) {
            JsonObject data = lookups.getAsJsonObject(table);
            results.add(result(data.getAsJsonArray("columns"), data.getAsJsonArray("rows")));
        }
        results.add(result(columns("ClientName", "DPName", "BSDAFlag", "B2BClient", "DPAllocated"), client));
        results.add(result(columns("ClientID", "Name", "Checktype", "EmailMobile", "Relation", "NextStage"), contacts));
        results.add(result(columns(), new JsonArray()));
        JsonObject dpList = lookups.getAsJsonObject("dpList");
        results.add(result(dpList.getAsJsonArray("columns"), dpList.getAsJsonArray("rows")));
        return ok(results);
    }

    /** A payment at the gateway: "" while pending, "SUCCESS" once paid. */
    private static final class Payment {
        String status = "";
    }

    /**
     * URL_ENCRYPT_DATA for a payment: seals the payment details (transaction id, name, amount, e-mail, mobile) for the
     * gateway's page and opens the transaction, which stays pending until the gateway reports it paid.
     */
    private JsonObject startPayment(JsonObject request) {
        String transaction = string(request, "UID");
        if (transaction == null || !transaction.startsWith("TP-") || !applications.containsKey(transaction.substring(3))) {
            return error(1, "Unknown application for payment");
        }
        String details = transaction + "|" + string(request, "Cname") + "|" + string(request, "amount") + "|"
                + string(request, "email") + "|" + string(request, "mobile");
        JsonObject sealed = new JsonObject();
        sealed.addProperty("plaintext", details);
        JsonObject response = encrypt(sealed);
        payments.put(transaction, new Payment());
        response.addProperty("errorCode", 0);
        return response;
    }

    /** URL_PAYMENT_POLL: code 0 with status "" while the payment is pending, "SUCCESS" once paid; code 1 if none was started. */
    private JsonObject pollPayment(JsonObject request) {
        Payment payment = payments.get(string(request, "applicationId"));
        JsonObject response = new JsonObject();
        response.addProperty("code", payment == null ? 1 : 0);
        response.addProperty("status", payment == null ? "No payment started" : payment.status);
        return response;
    }

    private static final class Document {
        final String id, uid, proofId, slot, name, mimeType, content;
        boolean verified;

        Document(String id, Map<String, String> data, String content) {
            this.id = id;
            this.uid = data.getOrDefault("uid", "");
            this.proofId = data.getOrDefault("incomeProofId", "0");
            this.slot = data.getOrDefault("Slno", "0");
            this.name = data.getOrDefault("docname", "");
            this.mimeType = data.getOrDefault("type", "");
            this.content = content;
        }
    }

    /** Document codes of the proofs: PAN, signature, bank, permanent address. */
    static final String PAN_PROOF = "3", SIGNATURE = "7", BANK_PROOF = "13", ADDRESS_PROOF = "22";

    private static boolean has(Application application, String uid) {
        return application.documents.stream().anyMatch(document -> document.uid.equals(uid));
    }

    /** Request 100003 "ProofUpload": keeps the file (base64 in Image) with its description; the answer is its id. */
    private JsonObject addDocument(Application application, Map<String, String> data, String content) {
        if (content == null || content.isBlank()) return error(1, "The file is empty");
        if (data.getOrDefault("uid", "").isEmpty()) return error(1, "Document type missing");
        Document document = new Document(String.valueOf(++lastDocumentId), data, content.replaceAll("\\s", ""));
        application.documents.add(document);
        JsonArray rows = new JsonArray();
        rows.add(cells(document.id));
        return ok(single(result(columns("DocumentID"), rows)));
    }

    /** A bank account the penny drop has verified needs no bank proof. */
    private static boolean bankVerified(Application application) {
        return "S".equals(application.pages.getOrDefault("Bank", Map.of()).get("Status"));
    }

    private static String addressSource(Application application) {
        String source = application.pages.getOrDefault("Address", Map.of()).getOrDefault("Source", "");
        return source.isEmpty() ? "Manual" : source;
    }

    /** The first proof still missing before the upload stage is complete, or null. */
    private static String missingProof(Application application) {
        if (!has(application, PAN_PROOF)) return "your PAN card";
        if (!has(application, SIGNATURE)) return "your signature";
        if (!bankVerified(application) && !has(application, BANK_PROOF)) return "a bank proof";
        if (addressSource(application).equals("Manual") && !has(application, ADDRESS_PROOF)) return "a permanent address proof";
        return null;
    }

    /**
     * Request 100004 "Proof": which proofs are needed and uploaded (result 0) and the uploaded files (result 2: type,
     * proof id, document id, slot).
     */
    private JsonObject proofInfo(Application application) {
        Map<String, String> check = application.pages.getOrDefault("ProofCheck", Map.of());
        Map<String, String> flags = new LinkedHashMap<>();
        // An address from the KRA comes with the proof the KRA holds for it.
        Map<String, String> address = application.pages.getOrDefault("Address", Map.of());
        flags.put("AddressProofID", address.getOrDefault("AddressProofID", ""));
        flags.put("AddressProofUploaded", has(application, ADDRESS_PROOF) || address.containsKey("AddressProofNo") ? "Y" : "N");
        flags.put("DocumentNo", check.getOrDefault("DocumentNo", address.getOrDefault("AddressProofNo", "")));
        flags.put("DocumentExpiryDate", check.getOrDefault("DocumentExpiryDate", ""));
        flags.put("CorrespondanceProofNo", "");
        flags.put("CorrespondanceProofExpiryDate", "");
        flags.put("FOMembershipEnabled", "N");
        flags.put("IncomeProofNeeded", "N");
        flags.put("IncomeProofUploaded", "N");
        flags.put("IncomeProof", "");
        flags.put("NetworthProofNeeded", "N");
        flags.put("NetworthProofUploaded", "N");
        flags.put("NetworthProofID", "");
        flags.put("NeedBankStatement", "N");
        flags.put("HideBankProof", bankVerified(application) ? "Y" : "N");
        flags.put("BankProofUploaded", has(application, BANK_PROOF) ? "Y" : "N");
        flags.put("BankProofID", "");
        flags.put("NameMismatchBankProofID", "0");
        flags.put("SignatureProofID", "0");
        flags.put("NameMismatchPanProofID", "0");
        flags.put("EntryType", "SELF");
        flags.put("PANUploaded", has(application, PAN_PROOF) ? "Y" : "N");
        flags.put("SignatureUploaded", has(application, SIGNATURE) ? "Y" : "N");
        flags.put("SignatureProofuploaded", "N");
        flags.put("NameMismatchBankProofUploaded", "N");
        flags.put("NameMismatchPanProofUploaded", "N");
        flags.put("Citizenship", "Indian");
        flags.put("ProofSource", addressSource(application));
        flags.put("NameInBank", application.pages.getOrDefault("Bank", Map.of()).getOrDefault("NameInBank", ""));
        JsonArray row = new JsonArray();
        flags.values().forEach(row::add);
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonArray files = new JsonArray();
        for (Document document : application.documents) files.add(cells(document.uid, document.proofId, document.id, document.slot));
        JsonArray results = new JsonArray();
        results.add(result(columns(flags.keySet().toArray(new String[0])), rows));
        results.add(result(columns(), new JsonArray()));
        results.add(result(columns("DocumentType", "ProofID", "DocumentID", "Slno"), files));
        return ok(results);
    }

    /** Request 100006: the file of an uploaded document to preview (Type "T"), or its deletion (Type "D"). */
    private JsonObject document(JsonObject detail, Session session) {
        Application application = applicationOf(session, appIdOf(detail));
        if (application == null) return error(1, "Application not found");
        String id = string(detail, "DocumentTypeID");
        Document document = application.documents.stream().filter(d -> d.id.equals(id)).findFirst().orElse(null);
        if (document == null) return error(1, "Document not found");
        if ("D".equals(string(detail, "Type"))) {
            application.documents.remove(document);
            return ok(single(result(columns("Deleted"), new JsonArray())));
        }
        JsonArray rows = new JsonArray();
        rows.add(cells(document.mimeType, document.content));
        return ok(single(result(columns("type", "url"), rows)));
    }

    /**
     * URL_VERIFY_DOCUMENT: checks that an uploaded file is a readable image or PDF and marks it verified; the answer is
     * its id and whether the agent may view it.
     */
    private JsonObject verifyDocument(JsonObject request, Session session) {
        if (session == null) return sessionExpired();
        Application application = applicationOf(session, string(request, "ApplicationID"));
        if (application == null) return error(1, "Application not found");
        String id = string(request, "DocID");
        Document document = application.documents.stream().filter(d -> d.id.equals(id)).findFirst().orElse(null);
        if (document == null) return error(1, "Document not found");
        byte[] bytes = Base64.getMimeDecoder().decode(document.content);
        boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        boolean jpeg = bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8;
        boolean pdf = new String(bytes, 0, Math.min(4, bytes.length), StandardCharsets.ISO_8859_1).equals("%PDF");
        if (!png && !jpeg && !pdf) return error(1, "The file is not an image or a PDF");
        document.verified = true;
        JsonArray rows = new JsonArray();
        rows.add(cells(document.id, "Y"));
        return ok(single(result(columns("DocumentID", "AgentDocumentViewAllow"), rows)));
    }

    /** The uploaded documents of an application: type code, name and whether it was verified. */
    public synchronized List<String> documentsOf(String applicationId) {
        List<String> list = new ArrayList<>();
        for (Document document : applications.get(applicationId).documents) {
            list.add(document.uid + " " + document.name + (document.verified ? " verified" : ""));
        }
        return list;
    }

    /** A nominee's fields in the order of columns 10-29 of request 100082's rows. */
    static final String[] NOMINEE_FIELDS = {"title", "firstName", "middleName", "lastName", "email", "mobileNumber", "dob",
            "address1", "address2", "address3", "address4", "pinCode", "relationship", "city", "state", "country", "share",
            "identification", "identificationNumber", "flag"};

    /**
     * Request 100082: "S" gives each nominee kept as its own result (application, choice, the ID proofs' document
     * ids, then the nominee's fields) and, last, the DP of the account; "I" keeps the choice and the nominees (one to
     * three whose shares make 100, or none when the customer opts out) and completes the nominee stage.
     */
    private JsonObject nominees(JsonObject detail, Session session) {
        Application application = applicationOf(session, string(detail, "ID"));
        if (application == null) return error(1, "Application not found");
        if ("I".equals(string(detail, "IOrS"))) {
            List<Map<String, String>> given = new ArrayList<>();
            for (String key : new String[] {"Nominee1", "Nominee2", "Nominee3"}) {
                String xml = string(detail, key);
                if (xml != null && !xml.isBlank()) given.add(parseXml(xml));
            }
            String opted = string(detail, "NomineeOpted");
            if ("Y".equals(opted)) {
                if (given.isEmpty()) return error(1, "Please add at least one nominee");
                double shares = 0;
                for (Map<String, String> nominee : given) shares += Double.parseDouble(nominee.getOrDefault("share", "0"));
                if (Math.abs(shares - 100) > 0.001) return error(1, "The nominees' shares must add up to 100%");
            } else if (!"N".equals(opted)) {
                return error(1, "Please choose whether to add nominees");
            } else {
                given.clear();
            }
            application.nominees.clear();
            application.nominees.addAll(given);
            application.nomineeOpted = opted;
            completeStage(application, "NOMINEE");
            return nextStageReply(application);
        }
        JsonArray results = new JsonArray();
        for (int n = 0; n < application.nominees.size(); n++) {
            JsonArray row = new JsonArray();
            row.add(application.id);
            row.add(application.nomineeOpted);
            for (int k = 0; k < 3; k++) {
                String uid = String.valueOf(110 + k);
                row.add(application.documents.stream().filter(d -> d.uid.equals(uid)).map(d -> d.id).findFirst().orElse(""));
            }
            while (row.size() < 10) row.add("");
            for (String field : NOMINEE_FIELDS) row.add(application.nominees.get(n).getOrDefault(field, ""));
            JsonArray rows = new JsonArray();
            rows.add(row);
            results.add(result(new JsonArray(), rows));
        }
        String dp = application.pages.getOrDefault("Payment", Map.of()).getOrDefault("DPName", "");
        JsonArray dpRows = new JsonArray();
        dpRows.add(cells(dp.isEmpty() ? "CDSL" : dp));
        results.add(result(columns("DP"), dpRows));
        return ok(results);
    }

    /** The nominee choice of an application and the first names of its nominees. */
    public synchronized String nomineesOf(String applicationId) {
        Application application = applications.get(applicationId);
        StringBuilder text = new StringBuilder(application.nomineeOpted);
        for (Map<String, String> nominee : application.nominees) text.append(' ').append(nominee.get("firstName"));
        return text.toString();
    }

    /**
     * Request 100004 "TC": the tariff documents of what the customer chose (result 0: 1000 trading, 1001 commodity
     * when MCX was taken, 1002 DP; code, address, label) and the preferences kept (result 1).
     */
    private JsonObject termsInfo(Application application) {
        Map<String, String> payment = application.pages.getOrDefault("Payment", Map.of());
        String tariff = payment.getOrDefault("TariffId", "");
        String plan = "";
        for (JsonElement row : lookups.getAsJsonObject("tariffs").getAsJsonArray("rows")) {
            if (row.getAsJsonArray().get(2).getAsString().equals(tariff)) plan = row.getAsJsonArray().get(1).getAsString();
        }
        JsonArray documents = new JsonArray();
        documents.add(cells("1000", baseUrl() + "docs/tariff-" + tariff + ".pdf", "Trading tariff: " + plan));
        if (payment.getOrDefault("Membership", "").contains("MCX:Y")) {
            documents.add(cells("1001", baseUrl() + "docs/tariff-commodity.pdf", "Commodity tariff"));
        }
        String dp = payment.getOrDefault("DPName", "");
        documents.add(cells("1002", baseUrl() + "docs/tariff-dp.pdf", "DP tariff" + (dp.isEmpty() ? "" : ": " + dp)));
        Map<String, String> saved = application.pages.getOrDefault("TC", Map.of());
        String[] fields = {"TCAccepted", "StandingInstruction", "ReceiveCreditsAutomatically", "DISBookletNeeded", "AnnualReportFlag"};
        JsonArray preferences = new JsonArray();
        JsonArray values = new JsonArray();
        for (String field : fields) values.add(saved.getOrDefault(field, field.equals("TCAccepted") ? "N" : "Y"));
        preferences.add(values);
        JsonArray results = new JsonArray();
        results.add(result(columns("Code", "URL", "Label"), documents));
        results.add(result(columns(fields), preferences));
        return ok(results);
    }

    /** Request 100050: whether the client's photo is there, and whether biometric e-sign is offered (not here). */
    private JsonObject eSignChecks(JsonObject detail, Session session) {
        Application application = applicationOf(session, appIdOf(detail));
        if (application == null) return error(1, "Application not found");
        String photo = application.pages.getOrDefault("Profile", Map.of()).getOrDefault("Image", "");
        JsonArray rows = new JsonArray();
        rows.add(cells(photo.isEmpty() ? "N" : "Y", "N"));
        return ok(single(result(columns("PhotoUploaded", "BiometricEsignEnabled"), rows)));
    }

    /** The lines of the application form, as the final PDF and the final page show them. */
    private static List<String> summary(Application application) {
        List<String> lines = new ArrayList<>();
        lines.add("Account opening form " + application.number);
        lines.add("Name: " + application.clientName + "  PAN: " + application.pan + "  Date of birth: " + application.dob);
        lines.add("Mobile: " + application.mobile + "  E-mail: " + application.email);
        Map<String, String> bank = application.pages.getOrDefault("Bank", Map.of());
        lines.add("Bank: " + bank.getOrDefault("BANK_NAME", "") + " " + bank.getOrDefault("BankAcNumber", "") + " " + bank.getOrDefault("IFSCCode", ""));
        lines.add("Products: " + application.pages.getOrDefault("Payment", Map.of()).getOrDefault("Membership", ""));
        return lines;
    }

    /** A one-page PDF showing the lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 780 Td 14 TL");
        for (String line : lines) text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static Reply fileReply(byte[] file, String type) {
        Reply reply = new Reply(new JsonObject());
        reply.file = file;
        reply.fileType = type;
        return reply;
    }

    /** URL_GENERATE_FINAL_PDF + id: the application form to sign, once the terms are accepted. */
    private Reply finalPdf(String id, Session session) {
        if (session == null) return new Reply(401, sessionExpired());
        Application application = applicationOf(session, id);
        if (application == null) return new Reply(404, error(1, "Application not found"));
        if (application.stage < FLOW.indexOf("ESIGNED")) return new Reply(409, error(1, "The application is not ready to sign"));
        return fileReply(pdf(summary(application)), "application/pdf");
    }

    /** Request 100017: the customer has seen the form and wants to sign it. */
    private JsonObject prepareESign(JsonObject detail, Session session) {
        Application application = applicationOf(session, appIdOf(detail));
        if (application == null) return error(1, "Application not found");
        if (application.stage != FLOW.indexOf("ESIGNED")) return error(1, "The application is not at the e-sign step");
        if (application.pages.getOrDefault("Profile", Map.of()).getOrDefault("Image", "").isEmpty()) {
            return error(1, "Need your photo for e-Signing");
        }
        application.eSign = "PREPARED";
        return ok(single(result(columns("Prepared"), new JsonArray())));
    }

    /** URL_GENERATE_PDF_HASH: the SHA-256 of the prepared form, base64, for the NSDL page to have signed. */
    private JsonObject pdfHash(JsonObject request, Session session) {
        if (session == null) return sessionExpired();
        Application application = applicationOf(session, string(request, "applicationID"));
        if (application == null) return error(1, "Application not found");
        if (application.eSign.isEmpty()) return error(1, "The e-sign has not been prepared");
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(pdf(summary(application)));
            application.eSign = "SENT";
            JsonObject response = new JsonObject();
            response.addProperty("errorCode", 0);
            response.addProperty("responseData", Base64.getEncoder().encodeToString(hash));
            return response;
        } catch (GeneralSecurityException e) {
            return error(1, "Hash failed");
        }
    }

    /** URL_ESIGN_POLL: code 0 with status "" until NSDL has signed, then "SUCCESS"; code 1 for an unknown application. */
    private JsonObject pollESign(JsonObject request) {
        String id = string(request, "applicationId");
        Application application = id == null ? null : applications.get(id.trim());
        JsonObject response = new JsonObject();
        response.addProperty("code", application == null ? 1 : 0);
        response.addProperty("status", application == null ? "Application not found" : application.eSign.equals("SUCCESS") ? "SUCCESS" : "");
        return response;
    }

    /** Request 100049: the final page, in HTML. */
    private JsonObject finalPage(JsonObject detail, Session session) {
        Application application = applicationOf(session, appIdOf(detail));
        if (application == null) return error(1, "Application not found");
        StringBuilder html = new StringBuilder("<html><body>");
        if (application.stage == FLOW.indexOf("FINAL")) {
            html.append("<h3>Thank you, ").append(application.clientName).append("</h3><p>Your application ").append(application.number)
                    .append(" is signed and with us for verification.</p>");
        } else {
            html.append("<p>Your application ").append(application.number).append(" is at the ").append(application.nextStage()).append(" step.</p>");
        }
        JsonArray rows = new JsonArray();
        rows.add(cells(html.append("</body></html>").toString()));
        return ok(single(result(columns("Html"), rows)));
    }

    private static final Pattern POA_PARAMS = Pattern.compile("Exec D2_SPPOAFormGeneration_\\w+ @ApplicationID=(\\d+),@EUser='GIT'");

    /**
     * URL_GENERATE_POA: the power of attorney form of a signed application, as a PDF. The client names the procedure
     * in Params; only that exact form is taken, for an application of the session, nothing of it is run.
     */
    private Reply poa(JsonObject request, Session session) {
        if (session == null) return new Reply(401, sessionExpired());
        Matcher params = POA_PARAMS.matcher(String.valueOf(string(detail(request), "Params")));
        if (!params.matches()) return new Reply(400, error(1, "Unknown form request"));
        Application application = applicationOf(session, params.group(1));
        if (application == null) return new Reply(404, error(1, "Application not found"));
        if (application.stage != FLOW.indexOf("FINAL")) return new Reply(409, error(1, "The application is not signed yet"));
        List<String> lines = new ArrayList<>();
        lines.add("Power of attorney for the demat account of " + application.clientName);
        lines.add("Application " + application.number + "  PAN " + application.pan);
        return fileReply(pdf(lines), "application/pdf");
    }

    // ---------------------------------------------------------------- referral encryption

    private JsonObject encrypt(JsonObject request) {
        String plaintext = string(request, "plaintext");
        if (plaintext == null) return error(1, "plaintext missing");
        try {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, referralKey, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
            ByteBuffer out = ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed);
            JsonObject response = new JsonObject();
            response.addProperty("encryptedData", Base64.getUrlEncoder().withoutPadding().encodeToString(out.array()));
            return response;
        } catch (GeneralSecurityException e) {
            return error(1, "Encryption failed");
        }
    }

    // ---------------------------------------------------------------- helpers

    private static final Pattern XML_FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>|<(\\w+)\\s*/>");

    /** The simple fields of the pages' {@code <Document><Data>...</Data></Document>} strings. */
    static Map<String, String> parseXml(String xml) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (xml == null) return fields;
        Matcher matcher = XML_FIELD.matcher(xml);
        while (matcher.find()) {
            if (matcher.group(1) != null) fields.put(matcher.group(1), matcher.group(2));
            else fields.put(matcher.group(3), "");
        }
        return fields;
    }

    private static JsonObject detail(JsonObject envelope) {
        JsonArray details = envelope == null ? null : envelope.getAsJsonArray("detailArray");
        return details == null || details.size() == 0 ? new JsonObject() : details.get(0).getAsJsonObject();
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The relation chosen for each contact ("Email", "Mobile") of the relation page's Data blocks. */
    static Map<String, String> relations(String xml) {
        Map<String, String> chosen = new LinkedHashMap<>();
        for (String block : xml == null ? new String[0] : xml.split("</Data>")) {
            Map<String, String> fields = parseXml(block);
            if (fields.containsKey("Checktype")) chosen.put(fields.get("Checktype"), fields.getOrDefault("Relation", ""));
        }
        return chosen;
    }

    /** A paid tariff needs a completed payment of the application before the products page is kept. */
    private boolean needsPayment(Application application, Map<String, String> data) {
        String amount = data.getOrDefault("PaymentAmount", "0");
        if (amount.isEmpty() || Double.parseDouble(amount) <= 0) return false;
        Payment payment = payments.get("TP-" + application.id);
        return payment == null || !payment.status.equals("SUCCESS");
    }

    /** The pages spell the application id key both ways. */
    private static String appIdOf(JsonObject detail) {
        return string(detail, "ApplicationID") != null ? string(detail, "ApplicationID") : string(detail, "ApplicationId");
    }

    private static int indexOf(JsonArray columns, String name) {
        for (int i = 0; i < columns.size(); i++) if (columns.get(i).getAsString().equals(name)) return i;
        throw new IllegalStateException("no column " + name);
    }

    private static JsonArray columns(String... names) {
        return cells(names);
    }

    private static JsonArray cells(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value == null ? "" : value);
        return array;
    }

    private static JsonObject result(JsonArray columns, JsonArray rows) {
        JsonObject metadata = new JsonObject();
        metadata.add("columns", columns);
        JsonObject result = new JsonObject();
        result.add("metadata", metadata);
        result.add("rows", rows);
        return result;
    }

    private static JsonArray single(JsonObject result) {
        JsonArray results = new JsonArray();
        results.add(result);
        return results;
    }

    private static JsonObject ok(JsonArray results) {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", 0);
        response.addProperty("errorMsg", "");
        response.add("results", results);
        return response;
    }

    private static JsonObject error(int code, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", code);
        response.addProperty("errorMsg", message);
        response.add("results", new JsonArray());
        return response;
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
