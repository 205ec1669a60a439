/*
 * The money and stock side of the trading stand-in (see TradingServer, OrderArea): each user's cash balance and
 * holdings, first read from trading-accounts.json next to this class (holdings go to TradingState.holdings, one row
 * per user and scrip, keyed by the holdings report's columns). A trade moves the cash (a buy pays, a sell is paid)
 * and, for the CASH product, the holding's quantity and average rate; buying power is the cash less what the
 * user's open buy orders would take and the pay-out asked for (paid at the day's end). Each user also has the bank
 * accounts a pay-out may go to.
 */
package trading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Funds {
    private final TradingState state;
    private final Map<String, Double> cash = new LinkedHashMap<>();
    private final Map<String, Double> openingCash = new LinkedHashMap<>();
    /** The user's bank accounts for pay-outs: {bank name, account number}. */
    private final Map<String, List<String[]>> banks = new LinkedHashMap<>();
    /** Pay-outs asked for and not yet paid (the day's end pays them): the amount held back. */
    private final Map<String, Double> payouts = new LinkedHashMap<>();

    Funds(TradingState state) {
        this.state = state;
        try (InputStream in = Funds.class.getResourceAsStream("trading-accounts.json")) {
            if (in == null) throw new IllegalStateException("trading-accounts.json is not on the class path");
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement element : data.getAsJsonArray("accounts")) {
                JsonObject account = element.getAsJsonObject();
                String user = TradingState.text(account, "user").toUpperCase();
                cash.put(user, account.get("cash").getAsDouble());
                openingCash.put(user, account.get("cash").getAsDouble());
                List<String[]> accounts = new ArrayList<>();
                for (JsonElement bank : account.getAsJsonArray("banks")) {
                    accounts.add(new String[]{TradingState.text(bank.getAsJsonObject(), "bank"),
                            TradingState.text(bank.getAsJsonObject(), "account")});
                }
                banks.put(user, accounts);
                for (JsonElement holding : account.getAsJsonArray("holdings")) {
                    JsonObject row = holding.getAsJsonObject().deepCopy();
                    row.addProperty("USERCODE", user);
                    state.holdings.add(row);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cash balance now (opening cash after the day's trades). */
    public double cash(String user) {
        return cash.getOrDefault(user, 0.0);
    }

    /** The cash balance the day started with. */
    public double openingCash(String user) {
        return openingCash.getOrDefault(user, 0.0);
    }

    /** What the user's open buy orders would take. */
    public double blocked(String user) {
        double blocked = 0;
        for (JsonObject order : state.orders) {
            if (OrderArea.text(order, "USERCODE").equals(user)) blocked += openValue(order);
        }
        return blocked;
    }

    /** Cash less the open buy orders and the pay-out waiting to be paid. */
    public double buyingPower(String user) {
        return cash(user) - blocked(user) - payout(user);
    }

    public List<String[]> banks(String user) {
        return banks.getOrDefault(user, List.of());
    }

    /** The pay-out waiting to be paid, 0 when none. */
    public double payout(String user) {
        return payouts.getOrDefault(user, 0.0);
    }

    void askPayout(String user, double amount) {
        payouts.put(user, amount);
    }

    /** The value an open buy order holds back: its pending quantity at its price (a market order at the ask). */
    double openValue(JsonObject order) {
        if (!OrderArea.OPEN.equals(OrderArea.text(order, "STATUS"))
                || !OrderArea.BUY.equals(OrderArea.text(order, "BUYORSELL"))) {
            return 0;
        }
        double price = OrderArea.decimal(OrderArea.text(order, "PRICE"));
        if (price == 0) {
            TradingState.Quote quote = state.quotes.get(OrderArea.subject(OrderArea.text(order, "VENUECODE"),
                    OrderArea.text(order, "VENUESCRIPCODE")));
            price = quote != null ? quote.ask : 0;
        }
        return OrderArea.number(OrderArea.text(order, "PENDINGQTY")) * price;
    }

    /** A trade pays or is paid; a CASH trade also moves the holding (its quantity, average rate, realised P&L). */
    void traded(JsonObject trade) {
        String user = OrderArea.text(trade, "USERCODE");
        boolean buy = OrderArea.BUY.equals(OrderArea.text(trade, "BUYORSELL"));
        int quantity = OrderArea.number(OrderArea.text(trade, "QUANTITY"));
        double price = OrderArea.decimal(OrderArea.text(trade, "PRICE"));
        cash.put(user, cash(user) + (buy ? -1 : 1) * quantity * price);
        if (OrderArea.PRODUCT_CASH.equals(OrderArea.text(trade, "PRODUCTTYPE"))) {
            hold(trade, buy ? quantity : -quantity, price);
        }
    }

    /**
     * Moves the holding of the row's user and scrip (VENUECODE, VENUESCRIPCODE; a new holding takes SECURITYCODE,
     * SERIES and ISIN) by the quantity at the price: more stock averages the price in, less books the difference to the
     * average as realised P&L.
     */
    void hold(JsonObject row, int quantity, double price) {
        String user = OrderArea.text(row, "USERCODE");
        JsonObject holding = holding(user, OrderArea.text(row, "VENUECODE"), OrderArea.text(row, "VENUESCRIPCODE"));
        if (holding == null) {
            holding = new JsonObject();
            holding.addProperty("USERCODE", user);
            holding.addProperty("SECURITYCODE", OrderArea.text(row, "SECURITYCODE"));
            holding.addProperty("VENUECODE", OrderArea.text(row, "VENUECODE"));
            holding.addProperty("VENUESCRIPCODE", OrderArea.text(row, "VENUESCRIPCODE"));
            holding.addProperty("SERIES", OrderArea.text(row, "SERIES"));
            holding.addProperty("ISIN", OrderArea.text(row, "ISIN"));
            holding.addProperty("AVAILABLENETQTY", "0");
            holding.addProperty("DPQTY", "0");
            holding.addProperty("PLEDGEQTY", "0");
            holding.addProperty("AVGRATE", "0.00");
            holding.addProperty("REALPL", "0.00");
            state.holdings.add(holding);
        }
        int held = OrderArea.number(OrderArea.text(holding, "AVAILABLENETQTY"));
        double average = OrderArea.decimal(OrderArea.text(holding, "AVGRATE"));
        if (quantity > 0) {
            holding.addProperty("AVGRATE", OrderArea.money((held * average + quantity * price) / (held + quantity)));
        } else {
            double realised = OrderArea.decimal(OrderArea.text(holding, "REALPL")) - (price - average) * quantity;
            holding.addProperty("REALPL", OrderArea.money(realised));
        }
        holding.addProperty("AVAILABLENETQTY", String.valueOf(held + quantity));
    }

    JsonObject holding(String user, String venue, String scrip) {
        for (JsonObject row : state.holdings) {
            if (OrderArea.text(row, "USERCODE").equals(user) && OrderArea.text(row, "VENUECODE").equals(venue)
                    && OrderArea.text(row, "VENUESCRIPCODE").equals(scrip)) {
                return row;
            }
        }
        return null;
    }
}
