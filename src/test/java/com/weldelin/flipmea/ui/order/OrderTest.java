package com.weldelin.flipmea.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.ui.Workspace;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
