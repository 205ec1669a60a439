/*
 * Stand-in for the OMS order routing (part of TradingServer): new, modify and cancel orders on /ord (tx 2, 3 and 4),
 * bracket and OCO orders with their legs (tx 7), the modify and cancel of saved good-till-date
 * orders (tx 23 and 24) and the user's order feed "1.0.0.<user>_M" (tag 35, a line of text per change).
 * Orders are rows of TradingState.orders keyed by the order status report's columns (ReportArea lists them).
 * A buy must fit the user's buying power (Funds; else status 2903 with 52.224/225). An online order on a venue whose
 * market status is Closed is refused with header error 81103; the app then offers to send it offline (action
 * 26/27/28), and such an order is saved (status 15) and waits. An online order is matched against the instrument's quote:
 * a market order, or a limit at or through the best opposite price, fills there at once (status 4), which books a
 * trade (TradingState.trades) and, for the CASH product, changes the user's holdings; any other order stays open
 * (status 3) until a modify or a move of the quote (QuoteArea) reaches it.
 */
package trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldelin.flipmea.message.mds.MdsMessage;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import conf.Config;

public final class OrderArea implements TradingServer.Area {
    /** Order status numbers as the order status report sends them (the app's ONLINE/OFFLINE_ORDER_STATUS). */
    static final String PENDING = "1", OPEN = "3", EXECUTED = "4", CANCELLED = "7", SAVED = "15", DELETED = "20";
    static final String PRODUCT_CASH = "1", PRODUCT_INTRADAY = "2";
    static final String BUY = "1", SELL = "2";
    static final String MARKET = "1", LIMIT = "2", STOP_LOSS = "3", STOP_LOSS_MARKET = "4";
    /** Steps of an order's history (ORDERTYPE of the order details and rejection reports). */
    static final String NEW = "1", MODIFY = "2", CANCEL = "3", NEW_CONFIRMED = "9", MODIFY_CONFIRMED = "10",
            CANCEL_CONFIRMED = "11", EXECUTION = "13", OFFLINE_NEW = "26", OFFLINE_MODIFY = "27", OFFLINE_CANCEL = "28";
    static final String NOT_ENOUGH_BUYING_POWER = "2903", SESSION_LOST = "81002", NOT_ALLOWED = "2001",
            MARKET_CLOSED = "81103";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss", Locale.US);

    private TradingServer server;
    private Funds funds;
    /** The steps of every order (rows of the order details report) and the refused requests (rejection report). */
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> rejections = new ArrayList<>();
    private long nextTransId = 1000;
    private long nextExchangeId = 1100000000012000L;

    @Override
    public void register(TradingServer server) {
        this.server = server;
        this.funds = new Funds(server.state);
        server.oms.tx(2, this::place);
        server.oms.tx(3, this::modify);
        server.oms.tx(4, this::cancel);
        server.oms.tx(7, this::placeLegs);
        server.oms.tx(23, this::modifySaved);
        server.oms.tx(24, this::cancelSaved);
        // Open orders fill when a quote moves to them.
        server.areaOf(QuoteArea.class).moveListeners.add(quote -> match());
    }

    public Funds funds() {
        return funds;
    }

