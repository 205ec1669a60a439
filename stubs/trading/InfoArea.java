/*
 * Stand-in for the broker's information pages (part of TradingServer): the
 * addresses of res/raw/flipconfig that the app opens in its web views (help_url, privacy_policy_url, licence,
 * sslcertificate, gcc_my_geojit_url), each a short page from info-pages.json. The portal page closes the app's
 * portal screen through its JavaScript bridge (Android.closeGCC).
 */
package trading;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class InfoArea implements TradingServer.Area {
    @Override
    public void register(TradingServer server) {
        JsonObject pages = ProfileArea.read("info-pages.json").getAsJsonObject("pages");
        for (String path : pages.keySet()) {
            byte[] page = ("<html><body>" + pages.get(path).getAsString() + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            server.route(path, request -> new TradingServer.Reply(200, "text/html; charset=utf-8", page));
        }
    }
}
