/*
 * Stand-in for the pay-out service of the client portal (part of TradingServer): the form POST
 * to Config.GCC_WEB_URL + "/_get" (message/GccRequestInterface). Its replies are fields joined by \u0001, the status
 * first. txtReqType 1 (joining the pay-out form): "0", the client's code and name, and the client's bank accounts as
 * "<bank name>|<account number>|..." (Funds, from trading-accounts.json). txtReqType 4 (the pay-out): to one of those
 * accounts, the amount (txtamount), or with txtfullLedger "Y" all that can be withdrawn, which is the buying power
 * (cash less open buy orders); it is held back until the day's end pays it. Status 0 asked, 5 a pay-out is already
 * waiting, 2 more than can be withdrawn, 3 not one of the client's accounts, 1 an unknown client or request.
 * The MDS requests of the pay-out screens ("0.0.0.7"): reqId 22 (74=3) sets the client's standing instruction to one
 * of those accounts (35 "<bank name>|<account number>"), reqId 21 (74=2) ends it; their 60 is 0 done, 3 not one of the
 * client's accounts, 1 no instruction to end. reqId 23 (74=5), the pay-out status, lists the pay-outs the client
 * asked for today, each waiting ("P") for the day's end: 35 bank, 36 date asked (dd-MM-yyyy), 81 amount, 37 and 4 the
 * date and amount paid (none yet), 38 status, 39 reason, as report/PayoutStatus reads them; 60=6004 when there are
 * none.
 */
package trading;

import com.weldelin.flipmea.message.mds.MdsMessage;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayoutArea implements TradingServer.Area {
    static final String SEPARATOR = "\u0001";
    static final String ASKED = "0", UNKNOWN = "1", TOO_MUCH = "2", NOT_THE_CLIENTS = "3", WAITING = "5";
    static final int SI_OFF = 21, SI_ON = 22, STATUS = 23;

    private TradingServer server;
    /** The standing instruction of each client: "<bank name>|<account number>". */
    private final Map<String, String> standing = new HashMap<>();
    /** The pay-outs each client asked for: {date asked, amount, "<bank name>|<account number>"}. */
    private final Map<String, List<String[]>> asked = new HashMap<>();

    @Override
    public void register(TradingServer server) {
        this.server = server;
        server.route("/gcc/_get", this::answer);
        server.mds.request(SI_ON, this::standingOn);
        server.mds.request(SI_OFF, this::standingOff);
        server.mds.request(STATUS, this::status);
    }

    private TradingServer.Reply answer(TradingServer.Request request) {
        Map<String, String> form = request.form();
        TradingState.User user = server.state.user(form.get("txtUsercode"));
        if (user == null) return reply(UNKNOWN, "Unknown client");
        Funds funds = server.areaOf(OrderArea.class).funds();
        switch (String.valueOf(form.get("txtReqType"))) {
            case "1":
                StringBuilder accounts = new StringBuilder();
                for (String[] bank : funds.banks(user.code)) {
                    if (accounts.length() > 0) accounts.append('|');
                    accounts.append(bank[0]).append('|').append(bank[1]);
                }
                return reply(ASKED, user.code, user.name, accounts.toString());
            case "4":
                return payout(user.code, form, funds);
            default:
                return reply(UNKNOWN, "Unknown request");
        }
    }

    private TradingServer.Reply payout(String user, Map<String, String> form, Funds funds) {
        boolean known = false;
        for (String[] bank : funds.banks(user)) {
            known |= bank[0].equals(form.get("txtbank")) && bank[1].equals(form.get("txtaccno"));
        }
        if (!known) return reply(NOT_THE_CLIENTS, "Not an account of the client");
        if (funds.payout(user) > 0) return reply(WAITING, "A pay-out is already waiting");
        double available = funds.buyingPower(user);
        double amount = "Y".equals(form.get("txtfullLedger")) ? available : OrderArea.decimal(
                String.valueOf(form.get("txtamount")));
        if (amount <= 0 || amount > available) {
            return reply(TOO_MUCH, "At most " + OrderArea.money(Math.max(0, available)) + " can be withdrawn");
        }
        funds.askPayout(user, amount);
        asked.computeIfAbsent(user, u -> new ArrayList<>()).add(new String[]{
                DateTimeFormatter.ofPattern("dd-MM-yyyy").format(Instant.ofEpochMilli(server.clock.getAsLong())
                        .atZone(ZoneId.systemDefault())),
                OrderArea.money(amount), form.get("txtbank") + "|" + form.get("txtaccno")});
        return reply(ASKED, OrderArea.money(amount));
    }

    private void standingOn(Mds.Session session, MdsMessage request, List<MdsMessage> replies) {
        String account = Mds.string(request, 35);
        boolean known = false;
        for (String[] bank : server.areaOf(OrderArea.class).funds().banks(session.user)) {
            known |= account.equals(bank[0] + "|" + bank[1]);
        }
        if (known) standing.put(session.user, account);
        replies.add(code(SI_ON, known ? 0 : 3));
    }

    private void standingOff(Mds.Session session, MdsMessage request, List<MdsMessage> replies) {
        replies.add(code(SI_OFF, standing.remove(session.user) != null ? 0 : 1));
    }

    private void status(Mds.Session session, MdsMessage request, List<MdsMessage> replies) {
        List<String[]> payouts = asked.getOrDefault(session.user, List.of());
        MdsMessage reply = code(STATUS, payouts.isEmpty() ? 6004 : 0);
        for (String[] payout : payouts) {
            reply.addField(35, payout[2]);
            reply.addField(36, payout[0]);
            reply.addField(81, payout[1]);
            reply.addField(37, "-");
            reply.addField(4, "0.00");
            reply.addField(38, "P");
            reply.addField(39, "Paid at the day's end");
        }
        replies.add(reply);
    }

    private static MdsMessage code(int reqId, int code) {
        MdsMessage reply = Mds.reply(reqId, "0.0.0.7");
        reply.addField(60, code);
        return reply;
    }

    private static TradingServer.Reply reply(String... fields) {
        return TradingServer.Reply.text(String.join(SEPARATOR, fields));
    }
}