    /** tx 2: a new order (also a square off, 55 "SQUAREOFF", at market). */
    private Oms.TxReply place(Oms.TxRequest request) {
        if (request.session == null || request.session.pending) return sessionLost(request.id);
        String venue = request.get("200");
        String scrip = request.get("167");
        TradingState.Quote quote = server.state.quotes.get(subject(venue, scrip));
        boolean offline = "26".equals(request.get("187"));
        JsonObject order = newOrder(request.session.user.code, String.valueOf(nextTransId++), request::get, offline);
        int quantity = number(text(order, "QUANTITY"));
        String condition = text(order, "PRICECONDITION");
        double price = decimal(text(order, "PRICE"));
        if (quote == null) {
            return refused(request.id, order, NEW, NOT_ALLOWED, "Scrip " + scrip + " is not traded on " + venue);
        }
        if (quantity <= 0) return refused(request.id, order, NEW, NOT_ALLOWED, "Quantity should be more than zero");
        if (!offline && closed(venue)) {
            return Oms.TxReply.error(request.id, MARKET_CLOSED, venue + " is closed. The order may be saved offline");
        }
        if (BUY.equals(text(order, "BUYORSELL"))) {
            double required = quantity * (hasPrice(condition) ? price : quote.ask);
            Oms.TxReply refused = checkBuyingPower(request.id, order, NEW, required, funds.buyingPower(
                    request.session.user.code));
            if (refused != null) return refused;
        }
        if (!offline) order.addProperty("ORDERID", String.valueOf(nextExchangeId++));
        server.state.orders.add(order);
        changed(order, offline ? OFFLINE_NEW : NEW, offline ? "saved" : "placed");
        if (!offline) {
            event(order, NEW_CONFIRMED);
            match(order, quote);
        }
        Map<String, Object> body = Oms.TxReply.body("10", "0");
        body.put("175", text(order, "TRANSID"));
        Oms.TxReply reply = Oms.TxReply.ok(request.id, body);
        reply.nextOrderId = String.valueOf(nextTransId);
        return reply;
    }

    /**
     * tx 7: a bracket order (product BO or TSL, 253 "37") or an OCO order (253 "39"), its legs in 441 (a leg's tags
     * before the order's), placed as rows of one TRANSID told apart by LEGNO, the order status report's rows of a smart
     * order. A bracket's entry (leg 0) is an order like any other; its target (leg 1, a limit) and stop loss (leg 2, a
     * stop loss market at its price) on the other side wait (status 1) until the entry fills. An OCO's target and stop
     * loss (legs 1 and 2) are open at once. The first exit to fill cancels the other (legFilled).
     */
    private Oms.TxReply placeLegs(Oms.TxRequest request) {
        if (request.session == null || request.session.pending) return sessionLost(request.id);
        String transId = String.valueOf(nextTransId++);
        boolean bracket = !"39".equals(request.get("253"));
        List<JsonObject> legs = new ArrayList<>();
        for (Map<String, String> leg : request.tables("441")) {
            JsonObject order = newOrder(request.session.user.code, transId,
                    tag -> leg.containsKey(tag) ? leg.get(tag) : request.get(tag), false);
            order.addProperty("LEGNO", leg.get("196"));
            order.addProperty("ORDERSUBTYPE", request.get("253"));
            if (bracket && !"0".equals(leg.get("196"))) order.addProperty("STATUS", PENDING);
            if (quote(order) == null) {
                return refused(request.id, order, NEW, NOT_ALLOWED, "Scrip " + text(order, "VENUESCRIPCODE")
                        + " is not traded on " + text(order, "VENUECODE"));
            }
            if (number(text(order, "QUANTITY")) <= 0) {
                return refused(request.id, order, NEW, NOT_ALLOWED, "Quantity should be more than zero");
            }
            if (OPEN.equals(text(order, "STATUS")) && BUY.equals(text(order, "BUYORSELL"))) {
                double required = number(text(order, "QUANTITY")) * (hasPrice(text(order, "PRICECONDITION"))
                        ? decimal(text(order, "PRICE")) : quote(order).ask);
                Oms.TxReply refused = checkBuyingPower(request.id, order, NEW, required,
                        funds.buyingPower(request.session.user.code));
                if (refused != null) return refused;
            }
            legs.add(order);
        }
        if (legs.isEmpty()) return refused(request.id, null, NEW, NOT_ALLOWED, "The order has no legs");
        if (closed(text(legs.get(0), "VENUECODE"))) {
            return Oms.TxReply.error(request.id, MARKET_CLOSED, text(legs.get(0), "VENUECODE") + " is closed");
        }
        for (JsonObject order : legs) {
            order.addProperty("ORDERID", String.valueOf(nextExchangeId++));
            server.state.orders.add(order);
            changed(order, NEW, "placed");
            event(order, NEW_CONFIRMED);
        }
        for (JsonObject order : legs) {
            if (OPEN.equals(text(order, "STATUS"))) match(order, quote(order));
        }
        Map<String, Object> body = Oms.TxReply.body("10", "0");
        body.put("175", transId);
        Oms.TxReply reply = Oms.TxReply.ok(request.id, body);
        reply.nextOrderId = String.valueOf(nextTransId);
        return reply;
    }

