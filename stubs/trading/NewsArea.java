/*
 * Stand-in for the news service (part of TradingServer): ui/news/NewsService's
 * GET /GetLatestNews?userId&sessionId&asset&lft&sortby&countryid and
 * GET /GetLatestTrendingNews?userId&sessionId&asset&entitytype&entitycode&lft&sortby under the flipconfig news_url.
 * The reply is ui/news/ExchangeNewsVO: {LFT, NewsItems:[{Title, Name, Source, Link, EntityType, EntityCode,
 * LastFetch "/Date(ms+0530)/", ...}], ResponseMessage}. LFT is a cursor, the id of the newest item sent; a request
 * with lft gets only the items published after it, newest first (none: the same LFT and no items). LFT 0 tells the
 * app there is nothing to show. Items come from news-data.json; publish() adds one.
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

public final class NewsArea implements TradingServer.Area {
    static final String BASE = "/news";

    private TradingServer server;
    private final List<JsonObject> news = new ArrayList<>();

    @Override
    public void register(TradingServer server) {
        this.server = server;
        for (JsonElement item : SearchArea.read("news-data.json").getAsJsonArray("news")) news.add(item.getAsJsonObject());
        server.route(BASE + "/GetLatestNews", request -> answer(request, false));
        server.route(BASE + "/GetLatestTrendingNews", request -> answer(request, true));
    }

    /** A new story (id above every earlier one, its time ISO-8601), sent to the next polls. */
    public void publish(JsonObject item) {
        synchronized (server) {
            news.add(item);
        }
    }

    private TradingServer.Reply answer(TradingServer.Request request, boolean ofEntity) {
        JsonObject reply = new JsonObject();
        JsonArray items = new JsonArray();
        reply.add("NewsItems", items);
        if (server.state.session(request.query.get("sessionId")) == null) {
            reply.addProperty("LFT", 0);
            reply.addProperty("ResponseMessage", "Session expired. Please login again");
            return TradingServer.Reply.json(reply);
        }
        long after = parse(request.query.get("lft"));
        String entityType = request.query.getOrDefault("entitytype", "");
        String entityCode = request.query.getOrDefault("entitycode", "");
        List<JsonObject> found = new ArrayList<>();
        long newest = 0;
        for (JsonObject item : news) {
            if (ofEntity && !(entityType.equalsIgnoreCase(SearchArea.text(item, "EntityType"))
                    && entityCode.equalsIgnoreCase(SearchArea.text(item, "EntityCode")))) {
                continue;
            }
            long id = item.get("id").getAsLong();
            newest = Math.max(newest, id);
            if (id > after) found.add(item);
        }
        found.sort((a, b) -> SearchArea.text(b, "time").compareTo(SearchArea.text(a, "time")));
        for (JsonObject item : found) items.add(newsItem(item));
        reply.addProperty("LFT", newest);
        reply.addProperty("ResponseMessage", newest == 0 ? "No news" : "Success");
        return TradingServer.Reply.json(reply);
    }

    private static JsonObject newsItem(JsonObject item) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"Title", "Name", "Source", "Link", "EntityType", "EntityCode"}) {
            out.addProperty(key, SearchArea.text(item, key));
        }
        OffsetDateTime time = OffsetDateTime.parse(SearchArea.text(item, "time"));
        String offset = time.getOffset().getId().replace(":", "").replace("Z", "+0000");
        out.addProperty("LastFetch", "/Date(" + time.toInstant().toEpochMilli() + offset + ")/");
        out.addProperty("UniqueGuid", "news-" + item.get("id").getAsLong());
        return out;
    }

    private static long parse(String number) {
        try {
            return number == null ? 0 : Long.parseLong(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
