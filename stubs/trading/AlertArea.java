/*
 * Stand-in for the broker's price alert service (part of TradingServer): the env messages
 * ui/alerts/AlertActivity sends to Config.ALERT_URL: tx 19 the choices of the alert form (set_alert_service), tx 18
 * the user's saved alerts (getsavedalerts), tx 20/21/22 create, modify and cancel (alertOperations). It keeps the
 * alerts (seeded from alert-data.json), watches the quotes QuoteArea moves, and when an alert's price field
 * (MDS tag 10 last, 7 bid, 9 ask) crosses its value it marks it triggered and pushes its id (tag 35) on the MDS
 * subject "1.0.ALERT.<user>".
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AlertArea implements TradingServer.Area {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private TradingServer server;
    private JsonObject data;
    /** The alerts by their unique id, each with the columns of the list reply (vos/alertlist/AlertResp). */
    private final Map<String, JsonObject> alerts = new LinkedHashMap<>();

    @Override
    public void register(TradingServer server) {
        this.server = server;
        data = ProfileArea.read("alert-data.json");
        for (JsonElement alert : data.getAsJsonArray("alerts")) {
            JsonObject row = describe(alert.getAsJsonObject().deepCopy());
            alerts.put(row.get("ALERTUNIQUEID").getAsString(), row);
        }
        server.oms.tx(19, this::initialData);
        server.oms.tx(18, this::savedAlerts);
        server.oms.tx(20, request -> operation(request, "NEW"));
        server.oms.tx(21, request -> operation(request, "MODIFY"));
        server.oms.tx(22, request -> operation(request, "CANCEL"));
        server.areaOf(QuoteArea.class).moveListeners.add(this::check);
    }

    /** The form's choices: exchanges with their series and instruments, price fields and conditions. */
    private Oms.TxReply initialData(Oms.TxRequest request) {
        if (request.session == null) return Oms.TxReply.error(request.id, "81002", "Session expired");
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 0);
        for (String list : new String[]{"exchangeVOs", "whatVOs", "conditionVOs"}) reply.add(list, data.get(list));
        reply.add("amcCodeVOs", new JsonArray());
        reply.add("categoryVOs", new JsonArray());
        reply.addProperty("currDate", server.clock.getAsLong());
        return envelope(request.id, reply);
    }

    /** The user's alerts that are not cancelled, as a JSON array in text (intReqObj.alertResp). */
    private Oms.TxReply savedAlerts(Oms.TxRequest request) {
        if (request.session == null) return Oms.TxReply.error(request.id, "81002", "Session expired");
        JsonArray rows = new JsonArray();
        for (JsonObject alert : alerts.values()) {
            if (alert.get("ORDERINGUSERCODE").getAsString().equals(request.session.user.code)) rows.add(alert);
        }
        JsonObject intReqObj = new JsonObject();
        intReqObj.addProperty("alertResp", rows.toString());
        JsonObject reply = new JsonObject();
        reply.add("intReqObj", intReqObj);
        return envelope(request.id, reply);
    }

    private Oms.TxReply operation(Oms.TxRequest request, String type) {
        if (request.session == null) return Oms.TxReply.error(request.id, "81002", "Session expired");
        String user = request.session.user.code;
        JsonObject params = request.envelope().getAsJsonObject("intReqObj").getAsJsonObject("procParams");
        String id = TradingState.text(params, "alertUniqueId");
        JsonObject existing = alerts.get(id);
        if (!type.equals("NEW") && (existing == null || !user.equals(existing.get("ORDERINGUSERCODE").getAsString()))) {
            return status(request.id, user, id, "FAILED", "No such alert");
        }
        if (type.equals("CANCEL")) {
            alerts.remove(id);
            return status(request.id, user, id, "SUCCESS", "Alert deleted");
        }
        if (type.equals("NEW") && existing != null) return status(request.id, user, id, "FAILED", "Alert exists");
        String refused = refusal(params);
        if (refused != null) return status(request.id, user, id, "FAILED", refused);
        JsonObject alert = new JsonObject();
        alert.addProperty("ALERTUNIQUEID", id);
        alert.addProperty("ORDERINGUSERCODE", user);
        alert.addProperty("ENTERINGUSERCODE", user);
        alert.addProperty("VENUECODE", TradingState.text(params, "venueCode"));
        alert.addProperty("VENUESCRIPCODE", TradingState.text(params, "venueScripCode"));
        alert.addProperty("FIELDID", TradingState.text(params, "fieldId"));
        alert.addProperty("OPERATOR", TradingState.text(params, "strOperator"));
        alert.addProperty("VALUE", TradingState.text(params, "value"));
        alert.addProperty("VALIDTILL", TradingState.text(params, "validTill"));
        alert.addProperty("SMSREQUIRED", TradingState.text(params, "smsRequired"));
        alert.addProperty("ALERTSOURCE", TradingState.text(params, "alertSource"));
        alerts.put(id, describe(alert));
        return status(request.id, user, id, "SUCCESS", type.equals("NEW") ? "Alert created" : "Alert modified");
    }

    /** Why the alert cannot be kept, or null: an unknown scrip, field or condition, a value not above 0, a past day. */
    private String refusal(JsonObject params) {
        if (quote(TradingState.text(params, "venueCode"), TradingState.text(params, "venueScripCode")) == null) {
            return "Unknown scrip";
        }
        if (price(null, TradingState.text(params, "fieldId")) == null) return "Unknown field";
        String operator = TradingState.text(params, "strOperator");
        if (!operator.equals(">=") && !operator.equals("<=")) return "Unknown condition";
        try {
            if (Double.parseDouble(TradingState.text(params, "value")) <= 0) return "Value must be above zero";
            if (LocalDate.parse(TradingState.text(params, "validTill"), DAY).isBefore(today())) return "Date is past";
        } catch (NumberFormatException | DateTimeParseException e) {
            return "Invalid value or date";
        }
        return null;
    }

    /**
     * Fills the columns that come from the scrip in the symbol master: security code, series, instrument type,
     * strike ("0" for none), call/put ("X" for none) and expiry; not triggered.
     */
    private JsonObject describe(JsonObject alert) {
        JsonObject scrip = scrip(alert.get("VENUECODE").getAsString(), alert.get("VENUESCRIPCODE").getAsString());
        for (String column : new String[]{"SECURITYCODE", "SERIES", "INSTRUMENTTYPE", "EXPIRATIONDATE"}) {
            alert.addProperty(column, TradingState.text(scrip, column));
        }
        alert.addProperty("STRIKEPRICE", scrip.has("STRIKEPRICE") ? TradingState.text(scrip, "STRIKEPRICE") : "0");
        alert.addProperty("CALLPUT", scrip.has("CALLPUT") ? TradingState.text(scrip, "CALLPUT") : "X");
        alert.addProperty("ENABLED", "1");
        alert.addProperty("TRIGGERED", "0");
        return alert;
    }

    /** A moved quote fires the live alerts on it whose price field has crossed the value. */
    private void check(TradingState.Quote quote) {
        for (JsonObject alert : new ArrayList<>(alerts.values())) {
            if (!"0".equals(alert.get("TRIGGERED").getAsString())) continue;
            if (quote(alert.get("VENUECODE").getAsString(), alert.get("VENUESCRIPCODE").getAsString()) != quote) continue;
            if (LocalDate.parse(alert.get("VALIDTILL").getAsString(), DAY).isBefore(today())) continue;
            double price = price(quote, alert.get("FIELDID").getAsString());
            double value = Double.parseDouble(alert.get("VALUE").getAsString());
            boolean met = ">=".equals(alert.get("OPERATOR").getAsString()) ? price >= value : price <= value;
            if (!met) continue;
            alert.addProperty("TRIGGERED", "1");
            String user = alert.get("ORDERINGUSERCODE").getAsString();
            com.weldelin.flipmea.message.mds.MdsMessage push = Mds.push("1.0.ALERT." + user);
            push.addField(35, alert.get("ALERTUNIQUEID").getAsString());
            server.mds.publish(push);
        }
    }

    /** The symbol master's row of a venue code's scrip, or an empty row. */
    private JsonObject scrip(String venueCode, String scripCode) {
        for (Map.Entry<String, String> venue : MarketArea.VENUE_CODES.entrySet()) {
            JsonObject row = venue.getValue().equals(venueCode)
                    ? server.areaOf(SearchArea.class).instrument(venue.getKey(), scripCode) : null;
            if (row != null) return row;
        }
        return new JsonObject();
    }

    private TradingState.Quote quote(String venueCode, String scrip) {
        return server.state.quotes.get("1." + venueCode + ".1." + scrip);
    }

    /** The quote's value of an alert field (MDS tag), or null for a field alerts do not watch. */
    private static Double price(TradingState.Quote quote, String fieldId) {
        switch (fieldId) {
            case "10": return quote == null ? 0 : quote.last;
            case "7": return quote == null ? 0 : quote.bid;
            case "9": return quote == null ? 0 : quote.ask;
            default: return null;
        }
    }

    private LocalDate today() {
        return java.time.Instant.ofEpochMilli(server.clock.getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private Oms.TxReply status(int id, String user, String alertId, String status, String message) {
        JsonObject alertResp = new JsonObject();
        alertResp.addProperty("LoginID", user);
        alertResp.addProperty("AlertResponseMessage", message);
        alertResp.addProperty("AlertStatus", status);
        alertResp.addProperty("AlertUniqueId", alertId);
        JsonObject intReqObj = new JsonObject();
        intReqObj.add("alertResp", alertResp);
        JsonObject reply = new JsonObject();
        reply.add("intReqObj", intReqObj);
        return envelope(id, reply);
    }

    /** An env reply: the JSON result in tag 53. */
    private static Oms.TxReply envelope(int id, JsonObject result) {
        Map<String, Object> body = Oms.TxReply.body("57", "0");
        body.put("53", result.toString());
        return Oms.TxReply.ok(id, body);
    }
}