    /**
     * A leg of a smart order filled (its other legs have its TRANSID; a plain order has none): a bracket's entry opens
     * its waiting exits, which may fill at once; an exit cancels the other exit.
     */
    private void legFilled(JsonObject filled) {
        for (JsonObject order : server.state.orders) {
            if (order == filled || !text(order, "TRANSID").equals(text(filled, "TRANSID"))
                    || !text(order, "USERCODE").equals(text(filled, "USERCODE"))) {
                continue;
            }
            String status = text(order, "STATUS");
            if ("0".equals(text(filled, "LEGNO")) && PENDING.equals(status)) {
                order.addProperty("STATUS", OPEN);
                changed(order, NEW_CONFIRMED, "open");
                match(order, quote(order));
            } else if (!"0".equals(text(filled, "LEGNO")) && (OPEN.equals(status) || PENDING.equals(status))) {
                order.addProperty("STATUS", CANCELLED);
                order.addProperty("PENDINGQTY", "0");
                changed(order, CANCEL_CONFIRMED, "cancelled");
            }
        }
    }

    /**
     * A new order's row as the order status report shows it, from the request's tags (tag gives a tag's value, ""
     * when absent).
     */
    private JsonObject newOrder(String user, String transId, Function<String, String> tag, boolean offline) {
        String venue = tag.apply("200");
        String scrip = tag.apply("167");
        TradingState.Quote quote = server.state.quotes.get(subject(venue, scrip));
        int quantity = number(tag.apply("171"));
        String condition = "SQUAREOFF".equals(tag.apply("55")) ? MARKET : tag.apply("166");
        double price = hasPrice(condition) ? decimal(tag.apply("172")) : 0;
        JsonObject order = new JsonObject();
        order.addProperty("USERCODE", user);
        order.addProperty("TRANSID", transId);
        order.addProperty("ORDERID", "");
        order.addProperty("STATUS", offline ? SAVED : OPEN);
        order.addProperty("TRADINGMODE", offline ? "OFFLINE" : "ONLINE");
        order.addProperty("BUYORSELL", tag.apply("161"));
        order.addProperty("PRODUCTTYPE", tag.apply("162"));
        order.addProperty("VENUECODE", venue);
        order.addProperty("VENUESCRIPCODE", scrip);
        order.addProperty("SECURITYCODE", quote != null ? quote.symbol : tag.apply("165"));
        order.addProperty("SERIES", tag.apply("158"));
        order.addProperty("ISIN", server.areaOf(SearchArea.class).isin(venue, scrip));
        order.addProperty("SEGMENT", "1");
        order.addProperty("INSTRUMENTTYPE", "CM");
        order.addProperty("MARKETLOT", "1");
        order.addProperty("LEGNO", "0");
        order.addProperty("ORDERSUBTYPE", "0");
        order.addProperty("TIFCD", tag.apply("180").isEmpty() ? "DAY" : tag.apply("180"));
        order.addProperty("IOC", "IOC".equals(tag.apply("180")) ? "1" : "0");
        order.addProperty("TIFDATE", tifDate(tag.apply("181")));
        order.addProperty("MARKETPHASE", "1");
        order.addProperty("INSTANTCASHORDER", "N");
        order.addProperty("MISC1", "");
        order.addProperty("QUANTITY", String.valueOf(quantity));
        order.addProperty("EXECQTY", "0");
        order.addProperty("PENDINGQTY", String.valueOf(quantity));
        order.addProperty("DISCLOSEDQUANTITY", String.valueOf(Math.max(0, number(tag.apply("169")))));
        order.addProperty("PRICECONDITION", condition);
        order.addProperty("PRICE", money(price));
        order.addProperty("BOOKEDPRICE", money(price));
        // A stop loss sent without its trigger (a bracket's or OCO's stop-loss leg) triggers at its price.
        boolean stopLoss = STOP_LOSS.equals(condition) || STOP_LOSS_MARKET.equals(condition);
        order.addProperty("TRIGGERPRICE", money(decimal(tag.apply("168").isEmpty() && stopLoss ? tag.apply("172")
                : tag.apply("168"))));
        order.addProperty("EXECAVGRATE", "0.00");
        order.addProperty("ORDERTIME", now());
        order.addProperty("REMARKS", "");
        return order;
    }

