package com.weldelin.flipmea.ui.report;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;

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
}
