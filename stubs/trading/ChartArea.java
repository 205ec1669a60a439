/*
 * Stand-in for the chart data server (part of TradingServer): GET
 * Config.CHART_BASE_URL + "ads/<subject>" (today's minute bars) and "hist/<subject>,<n>" (the bars of the n-th
 * trading day before today), as util/ChartDataParser reads them: CSV lines "epoch seconds,open,high,low,close,
 * volume,0,remark". The sessions are those of chart-data.json (day 0 today, then earlier trading days, dated back
 * from the server clock, weekends skipped); today's session ends with a bar of the live quote when the quote has
 * traded since the last bar. A day without a session answers no lines, which ends the chart's history.
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ChartArea implements TradingServer.Area {
    static final ZoneId MARKET_ZONE = ZoneId.of("Asia/Kolkata");
    /** The chart asks for at most this many earlier days (ChartFragment's MAX_HISTORY_DAY_ID). */
    static final int HISTORY_DAYS = 5;

    private TradingServer server;
    /** The paths asked for, oldest first. */
    public final List<String> requests = new ArrayList<>();

    @Override
    public void register(TradingServer server) {
        this.server = server;
        JsonObject sessions = SearchArea.read("chart-data.json").getAsJsonObject("sessions");
        for (Map.Entry<String, JsonElement> entry : sessions.entrySet()) {
            String subject = entry.getKey();
            JsonArray days = entry.getValue().getAsJsonArray();
            server.route("/chart/ads/" + subject, request -> {
                requests.add(request.path);
                return TradingServer.Reply.text(today(subject, days));
            });
            for (int n = 1; n <= HISTORY_DAYS; n++) {
                int day = n;
                server.route("/chart/hist/" + subject + "," + n, request -> {
                    requests.add(request.path);
                    return TradingServer.Reply.text(day < days.size() ? csv(days.get(day).getAsJsonArray(), tradingDay(day)) : "");
                });
            }
        }
    }

    private String today(String subject, JsonArray days) {
        List<String> bars = new ArrayList<>();
        for (JsonElement bar : days.get(0).getAsJsonArray()) bars.add(bar.getAsString());
        TradingState.Quote quote = server.state.quotes.get(subject);
        if (quote != null && !bars.isEmpty()) {
            String[] lastBar = bars.get(bars.size() - 1).split(",");
            String minute = quote.time.length() >= 5 ? quote.time.substring(0, 5) : "";
            if (minute.compareTo(lastBar[0]) > 0) {
                long traded = 0;
                for (String bar : bars) traded += Long.parseLong(bar.split(",")[5]);
                double open = Double.parseDouble(lastBar[4]);
                bars.add(String.format(Locale.ROOT, "%s,%.2f,%.2f,%.2f,%.2f,%d", minute, open,
                        Math.max(open, quote.last), Math.min(open, quote.last), quote.last,
                        Math.max(0, quote.volume - traded)));
            }
        }
        JsonArray list = new JsonArray();
        bars.forEach(list::add);
        return csv(list, tradingDay(0));
    }

    /** The n-th trading day before the server's today (0 is today). */
    private LocalDate tradingDay(int n) {
        LocalDate day = Instant.ofEpochMilli(server.clock.getAsLong()).atZone(MARKET_ZONE).toLocalDate();
        for (int i = 0; i < n; i++) {
            do {
                day = day.minusDays(1);
            } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
        }
        return day;
    }

    /** Bars "HH:mm,o,h,l,c,vol" of one day as the parser's CSV lines. */
    private static String csv(JsonArray bars, LocalDate day) {
        StringBuilder out = new StringBuilder();
        for (JsonElement bar : bars) {
            String[] fields = bar.getAsString().split(",", 2);
            long epoch = day.atTime(LocalTime.parse(fields[0])).atZone(MARKET_ZONE).toEpochSecond();
            out.append(epoch).append(',').append(fields[1]).append(",0,\n");
        }
        return out.toString();
    }
}