    /**
     * tx 3: new quantity, price, trigger or price condition of an open or saved order (175 its TRANSID). A bracket's
     * modify (541 and 542, its target's price and stop loss's trigger) moves its exits still open or waiting, then its
     * entry (leg 0, 196) if still open.
     */
    private Oms.TxReply modify(Oms.TxRequest request) {
        if (request.session == null || request.session.pending) return sessionLost(request.id);
        JsonObject order = order(request.session.user.code, request.get("175"), request.get("196"));
        if (order == null) return refused(request.id, null, MODIFY, NOT_ALLOWED, "No order " + request.get("175"));
        if (!request.get("541").isEmpty() && !"39".equals(request.get("253"))) {
            for (JsonObject leg : server.state.orders) {
                String price = request.get("1".equals(text(leg, "LEGNO")) ? "541" : "542");
                if (leg == order || !text(leg, "TRANSID").equals(text(order, "TRANSID"))
                        || !text(leg, "USERCODE").equals(text(order, "USERCODE"))
                        || !(OPEN.equals(text(leg, "STATUS")) || PENDING.equals(text(leg, "STATUS")))) {
                    continue;
                }
                leg.addProperty("1".equals(text(leg, "LEGNO")) ? "PRICE" : "TRIGGERPRICE", money(decimal(price)));
                changed(leg, MODIFY, "modified");
                if (OPEN.equals(text(leg, "STATUS"))) {
                    event(leg, MODIFY_CONFIRMED);
                    match(leg, quote(leg));
                }
            }
            if (!OPEN.equals(text(order, "STATUS"))) return Oms.TxReply.ok(request.id, Oms.TxReply.body("10", "0"));
        }
        if (!(OPEN.equals(text(order, "STATUS")) || SAVED.equals(text(order, "STATUS")))) {
            return refused(request.id, order, MODIFY, NOT_ALLOWED, "Order " + request.get("175") + " is not open");
        }
        int quantity = number(request.get("171"));
        int executed = number(text(order, "EXECQTY"));
        if (quantity <= executed) {
            return refused(request.id, order, MODIFY, NOT_ALLOWED,
                    "Quantity should be more than the executed quantity");
        }
        String condition = request.get("166");
        double price = hasPrice(condition) ? decimal(request.get("172")) : 0;
        if (BUY.equals(text(order, "BUYORSELL"))) {
            double required = (quantity - executed) * (hasPrice(condition) ? price : quote(order).ask);
            Oms.TxReply refused = checkBuyingPower(request.id, order, MODIFY, required,
                    funds.buyingPower(text(order, "USERCODE")) + funds.openValue(order));
            if (refused != null) return refused;
        }
        order.addProperty("QUANTITY", String.valueOf(quantity));
        order.addProperty("PENDINGQTY", String.valueOf(quantity - executed));
        order.addProperty("PRICECONDITION", condition);
        order.addProperty("PRICE", money(price));
        order.addProperty("TRIGGERPRICE", money(decimal(request.get("168"))));
        if (!request.get("169").isEmpty()) order.addProperty("DISCLOSEDQUANTITY", request.get("169"));
        boolean open = OPEN.equals(text(order, "STATUS"));
        changed(order, open ? MODIFY : OFFLINE_MODIFY, "modified");
        if (open) {
            event(order, MODIFY_CONFIRMED);
            match(order, quote(order));
        }
        return Oms.TxReply.ok(request.id, Oms.TxReply.body("10", "0"));
    }

