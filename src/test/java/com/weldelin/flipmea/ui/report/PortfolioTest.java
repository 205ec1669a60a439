package com.weldelin.flipmea.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.OrderForm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** J28: the holdings tab (tx 14) lists what the user held and what the day's filled buy added, at its rate. */
    @Test
    public void filledBuyJoinsTheHoldings() {
        Workspace workspace = Trader.trading(client);
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "10", "2916.00"));
        Portfolio portfolio = Trader.tab(workspace, "portfolio", Portfolio.class);
        ListView list = portfolio.findViewById(R.id.portfoliolist);
        TradingUser.waitFor("the holdings", () -> list.getChildCount() == 2);
        assertEquals("INFY", Trader.text(list.getChildAt(0), R.id.symbol));
        assertEquals("40", Trader.text(list.getChildAt(0), R.id.qtylot));
        assertEquals("RELIANCE", Trader.text(list.getChildAt(1), R.id.symbol));
        assertEquals("10", Trader.text(list.getChildAt(1), R.id.qtylot));
        assertEquals("2915.55", Trader.text(list.getChildAt(1), R.id.avgrate));
    }

    /** J28: a holding's square off opens the sell form for all of it; the sale books its profit on the holding. */
    @Test
    public void holdingIsSoldOff() {
        Workspace workspace = Trader.trading(client);
        Portfolio portfolio = Trader.tab(workspace, "portfolio", Portfolio.class);
        ListView list = portfolio.findViewById(R.id.portfoliolist);
        TradingUser.waitFor("the holding", () -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.square_off).performClick();
        OrderForm form = Trader.next(workspace, OrderForm.class);
        assertEquals("40", ((TextView) form.findViewById(R.id.of_edtQty)).getText().toString());
        String reply = Trader.confirm(Trader.enter(form, "40", "1502.00"));
        assertTrue(reply, reply.startsWith("Your request has been sent to exchange."));
        // Sold at the bid, 1502.80, against the average rate 1420.50.
        JsonObject holding = client.server.state.holdings.get(0);
        assertEquals("0", holding.get("AVAILABLENETQTY").getAsString());
        assertEquals("3292.00", holding.get("REALPL").getAsString());
    }
}
