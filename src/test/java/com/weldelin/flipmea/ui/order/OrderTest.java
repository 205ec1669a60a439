package com.weldelin.flipmea.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.report.TradeBook;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trading.QuoteArea;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** J25: a limit buy below the market is confirmed, sent as tx 2 and stays open at the OMS. */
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

    /** J25/J27: an open limit buy fills when the market comes down to it; the trade book shows it at the ask then. */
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
}