    /**
     * tx 4: cancels what is still pending of an open order, or deletes a saved one; of a smart order the leg 196
     * names, with the exits waiting on it, or (53 "39") both legs of an OCO.
     */
    private Oms.TxReply cancel(Oms.TxRequest request) {
        if (request.session == null || request.session.pending) return sessionLost(request.id);
        JsonObject order = order(request.session.user.code, request.get("175"), request.get("196"));
        if (order == null) return refused(request.id, null, CANCEL, NOT_ALLOWED, "No order " + request.get("175"));
        String status = text(order, "STATUS");
        if (!OPEN.equals(status) && !SAVED.equals(status)) {
            return refused(request.id, order, CANCEL, NOT_ALLOWED, "Order " + request.get("175") + " is not open");
        }
        order.addProperty("STATUS", SAVED.equals(status) ? DELETED : CANCELLED);
        order.addProperty("PENDINGQTY", "0");
        changed(order, SAVED.equals(status) ? OFFLINE_CANCEL : CANCEL, "cancelled");
        if (OPEN.equals(status)) event(order, CANCEL_CONFIRMED);
        for (JsonObject leg : server.state.orders) {
            if (leg != order && text(leg, "TRANSID").equals(text(order, "TRANSID"))
                    && text(leg, "USERCODE").equals(text(order, "USERCODE")) && (PENDING.equals(text(leg, "STATUS"))
                    || "39".equals(request.get("53")) && OPEN.equals(text(leg, "STATUS")))) {
                leg.addProperty("STATUS", CANCELLED);
                leg.addProperty("PENDINGQTY", "0");
                changed(leg, CANCEL_CONFIRMED, "cancelled");
            }
        }
        return Oms.TxReply.ok(request.id, Oms.TxReply.body("10", "0"));
    }

    /**
     * tx 23 (Config.GTD_OFFLINE_MODIFY_CANCEL_ORDER, proc "modify_offline_order_gtd"): a saved good-till-date order's
     * new quantity, price, price condition, trigger, disclosed quantity and date (tifdate year-month-day). Reply tag
     * 53: {errorCode, reportData:[{ERRORCODE}]}, ERRORCODE 0 modified, 1 no longer saved (sent or executed), 2 none.
     */
    private Oms.TxReply modifySaved(Oms.TxRequest request) {
        if (request.session == null || request.session.pending) return sessionLost(request.id);
        JsonObject asked = request.envelope().getAsJsonObject("intReqObj");
        JsonObject order = order(request.session.user.code, text(asked, "transId"));
        String result = order == null ? "2" : SAVED.equals(text(order, "STATUS")) ? "0" : "1";
        if ("0".equals(result)) {
            String[] date = text(asked, "tifdate").split("-");
            order.addProperty("QUANTITY", text(asked, "quantity"));
            order.addProperty("PENDINGQTY", text(asked, "quantity"));
            order.addProperty("PRICECONDITION", text(asked, "price_condition"));
            order.addProperty("PRICE", money(hasPrice(text(asked, "price_condition")) ? decimal(text(asked, "price"))
                    : 0));
            order.addProperty("TRIGGERPRICE", money(decimal(text(asked, "trigger_price"))));
            order.addProperty("DISCLOSEDQUANTITY", text(asked, "disclosed_qty"));
            order.addProperty("TIFDATE", tifDate(date[2] + "-" + date[1] + "-" + date[0]));
            changed(order, OFFLINE_MODIFY, "modified");
        }
        return offlineReply(request.id, result);
    }

