/*
 * Stand-in for the OMS's client master (part of TradingServer): the user profile report (rpt -107, RptType 21)
 * that ui/report/UserDetails shows. Name, client type, e-mail and mobile come from the user in
 * TradingState; address, location, trading segments, depository accounts and bank accounts from profile-data.json.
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
import java.util.List;

final class ProfileArea implements TradingServer.Area {
    private TradingServer server;
    private JsonObject profiles;

    @Override
    public void register(TradingServer server) {
        this.server = server;
        profiles = read("profile-data.json").getAsJsonObject("profiles");
        server.oms.report("21", this::profile);
    }

    /**
     * Groups: 1 the profile row, 2 the trading segments, 3 the depository accounts (ACTIVEFLAG Y for the one in
     * use), 4 the bank accounts. Without a session: 81002; a user without client master data: 6004.
     */
    private Oms.ReportReply profile(Oms.ReportRequest request) {
        if (request.session == null || request.session.pending) return Oms.ReportReply.error("81002");
        TradingState.User user = request.session.user;
        JsonObject profile = profiles.has(user.code) ? profiles.getAsJsonObject(user.code) : null;
        if (profile == null) return Oms.ReportReply.error("6004");
        return Oms.ReportReply.ok()
                .group(List.of("USERCODE", "CLIENTTYPE", "USERNAME", "ADDRESS1", "ADDRESS2", "EMAILID", "PHONENO",
                                "LOCATION"),
                        List.of(List.of(user.code, user.clientType, user.name, TradingState.text(profile, "address1"),
                                TradingState.text(profile, "address2"), user.email, user.mobile,
                                TradingState.text(profile, "location"))))
                .group(List.of("VENUECODE", "SEGMENT", "STATUS"), rows(profile.getAsJsonArray("segments")))
                .group(List.of("DPCODE", "DPID", "DPACNO", "ACTIVEFLAG"), rows(profile.getAsJsonArray("dp")))
                .group(List.of("BANKNAME", "BANKACNO"), rows(profile.getAsJsonArray("bank")));
    }

    private static List<List<String>> rows(JsonArray array) {
        List<List<String>> rows = new ArrayList<>();
        for (JsonElement row : array) {
            List<String> values = new ArrayList<>();
            for (JsonElement value : row.getAsJsonArray()) values.add(value.getAsString());
            rows.add(values);
        }
        return rows;
    }

    static JsonObject read(String name) {
        try (InputStream in = ProfileArea.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException(name + " is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
