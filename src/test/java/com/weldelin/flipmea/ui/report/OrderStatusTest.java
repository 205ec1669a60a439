package com.weldelin.flipmea.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.order.OrderForm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderStatusTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** J26: the order status tab lists the open order (tx 119); cancelling it from its row reaches the OMS. */
    @Test
    public void openOrderIsListedAndCancelled() {
        Workspace workspace = Trader.trading(client);
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "10", "2900.00"));
        OrderStatus status = Trader.tab(workspace, "orderstatus", OrderStatus.class);
        ListView list = status.findViewById(R.id.orderstatuslist);
        TradingUser.waitFor("the order row", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("RELIANCE(2915.40)", Trader.text(row, R.id.os_symbol));
        assertEquals("Buy", Trader.text(row, R.id.os_status));
        assertEquals("CONF", Trader.text(row, R.id.os_status_stat));

        row.findViewById(R.id.cancel).performClick();
        ConfirmOrder confirm = TradingUser.next(workspace, ConfirmOrder.class);
        String reply = Trader.confirm(confirm);
        assertTrue(reply, reply.startsWith("Your request has been sent to exchange."));
        assertEquals("7", Trader.orders(client.server).get(0).get("STATUS").getAsString());
    }

    /** J25 modify: the open order's row opens the form with its values; a price at the market fills it. */
    @Test
    public void modifiedOrderFills() {
        Workspace workspace = Trader.trading(client);
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "10", "2900.00"));
        OrderStatus status = Trader.tab(workspace, "orderstatus", OrderStatus.class);
        ListView list = status.findViewById(R.id.orderstatuslist);
        TradingUser.waitFor("the order row", () -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.modify).performClick();
        OrderForm form = TradingUser.next(workspace, OrderForm.class);
        assertEquals("10", ((TextView) form.findViewById(R.id.of_edtQty)).getText().toString());
        String reply = Trader.confirm(Trader.enter(form, "10", "2916.00"));
        assertTrue(reply, reply.startsWith("Your request has been sent to exchange."));
        assertEquals("4", Trader.orders(client.server).get(0).get("STATUS").getAsString());
        assertEquals("2915.55", Trader.orders(client.server).get(0).get("EXECAVGRATE").getAsString());
    }
}
