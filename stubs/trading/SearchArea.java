/*
 * Stand-in for the trading servers' symbol master (part of TradingServer): the JSON symbol searches under
 * Config.SYMBOL_SEARCH_URL and the mutual fund lists of tx 8 /gen.
 * The instruments are those of search-data.json next to this class. A search request is
 * {"SEARCHREQ":[{scripname, venuecode, reqType, series, instrumenttype, amccode, categorycode, strikeprice,
 * expirationdate, optype, scripcode, isin, startindex, noofrecords}]}; the reply {"SEARCHRESP":[{reqId, ERRORCODE,
 * RECLIST:[...]}]} lists the matching instruments, with the upper-case keys of symbolsearch/Rec_listVO on
 * /SearchSymbol/MobileSymbolSearch and /SearchSymbol/MSymbolSearchService, and with the keys of
 * symbolsearch/vos/RECLIST on /SearchSymbol/SymbolSearchService; one SEARCHRESP entry per SEARCHREQ entry.
 * ERRORCODE "1" and no rows: nothing matches.
 * A MobileSymbolSearch request without reqType is the depth screen's pivot lookup (see pivot()).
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
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class SearchArea implements TradingServer.Area {
    static final String BASE = "/SymbolSearchService/SearchSymbol/";
    /** reqType values the screens send: 2 cash, 5 derivatives, 6/12 by scrip code, 8 mutual funds, 13 indices, 14 ISIN. */
    static final int CASH = 2, DERIVATIVES = 5, BY_SCRIP = 6, MUTUAL_FUNDS = 8, BY_SCRIP_FOR_NEWS = 12, INDICES = 13,
            BY_ISIN = 14;
    /** Keys of search-data.json rows that are quote data, not part of a search record. */
    private static final Set<String> QUOTE_KEYS = Set.of("last", "previousClose", "OPENINTEREST", "TRADETOTRADE");
    private static final DateTimeFormatter DDMMYYYY = DateTimeFormatter.ofPattern("ddMMyyyy");

    /** The instruments of search-data.json, each with the upper-case keys of a search record. */
    public final List<JsonObject> instruments = new ArrayList<>();
    private JsonObject amcs, categories;
    /** The search requests received, newest last (each its first SEARCHREQ entry). */
    public final List<JsonObject> requests = new ArrayList<>();
    private TradingState state;

    @Override
    public void register(TradingServer server) {
        state = server.state;
        JsonObject data = read("search-data.json");
        for (JsonElement row : data.getAsJsonArray("instruments")) instruments.add(row.getAsJsonObject());
        rollExpiries(Instant.ofEpochMilli(server.clock.getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate());
        amcs = data.getAsJsonObject("amcs");
        categories = data.getAsJsonObject("categories");
        server.route(BASE + "MobileSymbolSearch", request -> search(request, false));
        server.route(BASE + "MSymbolSearchService", request -> search(request, false));
        server.route(BASE + "SymbolSearchService", request -> search(request, true));
        server.oms.tx(8, this::mutualFundLists);
    }

    /**
     * The symbol master lists live contracts: the expiries of search-data.json move on by the whole months that
     * bring the nearest one after today (none while it is), each keeping its place among the others.
     */
    private void rollExpiries(LocalDate today) {
        LocalDate nearest = null;
        for (JsonObject row : instruments) {
            LocalDate expiry = expiry(row);
            if (expiry != null && (nearest == null || expiry.isBefore(nearest))) nearest = expiry;
        }
        int months = 0;
        while (nearest != null && !nearest.plusMonths(months).isAfter(today)) months++;
        for (JsonObject row : instruments) {
            LocalDate expiry = expiry(row);
            if (expiry != null && months > 0) row.addProperty("EXPIRATIONDATE", expiry.plusMonths(months).format(DDMMYYYY));
        }
    }

    /** The row's expiry ("ddMMyyyy"), or null when it has none. */
    private static LocalDate expiry(JsonObject row) {
        String date = text(row, "EXPIRATIONDATE");
        return date.matches("\\d{8}") ? LocalDate.parse(date, DDMMYYYY) : null;
    }

    static JsonObject read(String name) {
        try (InputStream in = SearchArea.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException(name + " is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The instrument of a venue (name, e.g. "NSE") and scrip code, or null. */
    public JsonObject instrument(String venue, String scripCode) {
        for (JsonObject row : instruments) {
            if (text(row, "VENUECODE").equalsIgnoreCase(venue) && text(row, "VENUESCRIPCODE").equals(scripCode)) {
                return row;
            }
        }
        return null;
    }

    /** The ISIN of a venue's scrip in the symbol master, "" for a scrip without one. */
    public String isin(String venue, String scripCode) {
        JsonObject row = instrument(venue, scripCode);
        return row == null ? "" : text(row, "ISIN");
    }

    private TradingServer.Reply search(TradingServer.Request request, boolean camelCase) {
        JsonArray entries;
        try {
            entries = JsonParser.parseString(request.text()).getAsJsonObject().getAsJsonArray("SEARCHREQ");
            entries.get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            return new TradingServer.Reply(400, "text/plain; charset=utf-8",
                    ("Not a SEARCHREQ: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject first = entries.get(0).getAsJsonObject();
        if (!first.has("reqType") && !camelCase) {
            requests.add(first);
            return pivot(first);
        }
        JsonArray responses = new JsonArray();
        for (JsonElement entry : entries) {
            requests.add(entry.getAsJsonObject());
            responses.add(response(entry.getAsJsonObject(), camelCase));
        }
        JsonObject reply = new JsonObject();
        reply.add("SEARCHRESP", responses);
        return TradingServer.Reply.json(reply);
    }

    /** The SEARCHRESP entry of one SEARCHREQ entry: one page of the matching instruments. */
    private JsonObject response(JsonObject criteria, boolean camelCase) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : instruments) {
            if (matches(criteria, row)) found.add(row);
        }
        boolean paged = criteria.has("startindex");
        int start = Math.max(0, number(criteria, "startindex", 1) - 1); // the first record is number 1
        int count = number(criteria, "noofrecords", found.size());
        List<JsonObject> page = found.subList(Math.min(start, found.size()), Math.min(start + count, found.size()));
        JsonArray list = new JsonArray();
        for (JsonObject row : page) list.add(camelCase ? camelCase(row) : record(row, paged));
        JsonObject response = new JsonObject();
        response.addProperty("reqId", number(criteria, "reqType", 0));
        response.addProperty("ERRORCODE", list.isEmpty() ? "1" : "0");
        response.add("RECLIST", list);
        return response;
    }

    /**
     * The depth screen's pivot lookup (no reqType): floor pivots of the session so far from the instrument's quote,
     * as [[column names], [[R1, S1, pivot, R2, S2, security code, R3, S3]]]; [] for an instrument without a quote.
     */
    private TradingServer.Reply pivot(JsonObject criteria) {
        JsonArray reply = new JsonArray();
        JsonObject row = instrument(text(criteria, "venuecode"), text(criteria, "scripcode"));
        String venue = row == null ? null : MarketArea.VENUE_CODES.get(text(row, "VENUECODE"));
        TradingState.Quote quote = venue == null ? null : state.quotes.get("1." + venue + ".1." + text(row, "VENUESCRIPCODE"));
        if (quote == null) return TradingServer.Reply.json(reply);
        double high = quote.high, low = quote.low, pivot = (high + low + quote.last) / 3;
        JsonArray columns = new JsonArray(), values = new JsonArray(), rows = new JsonArray();
        for (String column : new String[]{"R1", "S1", "PIVOT", "R2", "S2", "SECURITYCODE", "R3", "S3"}) columns.add(column);
        values.add(price(2 * pivot - low));
        values.add(price(2 * pivot - high));
        values.add(price(pivot));
        values.add(price(pivot + high - low));
        values.add(price(pivot - high + low));
        values.add(text(row, "SECURITYCODE"));
        values.add(price(high + 2 * (pivot - low)));
        values.add(price(low - 2 * (high - pivot)));
        rows.add(values);
        reply.add(columns);
        reply.add(rows);
        return TradingServer.Reply.json(reply);
    }

    private static String price(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** Whether the instrument answers the request: the venue, then what each reqType searches by. */
    private static boolean matches(JsonObject criteria, JsonObject row) {
        String venue = text(criteria, "venuecode").trim();
        int reqType = number(criteria, "reqType", 0);
        String type = text(row, "INSTRUMENTTYPE");
        // Indices answer only the index search, which names their venue "INDEX" + venue ("INDEXNSE").
        if (reqType == INDICES || "INDEX".equals(type)) {
            return reqType == INDICES && venue.equalsIgnoreCase("INDEX" + text(row, "VENUECODE")) && named(criteria, row);
        }
        if (!venue.isEmpty() && !venue.equalsIgnoreCase(text(row, "VENUECODE"))) return false;
        switch (reqType) {
            case BY_SCRIP:
            case BY_SCRIP_FOR_NEWS:
                return text(criteria, "scripcode").equals(text(row, "VENUESCRIPCODE"));
            case BY_ISIN:
                return !text(criteria, "isin").isEmpty() && text(criteria, "isin").equalsIgnoreCase(text(row, "ISIN"));
            case MUTUAL_FUNDS:
                return "MF".equals(type) && same(criteria, "amccode", row, "AMCCODE")
                        && same(criteria, "categorycode", row, "CATEGORYCODE") && named(criteria, row);
            case DERIVATIVES:
                return (type.startsWith("FUT") || type.startsWith("OPT")) && same(criteria, "instrumenttype", row, "INSTRUMENTTYPE")
                        && same(criteria, "expirationdate", row, "EXPIRATIONDATE") && sameStrike(criteria, row)
                        && same(criteria, "optype", row, "CALLPUT") && named(criteria, row);
            case CASH:
                return ("EQ".equals(type) || venue.isEmpty()) && same(criteria, "series", row, "SERIES") && named(criteria, row);
            default:
                // The depth screen's pivot lookup sends no reqType: by scrip code, or else by name.
                if (!text(criteria, "scripcode").isEmpty()) {
                    return text(criteria, "scripcode").equals(text(row, "VENUESCRIPCODE"));
                }
                return named(criteria, row);
        }
    }

    /** The typed name starts the symbol or a word of the instrument's name; a blank name matches none. */
    private static boolean named(JsonObject criteria, JsonObject row) {
        String name = text(criteria, "scripname").trim().toUpperCase();
        if (name.isEmpty()) return !text(criteria, "amccode").isEmpty() || !text(criteria, "categorycode").isEmpty();
        if (text(row, "SECURITYCODE").startsWith(name)) return true;
        for (String word : text(row, "SYMBOLNAME").split(" ")) {
            if (word.startsWith(name)) return true;
        }
        return false;
    }

    /** A blank criterion matches anything; otherwise the values are equal (any case). */
    private static boolean same(JsonObject criteria, String key, JsonObject row, String column) {
        String wanted = text(criteria, key).trim();
        return wanted.isEmpty() || wanted.equalsIgnoreCase("ALL") || wanted.equalsIgnoreCase(text(row, column));
    }

    /** A blank strike matches anything; a contract without a strike has the strike "0" its records carry. */
    private static boolean sameStrike(JsonObject criteria, JsonObject row) {
        String wanted = text(criteria, "strikeprice").trim();
        if (wanted.isEmpty()) return true;
        try {
            return Double.parseDouble(wanted) == Double.parseDouble(text(row, "STRIKEPRICE").isEmpty() ? "0" : text(row, "STRIKEPRICE"));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The columns of a record: "" when empty, a strike of "0". */
    private static final String[] COLUMNS = {"VENUECODE", "VENUESCRIPCODE", "SECURITYCODE", "SYMBOLNAME", "SERIES",
            "INSTRUMENTTYPE", "STRIKEPRICE", "CALLPUT", "EXPIRATIONDATE", "UNDERLYINGSCRIPCODE", "MARKETLOT", "UNITS",
            "FACEVALUE", "TICKSIZE", "ISIN", "AMCCODE", "CATEGORYCODE", "PRICENUMERATOR", "PRICEDENOMINATOR",
            "MISC1", "MISC3", "MISC4", "MISC5", "MISC6", "REMARKS"};

    /**
     * A record with the keys of Rec_listVO / SymbolSearchInfo, with every column the screens read of each row (the
     * search screen reads SERIES of every row, the margin calculator STRIKEPRICE). Only the paged search sends an
     * empty expiry too: the others leave it out where the instrument has none (the search screen reads a present
     * expiry as a date).
     */
    private static JsonObject record(JsonObject row, boolean everyColumn) {
        JsonObject record = new JsonObject();
        for (String column : COLUMNS) {
            if (everyColumn || !"EXPIRATIONDATE".equals(column)) record.addProperty(column, "STRIKEPRICE".equals(column) ? "0" : "");
        }
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!QUOTE_KEYS.contains(e.getKey())) record.add(e.getKey(), e.getValue());
        }
        return record;
    }

    /** The keys of symbolsearch/vos/RECLIST and the search-data.json columns they take. */
    private static final String[][] RECLIST_KEYS = {{"venue", "VENUECODE"}, {"venueScripCode", "VENUESCRIPCODE"},
            {"scripName", "SECURITYCODE"}, {"scripDescription", "SYMBOLNAME"}, {"series", "SERIES"},
            {"instrumentType", "INSTRUMENTTYPE"}, {"optionType", "CALLPUT"}, {"strikePrice", "STRIKEPRICE"},
            {"expiryDateString", "EXPIRATIONDATE"}, {"isin", "ISIN"}, {"tickSize", "TICKSIZE"},
            {"othervenuescripcode", "OTHERSCRIPCODE"}, {"otherseries", "OTHERSERIES"}};

    /** A record with the keys of symbolsearch/vos/RECLIST. */
    private static JsonObject camelCase(JsonObject row) {
        JsonObject record = new JsonObject();
        record.addProperty("errorCode", 0);
        for (String[] key : RECLIST_KEYS) record.addProperty(key[0], text(row, key[1]));
        return record;
    }

    /**
     * tx 8 /gen: the mutual fund categories and AMCs of the instruments, in tag 58 as
     * "ALL#name,code#...|ALL#name,code#..." (categories first; the first entry of each list stands for "all").
     */
    private Oms.TxReply mutualFundLists(Oms.TxRequest request) {
        if (request.session == null) return Oms.TxReply.error(8, "81002", "Session expired. Please login again");
        Set<String> categoryCodes = new LinkedHashSet<>(), amcCodes = new LinkedHashSet<>();
        for (JsonObject row : instruments) {
            if (!"MF".equals(text(row, "INSTRUMENTTYPE"))) continue;
            categoryCodes.add(text(row, "CATEGORYCODE"));
            amcCodes.add(text(row, "AMCCODE"));
        }
        Map<String, Object> body = Oms.TxReply.body("2", "0");
        body.put("58", list(categoryCodes, categories) + "|" + list(amcCodes, amcs));
        return Oms.TxReply.ok(8, body);
    }

    private static String list(Set<String> codes, JsonObject names) {
        StringBuilder out = new StringBuilder("ALL");
        for (String code : codes) {
            out.append('#').append(names.has(code) ? names.get(code).getAsString() : code).append(',').append(code);
        }
        return out.toString();
    }

    static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject json, String key, int otherwise) {
        try {
            return Integer.parseInt(text(json, key).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
