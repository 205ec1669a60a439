package com.weldelin.flipmea.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldelin.flipmea.MarketScreens;
import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.report.OrderStatus;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.TradeBook;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trading.QuoteArea;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** A limit buy below the market is confirmed, sent as tx 2 and stays open at the OMS. */
    @Test
    public void limitBuyIsPlaced() {
        Workspace workspace = Trader.trading(client);
        OrderForm form = Trader.orderForm(workspace, Trader.reliance(), Order.BUY);
        ConfirmOrder confirm = Trader.enter(form, "10", "2900.00");
        String reply = Trader.confirm(confirm);
        assertTrue(reply, reply.startsWith("Your request has been sent to exchange."));
        List<JsonObject> orders = Trader.orders(client.server);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals("3", order.get("STATUS").getAsString());
        assertEquals("10", order.get("QUANTITY").getAsString());
        assertEquals("2900.00", order.get("PRICE").getAsString());
        assertEquals("1", order.get("BUYORSELL").getAsString());
        assertEquals("1", order.get("PRODUCTTYPE").getAsString());
    }

    /**
     * A bracket buy (product BO) goes out as tx 7 with its target and stop loss; the entry fills at the ask and
     * opens both exits, and the stop loss, reached first, fills and cancels the target.
     */
    @Test
    public void bracketOrderExitsAtItsStopLoss() {
        String reply = placeBracket(Trader.trading(client));
        assertTrue(reply, reply.startsWith("Your request has been sent to exchange."));
        assertEquals(List.of("4", "3", "3"), statuses(Trader.orders(client.server)));
        assertEquals(List.of("0", "1", "2"), Trader.orders(client.server).stream()
                .map(leg -> leg.get("LEGNO").getAsString()).collect(Collectors.toList()));

        client.server.areaOf(QuoteArea.class).move("1.1.1.2885", 2879.00, 100, "11:50:00");
        assertEquals(List.of("4", "7", "4"), statuses(Trader.orders(client.server)));
    }

    /** A bracket buy of 10 RELIANCE at 2916.00 (product BO), target 2950.00, stop loss 2880.00; the reply shown. */
    private static String placeBracket(Workspace workspace) {
        OrderForm form = Trader.orderForm(workspace, Trader.reliance(), Order.BUY);
        ((Spinner) form.findViewById(R.id.of_spnProduct)).setSelection(4);
        TradingUser.type(form, R.id.of_edtTarget, "2950.00");
        TradingUser.type(form, R.id.of_edtStopLoss, "2880.00");
        return Trader.confirm(Trader.enter(form, "10", "2916.00"));
    }

    /**
     * A filled bracket's exits are listed on the order status screen; cancelling the stop loss's row (tx 4 with
     * its leg number) cancels that leg only.
     */
    @Test
    public void bracketStopLossIsCancelledFromOrderStatus() {
        Workspace workspace = Trader.trading(client);
        placeBracket(workspace);
        OrderStatus status = Trader.tab(workspace, "orderstatus", OrderStatus.class);
        ListView list = status.findViewById(R.id.orderstatuslist);
        TradingUser.waitFor("the exits", () -> list.getChildCount() == 2);
        assertEquals("SLM", Trader.text(list.getChildAt(0), R.id.os_pc));

        list.getChildAt(0).findViewById(R.id.cancel).performClick();
        String reply = Trader.confirm(Trader.next(workspace, ConfirmOrder.class));
        assertTrue(reply, reply.startsWith("Your request has been sent to exchange."));
        assertEquals(List.of("4", "3", "7"), statuses(Trader.orders(client.server)));
    }

    /**
     * An OCO on a holding (from its options on the portfolio) is confirmed as a Day order and goes out as tx 7:
     * its target and stop loss legs sell the holding, both open until one fills.
     */
    @Test
    public void ocoOrderOnAHoldingIsPlaced() {
        Workspace workspace = Trader.trading(client);
        Portfolio portfolio = Trader.tab(workspace, "portfolio", Portfolio.class);
        ListView holdings = portfolio.findViewById(R.id.portfoliolist);
        TradingUser.waitFor("the holding", () -> holdings.getChildCount() == 1);
        holdings.getChildAt(0).findViewById(R.id.symbol).performLongClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.alertItemsList);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View option = options.getAdapter().getView(i, null, options);
            if ("OCO".equals(Trader.text(option, R.id.item))) options.performItemClick(option, i, i);
        }
        OrderForm form = Trader.next(workspace, OrderForm.class);
        TradingUser.type(form, R.id.of_edtTarget, "1550.00");
        TradingUser.type(form, R.id.of_edtStopLoss, "1480.00");
        ConfirmOrder confirm = Trader.enter(form, "40", null);
        assertEquals("Day", Trader.text(confirm.getWindow().getDecorView(), R.id.txtTimeConditionVal_confirm));
        assertEquals("OCO order saved successfully.", Trader.confirm(confirm));
        List<JsonObject> legs = Trader.orders(client.server);
        assertEquals(List.of("3", "3"), statuses(legs));
        assertEquals("39", legs.get(0).get("ORDERSUBTYPE").getAsString());
        assertEquals("1550.00", legs.get(0).get("PRICE").getAsString());
        assertEquals("1480.00", legs.get(1).get("TRIGGERPRICE").getAsString());
    }

    private static List<String> statuses(List<JsonObject> orders) {
        return orders.stream().map(order -> order.get("STATUS").getAsString()).collect(Collectors.toList());
    }

    /** An open limit buy fills when the market comes down to it; the trade book shows it at the ask then. */
    @Test
    public void openOrderFillsWhenThePriceComes() {
        Workspace workspace = Trader.trading(client);
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "10", "2900.00"));
        assertEquals("3", Trader.orders(client.server).get(0).get("STATUS").getAsString());
        client.server.areaOf(QuoteArea.class).move("1.1.1.2885", 2899.00, 100, "11:50:00");
        assertEquals("4", Trader.orders(client.server).get(0).get("STATUS").getAsString());

        TradeBook book = Trader.tab(workspace, "tradebook", TradeBook.class);
        ListView list = book.findViewById(R.id.tradebooklist);
        TradingUser.waitFor("the position", () -> list.getChildCount() == 1);
        assertEquals("2899.05", Trader.text(list.getChildAt(0), R.id.tb_buyavgvalue));
    }

    /**
     * The form asks the instrument's flags (rpt -108, RptType 26) without a toast; an order in a trade-to-trade
     * scrip asks once more before the confirmation.
     */
    @Test
    public void tradeToTradeScripAsksOnceMore() {
        Workspace workspace = Trader.trading(client);
        OrderForm form = Trader.orderForm(workspace,
                new Instrument(0, Instrument.TYPE_EQUITY, "2475", "RELINFRA", "RELIANCE INFRASTRUCTURE", "BE"), Order.BUY);
        // Its flags known, the form (the instrument without a quote) subscribes to the scrip's feed.
        TradingUser.waitFor("the scrip's check",
                () -> client.subscribedSubjects(TradingUser.USER).contains("1.1.1.2475"));
        assertFalse(ShadowToast.showedToast(LocaleMsgs.str[49] + "[6004]"));
        TradingUser.type(form, R.id.of_edtQty, "5");
        TradingUser.type(form, R.id.of_edtPrice, "250.00");
        TradingUser.tap(form, R.id.of_btnOrder);
        assertEquals("RELINFRA is in the trade to trade segment. Do you want to continue?", TradingUser.dialogText());
        TradingUser.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The scrip has a quote, so the exchange takes the order.
        String reply = Trader.confirm(Trader.next(form, ConfirmOrder.class));
        assertTrue(reply, reply.startsWith("Your request has been sent to exchange."));
    }

    /** A research card's call opens the form on an instrument without series or quote; both come. */
    @Test
    public void researchCallFillsTheForm() {
        Activity home = TradingUser.currentTab(Trader.trading(client));
        TradingUser.waitFor("the calls", () -> MarketScreens.texts(home, R.id.rec_desc).size() == 3);
        MarketScreens.find(home.findViewById(R.id.pagerRecGeneral), R.id.buySellTV).performClick();
        OrderForm form = Trader.next(home, OrderForm.class);
        TradingUser.waitFor("the last price", () -> "2915.40".equals(Trader.text(form.getWindow().getDecorView(),
                R.id.of_txtLtp)));
        assertEquals("2915.40", ((TextView) form.findViewById(R.id.of_edtPrice)).getText().toString());
        assertEquals("EQ", Workspace.getActiveOrder().instrument.series);
    }
}
