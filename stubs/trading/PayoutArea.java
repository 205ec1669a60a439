/*
 * Stand-in for the pay-out service of the client portal (part of TradingServer), jobs.md part 1, J33: the form POST
 * to Config.GCC_WEB_URL + "/_get" (message/GccRequestInterface). Its replies are fields joined by \u0001, the status
 * first. txtReqType 1 (joining the pay-out form): "0", the client's code and name, and the client's bank accounts as
 * "<bank name>|<account number>|..." (Funds, from trading-accounts.json). txtReqType 4 (the pay-out): to one of those
 * accounts, the amount (txtamount), or with txtfullLedger "Y" all that can be withdrawn, which is the buying power
 * (cash less open buy orders); it is held back until the day's end pays it. Status 0 asked, 5 a pay-out is already
 * waiting, 2 more than can be withdrawn, 3 not one of the client's accounts, 1 an unknown client or request.
 */
package trading;

import java.util.Map;

public final class PayoutArea implements TradingServer.Area {
    static final String SEPARATOR = "\u0001";
    static final String ASKED = "0", UNKNOWN = "1", TOO_MUCH = "2", NOT_THE_CLIENTS = "3", WAITING = "5";

    private TradingServer server;

    @Override
    public void register(TradingServer server) {
        this.server = server;
        server.route("/gcc/_get", this::answer);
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
        return reply(ASKED, OrderArea.money(amount));
    }

    private static TradingServer.Reply reply(String... fields) {
        return TradingServer.Reply.text(String.join(SEPARATOR, fields));
    }
}
