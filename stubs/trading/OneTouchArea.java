/*
 * Stand-in for the OMS's one-touch login (part of TradingServer): tx 17 from
 * ui/login/LoginDialog (re-login from a locked screen) and tx 29 from the biometric login, both to /onetouch. Unlike
 * tx 1 they carry the password (102) and the two-factor answer (460 method, 463 answer) together, so a session opens
 * in one step. Biometric login (29) takes only the PAN or birth date, which the phone keeps. Failed attempts count
 * towards the same lock as the password login (SessionArea).
 */
package trading;

final class OneTouchArea implements TradingServer.Area {
    private TradingServer server;

    @Override
    public void register(TradingServer server) {
        this.server = server;
        server.oms.tx(17, this::login);
        server.oms.tx(29, this::login);
    }

    /** The app routes a reply by the id in its header: the login replies go out under this message's id. */
    private Oms.TxReply login(Oms.TxRequest request) {
        Oms.TxReply reply = check(request);
        Oms.TxReply same = Oms.TxReply.ok(request.id, reply.body);
        same.text = reply.text;
        same.passwordDays = reply.passwordDays;
        return same;
    }

    private Oms.TxReply check(Oms.TxRequest request) {
        TradingState.User user = server.state.user(request.get("50", "1"));
        if (user == null) return SessionArea.refused(SessionArea.WRONG_PASSWORD, "Invalid user id or password", null);
        if (user.locked()) {
            return SessionArea.refused(SessionArea.LOCKED,
                    "User locked after " + user.maxAttempts + " failed attempts. Reset your password", user);
        }
        int method = request.get("460").isEmpty() ? 0 : Integer.parseInt(request.get("460"));
        boolean biometric = request.id == 29;
        boolean right = user.password.equals(request.get("102"))
                && (!biometric || method == SessionArea.BY_PAN || method == SessionArea.BY_DOB)
                && (user.twoFactor.isEmpty() || SessionArea.answers(user, method, request.get("463").trim()));
        if (!right) {
            user.failedAttempts++;
            return SessionArea.refused(user.locked() ? SessionArea.LOCKED : SessionArea.WRONG_PASSWORD,
                    "Invalid user id, password or answer", user);
        }
        user.failedAttempts = 0;
        return server.areaOf(SessionArea.class).loggedIn(server.state.openSession(user));
    }
}
