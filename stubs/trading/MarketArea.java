/*
 * Stand-in for the market data and derivatives services of the trading servers (part of TradingServer):
 * market depth (MDS subject "1.<venue>.2.<scrip>": five levels in tags 6 buy qty, 7 buy price,
 * 8 sell qty, 9 sell price, built around the quote's best bid and ask; the book's totals go with the quote),
 * the option and futures chain (tx 10
 * /opc, env opc_init_data_service), security information (tx 25 to Config.SECURITY_INFO, env
 * todays_details_service RptType 26), top rankings (MDS reqId 200), the lot and tick size of a contract the
 * order form opens (MDS reqId 11) and the market status pushes (subjects "1.<venue>.0.2", tag 36).
 * The derivative contracts and security details are SearchArea's instruments; their
 * quotes join TradingState's, so QuoteArea serves them; statuses come from market-data.json.
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldelin.flipmea.message.mds.MdsMessage;
import com.weldelin.flipmea.message.mds.MdsMessageField;
import com.weldelin.flipmea.util.Decimal;
import conf.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class MarketArea implements TradingServer.Area {
    static final int TOP_RANKING = 200, LOT_SIZE = 11;
    /** Venue codes of the MDS subjects by the venue names of the symbol master. */
    static final Map<String, String> VENUE_CODES = Map.of("NSE", "1", "BSE", "2", "NSEFO", "3", "NSECD", "7",
            "BSEFO", "11", "NSEMF", "9");
    /** Ranking kinds, the last part of "1.<venue>.M.<kind>". */
    static final int GAINERS = 0, LOSERS = 1, VOLUME = 2, VALUE = 3;
    /** Option styles by the app's Instrument.optionStyle (its OPTION_STYLES). */
    private static final String[] OPTION_STYLES = {"CA", "PA", "CE", "PE"};

    private TradingServer server;
    private SearchArea search;
    private int depthLevels;
    /** Market status by venue code. */
    private final Map<String, String> statuses = new LinkedHashMap<>();

    @Override
    public void register(TradingServer server) {
        this.server = server;
        this.search = server.areaOf(SearchArea.class);
        JsonObject data = SearchArea.read("market-data.json");
        depthLevels = data.get("depthLevels").getAsInt();
        data.getAsJsonObject("marketStatus").entrySet().forEach(e -> statuses.put(e.getKey(), e.getValue().getAsString()));
        addContractQuotes();
        server.mds.snapshot(this::snapshot);
        server.mds.request(TOP_RANKING, this::ranking);
        server.mds.request(LOT_SIZE, this::lotSize);
        server.oms.tx(10, this::chain);
        server.oms.tx(25, this::securityInfo);
        server.oms.report("26", this::securityReport);
    }

    /** The quotes of the derivative contracts (their last, previous close and open interest in search-data.json). */
    private void addContractQuotes() {
        for (JsonObject row : search.instruments) {
            if (!row.has("last")) continue;
            JsonObject quote = new JsonObject();
            String venue = VENUE_CODES.get(SearchArea.text(row, "VENUECODE"));
            String scrip = SearchArea.text(row, "VENUESCRIPCODE");
            double last = row.get("last").getAsDouble(), previous = row.get("previousClose").getAsDouble();
            quote.addProperty("subject", "1." + venue + ".1." + scrip);
            quote.addProperty("symbol", SearchArea.text(row, "SECURITYCODE"));
            quote.addProperty("venue", venue);
            quote.addProperty("scrip", scrip);
            quote.addProperty("last", last);
            quote.addProperty("previousClose", previous);
            quote.addProperty("open", previous);
            quote.addProperty("high", Math.max(last, previous));
            quote.addProperty("low", Math.min(last, previous));
            quote.addProperty("volume", row.has("OPENINTEREST") ? row.get("OPENINTEREST").getAsLong() / 10 : 0);
            quote.addProperty("openInterest", row.has("OPENINTEREST") ? row.get("OPENINTEREST").getAsLong() : 0);
            quote.addProperty("bid", Math.round((last - 0.05) * 20) / 20.0);
            quote.addProperty("ask", Math.round((last + 0.05) * 20) / 20.0);
            quote.addProperty("time", "11:40:00");
            TradingState.Quote q = new TradingState.Quote(quote);
            server.state.quotes.putIfAbsent(q.subject, q);
        }
    }

    // ---------------------------------------------------------------- depth and status

    private MdsMessage snapshot(String subject) {
        String[] parts = subject.split("\\.");
        if (parts.length != 4) return null;
        if ("2".equals(parts[2])) return depth(subject, "1." + parts[1] + ".1." + parts[3]);
        if ("0".equals(parts[2]) && "2".equals(parts[3]) && statuses.containsKey(parts[1])) {
            return status(parts[1]);
        }
        return null;
    }

    /** Five levels on each side, a tick apart from the best bid and ask, thinner away from the touch. */
    MdsMessage depth(String subject, String quoteSubject) {
        TradingState.Quote quote = server.state.quotes.get(quoteSubject);
        if (quote == null || quote.index) return null;
        double tick = 0.05;
        MdsMessage message = Mds.push(subject);
        for (int level = 0; level < depthLevels; level++) {
            long quantity = quantity(quote, level);
            Mds.put(message, 6, quantity);
            Mds.put(message, 7, Math.round((quote.bid - level * tick) * 20) / 20.0);
            Mds.put(message, 8, quantity + level);
            Mds.put(message, 9, Math.round((quote.ask + level * tick) * 20) / 20.0);
        }
        return message;
    }

    /** The buy quantity at a level of the book (the sell side has as many more as the level's number). */
    private static long quantity(TradingState.Quote quote, int level) {
        return Math.max(1, Math.max(1, quote.volume / 2000) / (level + 1));
    }

    /** The book's total buy and sell quantities, as the quote carries them (tags 23 and 24). */
    long[] totals(TradingState.Quote quote) {
        long buy = 0, sell = 0;
        for (int level = 0; level < depthLevels; level++) {
            buy += quantity(quote, level);
            sell += quantity(quote, level) + level;
        }
        return new long[]{buy, sell};
    }

    private MdsMessage status(String venueCode) {
        MdsMessage message = Mds.push("1." + venueCode + ".0.2");
        message.addField(36, statuses.get(venueCode));
        return message;
    }

    /** A venue opens, closes or changes session: its subscribers get the new status. */
    public void setStatus(String venueCode, String status) {
        synchronized (server) {
            statuses.put(venueCode, status);
            server.mds.publish(status(venueCode));
        }
    }

    // ---------------------------------------------------------------- rankings

    /**
     * reqId 200: tag 2 the ranking subject "1.<venue>.M.<kind>", 81 the venue name. The reply lists the venue's
     * instruments (4 symbol, 2 scrip code, 10 last price, 12 % change, 17 volume, 19 value, 20 last quantity,
     * 22 time) ranked by the kind, 74 their count.
     */
    private void ranking(Mds.Session session, MdsMessage request, List<MdsMessage> replies) {
        String subject = Mds.string(request, 2);
        String[] parts = subject.split("\\.");
        MdsMessage reply = Mds.reply(TOP_RANKING, subject);
        if (parts.length != 4 || !"M".equals(parts[2])) {
            reply.addField(60, 1);
            reply.addField(61, "Unknown ranking " + subject);
            replies.add(reply);
            return;
        }
        int kind = Integer.parseInt(parts[3]);
        List<TradingState.Quote> ranked = new ArrayList<>();
        for (TradingState.Quote quote : server.state.quotes.values()) {
            if (quote.index || !quote.venue.equals(parts[1])) continue;
            if (kind == GAINERS && quote.change() <= 0 || kind == LOSERS && quote.change() >= 0) continue;
            ranked.add(quote);
        }
        Comparator<TradingState.Quote> order;
        switch (kind) {
            case GAINERS: order = Comparator.comparingDouble(q -> -q.percentChange()); break;
            case LOSERS: order = Comparator.comparingDouble(TradingState.Quote::percentChange); break;
            case VOLUME: order = Comparator.comparingLong(q -> -q.volume); break;
            default: order = Comparator.comparingDouble(q -> -q.volume * q.last);
        }
        ranked.sort(order);
        reply.addField(60, 0);
        reply.addField(74, ranked.size());
        for (TradingState.Quote quote : ranked) {
            reply.addField(4, quote.symbol);
            reply.addField(2, quote.scrip);
            Mds.put(reply, 10, quote.last);
            Mds.put(reply, 12, quote.percentChange());
            Mds.put(reply, 17, quote.volume);
            Mds.put(reply, 19, quote.volume * quote.last);
            Mds.put(reply, 20, quote.lastQuantity);
            reply.addField(22, quote.time);
        }
        replies.add(reply);
    }

    // ---------------------------------------------------------------- lot size

    /**
     * reqId 11: 3 venue name, 4 symbol (code or name), 74 instrument type (Config.INSTRUMENT_TYPE_FULL_NAMES[n - 1]),
     * for an option 75 style + 1 (OPTION_STYLES[n - 1], "CE") and 26 the strike as the app's two-decimal
     * Decimal value, 35 the expiry "ddMMyyyy". The reply: 4 symbol, 36 the lot size, 74 the tick in units of the
     * venue's last price decimal (5 for 0.05); 60 6004 for a contract the symbol master lacks.
     */
    private void lotSize(Mds.Session session, MdsMessage request, List<MdsMessage> replies) {
        String venue = Mds.string(request, 3), symbol = Mds.string(request, 4);
        int type = Mds.integer(request, 74), style = Mds.integer(request, 75);
        MdsMessageField strike = request.getField(26);
        MdsMessage reply = Mds.reply(LOT_SIZE, Mds.string(request, 76));
        for (JsonObject row : search.instruments) {
            if (venue.equals(SearchArea.text(row, "VENUECODE"))
                    && (symbol.equals(SearchArea.text(row, "SECURITYCODE")) || symbol.equals(SearchArea.text(row, "SYMBOLNAME")))
                    && type > 0 && Config.INSTRUMENT_TYPE_FULL_NAMES[type - 1].equals(SearchArea.text(row, "INSTRUMENTTYPE"))
                    && Mds.string(request, 35).equals(SearchArea.text(row, "EXPIRATIONDATE"))
                    && (style <= 0 || OPTION_STYLES[style - 1].equals(SearchArea.text(row, "CALLPUT")))
                    && (strike == null || ((Decimal) strike.value.elementAt(0)).value()
                        == Math.round(Double.parseDouble(SearchArea.text(row, "STRIKEPRICE")) * 100))) {
                int decimals = Config.VENUE_DECIMAL_PLACES[Arrays.asList(Config.VENUES).indexOf(venue)];
                reply.addField(60, 0);
                reply.addField(4, symbol);
                reply.addField(36, SearchArea.text(row, "MARKETLOT"));
                reply.addField(74, (int) Math.round(Double.parseDouble(SearchArea.text(row, "TICKSIZE")) * Math.pow(10, decimals)));
                replies.add(reply);
                return;
            }
        }
        reply.addField(60, 6004);
        reply.addField(61, "No data found");
        replies.add(reply);
    }

    // ---------------------------------------------------------------- option chain

    /**
     * tx 10: intReqObj {vval venue (NSE/BSE), optval segment (S stock, I index, C currency), ival symbol, ssmbl
     * option symbol, expdate "ALL" or one expiry}. Reply tag 53: {errorCode, errorMsg, expireDates:[{EXPIRATIONDATE}],
     * reportData:{optionVOs:[[{strkprice, expdate, cscrpcode, pscrpcode}] per expiry], futureVOs:[[{expdate,
     * venuscrcode}] per expiry, only for "ALL"]}}.
     */
    private Oms.TxReply chain(Oms.TxRequest request) {
        if (request.session == null) return Oms.TxReply.error(10, "81002", "Session expired. Please login again");
        JsonObject envelope = request.envelope();
        JsonObject asked = envelope == null ? null : envelope.getAsJsonObject("intReqObj");
        JsonObject result = new JsonObject();
        if (asked == null) {
            result.addProperty("errorCode", 1);
            result.addProperty("errorMsg", "No request");
            return reply(10, result);
        }
        String venue = SearchArea.text(asked, "vval") + "FO";
        String segment = SearchArea.text(asked, "optval");
        String symbol = SearchArea.text(asked, "ival");
        String expiry = SearchArea.text(asked, "expdate");
        String future = "I".equals(segment) ? "FUTIDX" : "FUTSTK", option = "I".equals(segment) ? "OPTIDX" : "OPTSTK";
        TreeMap<String, List<JsonObject>> futures = new TreeMap<>(), options = new TreeMap<>();
        for (JsonObject row : search.instruments) {
            if (!venue.equals(SearchArea.text(row, "VENUECODE")) || !symbol.equals(SearchArea.text(row, "SECURITYCODE"))) {
                continue;
            }
            String date = sortable(SearchArea.text(row, "EXPIRATIONDATE"));
            String type = SearchArea.text(row, "INSTRUMENTTYPE");
            if (type.equals(future)) futures.computeIfAbsent(date, d -> new ArrayList<>()).add(row);
            if (type.equals(option)) options.computeIfAbsent(date, d -> new ArrayList<>()).add(row);
        }
        TreeSet<String> dates = new TreeSet<>(futures.keySet());
        dates.addAll(options.keySet());
        JsonArray expireDates = new JsonArray(), optionLists = new JsonArray(), futureLists = new JsonArray();
        boolean all = expiry.isEmpty() || "ALL".equalsIgnoreCase(expiry);
        for (String date : dates) {
            JsonObject expireDate = new JsonObject();
            expireDate.addProperty("EXPIRATIONDATE", shown(date));
            expireDates.add(expireDate);
            if (all || shown(date).equalsIgnoreCase(expiry)) {
                optionLists.add(strikes(options.getOrDefault(date, List.of()), shown(date)));
            }
            if (all && futures.containsKey(date)) {
                JsonArray list = new JsonArray();
                for (JsonObject row : futures.get(date)) {
                    JsonObject vo = new JsonObject();
                    vo.addProperty("expdate", shown(date));
                    vo.addProperty("venuscrcode", SearchArea.text(row, "VENUESCRIPCODE"));
                    list.add(vo);
                }
                futureLists.add(list);
            }
        }
        JsonObject reportData = new JsonObject();
        reportData.add("optionVOs", optionLists);
        reportData.add("futureVOs", futureLists);
        result.addProperty("errorCode", 0);
        result.addProperty("errorMsg", "");
        result.add("expireDates", expireDates);
        result.add("reportData", reportData);
        return reply(10, result);
    }

    /** One row per strike, the call and the put side by side, strikes in ascending order. */
    private static JsonArray strikes(List<JsonObject> contracts, String expiry) {
        TreeMap<Double, JsonObject> rows = new TreeMap<>();
        for (JsonObject row : contracts) {
            double strike = Double.parseDouble(SearchArea.text(row, "STRIKEPRICE"));
            JsonObject vo = rows.computeIfAbsent(strike, s -> {
                JsonObject created = new JsonObject();
                created.addProperty("strkprice", SearchArea.text(row, "STRIKEPRICE"));
                created.addProperty("expdate", expiry);
                return created;
            });
            vo.addProperty("CE".equals(SearchArea.text(row, "CALLPUT")) ? "cscrpcode" : "pscrpcode",
                    SearchArea.text(row, "VENUESCRIPCODE"));
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        return list;
    }

    /** "ddMMyyyy" of the symbol master as "yyyyMMdd", to sort expiries by date. */
    private static String sortable(String ddMMyyyy) {
        return ddMMyyyy.length() == 8 ? ddMMyyyy.substring(4) + ddMMyyyy.substring(2, 4) + ddMMyyyy.substring(0, 2) : ddMMyyyy;
    }

    /** "yyyyMMdd" as the chain shows it, "26Mar2026" (the app's contract date is ddMMMyyyy). */
    private static String shown(String yyyyMMdd) {
        try {
            return new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(yyyyMMdd));
        } catch (ParseException e) {
            return yyyyMMdd;
        }
    }

    // ---------------------------------------------------------------- security info

    /** tx 25: intReqObj {RptType 26, VENUECODE, VENUESCRIPCODE}; reply tag 53 {errorCode, reportData:[{...}]}. */
    private Oms.TxReply securityInfo(Oms.TxRequest request) {
        if (request.session == null) return Oms.TxReply.error(25, "81002", "Session expired. Please login again");
        JsonObject envelope = request.envelope();
        JsonObject asked = envelope == null ? null : envelope.getAsJsonObject("intReqObj");
        JsonObject result = new JsonObject();
        JsonArray reportData = new JsonArray();
        JsonObject row = asked == null || !"26".equals(SearchArea.text(asked, "RptType")) ? null
                : search.instrument(SearchArea.text(asked, "VENUECODE"), SearchArea.text(asked, "VENUESCRIPCODE"));
        if (row == null) {
            result.addProperty("errorCode", "6004");
            result.addProperty("errorMsg", "No data found");
        } else {
            reportData.add(details(row));
            result.addProperty("errorCode", "0");
        }
        result.add("reportData", reportData);
        return reply(25, result);
    }

    /**
     * Security information as a report (rpt -108 RptType 26: VENUECODE, VENUESCRIPCODE), which the order form asks
     * for the instrument's illiquid (MISC8) and trade-to-trade flags: one row of the same details, 6004 when unknown.
     */
    private Oms.ReportReply securityReport(Oms.ReportRequest request) {
        if (request.session == null) return Oms.ReportReply.error("81002");
        JsonObject row = search.instrument(request.get("VENUECODE"), request.get("VENUESCRIPCODE"));
        if (row == null) return Oms.ReportReply.error("6004");
        JsonObject details = details(row);
        List<String> values = new ArrayList<>();
        for (String column : details.keySet()) values.add(SearchArea.text(details, column));
        return Oms.ReportReply.ok().group(new ArrayList<>(details.keySet()), List.of(values));
    }

    /** The security details of a symbol master row, as the security info screens read them. */
    private static JsonObject details(JsonObject row) {
        JsonObject details = new JsonObject();
        details.addProperty("VENUECODE", SearchArea.text(row, "VENUECODE"));
        details.addProperty("SECURITYCODE", SearchArea.text(row, "SECURITYCODE"));
        details.addProperty("SYMBOL", SearchArea.text(row, "SYMBOLNAME"));
        details.addProperty("VENUESCRIPCODE", SearchArea.text(row, "VENUESCRIPCODE"));
        details.addProperty("INSTRUMENTTYPE", SearchArea.text(row, "INSTRUMENTTYPE"));
        details.addProperty("SERIES", SearchArea.text(row, "SERIES"));
        details.addProperty("ISIN", SearchArea.text(row, "ISIN"));
        details.addProperty("UNITS", SearchArea.text(row, "UNITS"));
        details.addProperty("MARKETLOT", SearchArea.text(row, "MARKETLOT"));
        details.addProperty("FACEVALUE", SearchArea.text(row, "FACEVALUE"));
        details.addProperty("SCRIPMARGIN", SearchArea.text(row, "SCRIPMGN"));
        details.addProperty("TICKSIZE", SearchArea.text(row, "TICKSIZE"));
        details.addProperty("TRADETOTRADE", row.has("TRADETOTRADE") ? SearchArea.text(row, "TRADETOTRADE") : "0");
        details.addProperty("MISC8", row.has("MISC8") ? SearchArea.text(row, "MISC8") : "N");
        return details;
    }

    private static Oms.TxReply reply(int id, JsonObject result) {
        Map<String, Object> body = Oms.TxReply.body("2", "0");
        body.put("53", result.toString());
        return Oms.TxReply.ok(id, body);
    }
}