    /** tx 24 (proc "cancel_offlineorder_gtd"): deletes a saved good-till-date order; the reply as tx 23's. */
    private Oms.TxReply cancelSaved(Oms.TxRequest request) {
        if (request.session == null || request.session.pending) return sessionLost(request.id);
        JsonObject order = order(request.session.user.code,
                text(request.envelope().getAsJsonObject("intReqObj"), "transId"));
        String result = order == null ? "2" : SAVED.equals(text(order, "STATUS")) ? "0" : "1";
        if ("0".equals(result)) {
            order.addProperty("STATUS", DELETED);
            order.addProperty("PENDINGQTY", "0");
            changed(order, OFFLINE_CANCEL, "cancelled");
        }
        return offlineReply(request.id, result);
    }

    private static Oms.TxReply offlineReply(int id, String result) {
        JsonObject row = new JsonObject();
        row.addProperty("ERRORCODE", result);
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject report = new JsonObject();
        report.addProperty("errorCode", "0");
        report.add("reportData", rows);
        Map<String, Object> body = Oms.TxReply.body("57", "0");
        body.put("53", report.toString());
        return Oms.TxReply.ok(id, body);
    }

    /**
     * A good-till date as the order status report sends it (TIFDATE, day/month name/year) from the order's date
     * (181, day-month-year-0-0-0); "" for none.
     */
    static String tifDate(String date) {
        String[] parts = date.split("-");
        if (parts.length < 3) return "";
        return LocalDate.of(number(parts[2]), number(parts[1]), number(parts[0]))
                .format(DateTimeFormatter.ofPattern("dd/MMM/yyyy", Locale.US));
    }

    /** Refuses with 2903 (52.224 the buying power, 52.225 what the order needs) when the order needs more. */
    private Oms.TxReply checkBuyingPower(int id, JsonObject order, String orderType, double required,
                                         double available) {
        if (required <= available) return null;
        Oms.TxReply reply = refused(id, order, orderType, NOT_ENOUGH_BUYING_POWER, "Not enough buying power");
        reply.body.put("52", Map.of("224", money(available), "225", money(required)));
        return reply;
    }

    /** Fills every open order that the current quotes reach (after a quote moved). */
    public void match() {
        synchronized (server) {
            for (JsonObject order : server.state.orders) {
                if (OPEN.equals(text(order, "STATUS"))) match(order, quote(order));
            }
        }
    }

    /**
     * Fills the order's pending quantity at the best opposite price when it reaches the order: always for a market
     * order, for a limit when the price is at or through it; a stop loss once the last price crossed its trigger.
     */
    private void match(JsonObject order, TradingState.Quote quote) {
        boolean buy = BUY.equals(text(order, "BUYORSELL"));
        String condition = text(order, "PRICECONDITION");
        double trigger = decimal(text(order, "TRIGGERPRICE"));
        if ((STOP_LOSS.equals(condition) || STOP_LOSS_MARKET.equals(condition))
                && (buy ? quote.last < trigger : quote.last > trigger)) {
            return;
        }
        double at = buy ? quote.ask : quote.bid;
        double limit = decimal(text(order, "PRICE"));
        boolean marketable = MARKET.equals(condition) || STOP_LOSS_MARKET.equals(condition)
                || (buy ? limit >= at : limit <= at);
        if (!marketable) return;
        int quantity = number(text(order, "PENDINGQTY"));
        order.addProperty("EXECQTY", text(order, "QUANTITY"));
        order.addProperty("PENDINGQTY", "0");
        order.addProperty("EXECAVGRATE", money(at));
        order.addProperty("STATUS", EXECUTED);
        JsonObject trade = new JsonObject();
        for (String column : new String[]{"USERCODE", "TRANSID", "ORDERID", "BUYORSELL", "PRODUCTTYPE", "VENUECODE",
                "VENUESCRIPCODE", "SECURITYCODE", "SERIES", "ISIN", "INSTRUMENTTYPE", "MARKETLOT"}) {
            trade.addProperty(column, text(order, column));
        }
        trade.addProperty("TRADEID", String.valueOf(server.state.trades.size() + 1));
        trade.addProperty("QUANTITY", String.valueOf(quantity));
        trade.addProperty("PRICE", money(at));
        trade.addProperty("TRADETIME", now());
        server.state.trades.add(trade);
        funds.traded(trade);
        changed(order, EXECUTION, "executed " + quantity + " @ " + money(at));
        events.get(events.size() - 1).addProperty("VENUEEXECUTIONID", text(trade, "TRADEID"));
        legFilled(order);
    }

