/*
 * Stand-in for the broker's start-up notice service (part of TradingServer): the app's
 * JSONCTL sendPopupRequest posts {"proc":"get_popup_details","loginID"} to <popup_url>/baseServiceRequest and
 * shows the first notice of {result:[...]} in a dialog with its image. Notices, and the client the current one is
 * addressed to, come from popup-data.json; the reply holds those for everyone ("ALL") or for the user that are still
 * valid today (ValidTill dd-MM-yyyy), with their image address URL-encoded, as the app decodes it. The image
 * (<popup_url>/images/<BatchNo>.png) is a small PNG of the notice's colour, drawn here.
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

final class PopupArea implements TradingServer.Area {
    private static final String BASE = "/popup";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private TradingServer server;
    private JsonArray popups;

    @Override
    public void register(TradingServer server) {
        this.server = server;
        JsonObject data = ProfileArea.read("popup-data.json");
        for (JsonElement user : data.getAsJsonArray("users")) {
            TradingState.User client = new TradingState.User(user.getAsJsonObject());
            server.state.users.put(client.code, client);
        }
        popups = data.getAsJsonArray("popups");
        server.route(BASE + "/baseServiceRequest", this::notices);
        for (JsonElement popup : popups) {
            JsonObject notice = popup.getAsJsonObject();
            server.route(BASE + "/images/" + notice.get("BatchNo").getAsString() + ".png", request -> image(notice));
        }
    }

    private TradingServer.Reply notices(TradingServer.Request request) {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (!"get_popup_details".equals(TradingState.text(body, "proc"))) {
            reply.addProperty("errorCode", "1");
            reply.add("result", new JsonArray());
            return TradingServer.Reply.json(reply);
        }
        String user = TradingState.text(body, "loginID");
        LocalDate today = Instant.ofEpochMilli(server.clock.getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
        JsonArray result = new JsonArray();
        for (JsonElement popup : popups) {
            JsonObject notice = popup.getAsJsonObject();
            String to = notice.get("TradeCode").getAsString();
            if (!to.equals("ALL") && !to.equalsIgnoreCase(user)) continue;
            if (LocalDate.parse(notice.get("ValidTill").getAsString(), DAY).isBefore(today)) continue;
            JsonObject shown = notice.deepCopy();
            shown.remove("colour");
            shown.addProperty("TradeCode", user);
            shown.addProperty("ImageUrl", URLEncoder.encode("http://127.0.0.1:" + TradingServer.PORT + BASE + "/images/"
                    + notice.get("BatchNo").getAsString() + ".png", StandardCharsets.UTF_8));
            shown.addProperty("Remark", URLEncoder.encode(notice.get("Remark").getAsString(), StandardCharsets.UTF_8));
            shown.addProperty("MsgLink", URLEncoder.encode(notice.get("MsgLink").getAsString(), StandardCharsets.UTF_8));
            result.add(shown);
        }
        reply.addProperty("errorCode", "0");
        reply.add("result", result);
        return TradingServer.Reply.json(reply);
    }

    private TradingServer.Reply image(JsonObject notice) throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D paint = image.createGraphics();
        paint.setColor(Color.decode(notice.get("colour").getAsString()));
        paint.fillRect(0, 0, 64, 32);
        paint.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new TradingServer.Reply(200, "image/png", png.toByteArray());
    }
}