    /** A step of the order's history (the order details report): its type and the order as it then stood. */
    private void event(JsonObject order, String orderType) {
        JsonObject event = new JsonObject();
        for (String column : new String[]{"USERCODE", "TRANSID", "QUANTITY", "DISCLOSEDQUANTITY", "PRICECONDITION",
                "PRICE", "TRIGGERPRICE"}) {
            event.addProperty(column, text(order, column));
        }
        event.addProperty("ORDERTYPE", orderType);
        event.addProperty("ORDERTIME", now());
        event.addProperty("VENUEEXECUTIONID", "");
        events.add(event);
    }

    /** Records the step and pushes a line on the user's order feed (tag 35 on "1.0.0.<user>_M"). */
    private void changed(JsonObject order, String orderType, String what) {
        event(order, orderType);
        String user = text(order, "USERCODE");
        MdsMessage push = Mds.push("1.0.0." + user + "_M");
        push.addField(35, (BUY.equals(text(order, "BUYORSELL")) ? "Buy " : "Sell ") + text(order, "SECURITYCODE")
                + " order " + text(order, "TRANSID") + " " + what);
        server.mds.publish(push);
    }

    JsonObject order(String user, String transId) {
        return order(user, transId, "");
    }

    /** The order's row of the leg (any row for leg ""). */
    JsonObject order(String user, String transId, String leg) {
        for (JsonObject order : server.state.orders) {
            if (text(order, "USERCODE").equals(user) && text(order, "TRANSID").equals(transId)
                    && (leg.isEmpty() || text(order, "LEGNO").equals(leg))) {
                return order;
            }
        }
        return null;
    }

    /** The venue's market status (MarketArea's push on "1.<venue code>.0.2", tag 36) is Closed. */
    private boolean closed(String venue) {
        int index = Config.getVenueIndex(venue);
        MdsMessage status = index < 0 ? null : server.mds.current("1." + Config.VENUE_CODES[index] + ".0.2");
        return status != null && "Closed".equalsIgnoreCase(Mds.string(status, 36));
    }

    private TradingState.Quote quote(JsonObject order) {
        return server.state.quotes.get(subject(text(order, "VENUECODE"), text(order, "VENUESCRIPCODE")));
    }

    /** The MDS quote subject of a scrip: "1.<venue code>.1.<scrip>" (NSE is code 1). */
    static String subject(String venue, String scrip) {
        int index = Config.getVenueIndex(venue);
        return index < 0 ? "" : "1." + Config.VENUE_CODES[index] + ".1." + scrip;
    }

    private static boolean hasPrice(String condition) {
        return LIMIT.equals(condition) || STOP_LOSS.equals(condition);
    }

    private static Oms.TxReply sessionLost(int id) {
        return Oms.TxReply.error(id, SESSION_LOST, "Session expired. Please login again");
    }

    /**
     * A refused request: its status in 50.6, the reason in the header text. It joins the user's rejections (the
     * rejection report) with the order's fields as sent (none for an order that does not exist).
     */
    private Oms.TxReply refused(int id, JsonObject order, String orderType, String status, String text) {
        if (order != null) {
            JsonObject rejection = order.deepCopy();
            rejection.addProperty("ORDERTYPE", orderType);
            rejection.addProperty("ERRORMESSAGES", text);
            rejection.addProperty("REQUESTTIME", now());
            rejections.add(rejection);
        }
        Oms.TxReply reply = Oms.TxReply.ok(id, Oms.TxReply.body("10", status));
        reply.text = text;
        return reply;
    }

    String now() {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(server.clock.getAsLong()),
                java.time.ZoneId.systemDefault()).format(TIME);
    }

    static String text(JsonObject row, String column) {
        return TradingState.text(row, column);
    }

    static int number(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
