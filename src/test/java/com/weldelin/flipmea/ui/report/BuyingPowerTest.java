package com.weldelin.flipmea.ui.report;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.adapters.BuyingPowerVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BuyingPowerTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * The buying power tab (rpt -104) shows each product's bar; a filled buy and an open one have drawn on it.
     */
    @Test
    public void ordersDrawOnTheBuyingPower() {
        Workspace workspace = Trader.trading(client);
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "10", "2916.00"));
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "5", "2900.00"));
        BuyingPower power = Trader.tab(workspace, "buyingpower", BuyingPower.class);
        ListView bars = power.findViewById(R.id.bpListView);
        TradingUser.waitFor("the bars", () -> bars.getAdapter().getCount() == 4);
        ListAdapter adapter = bars.getAdapter();
        BuyingPowerVO cash = (BuyingPowerVO) adapter.getItem(0);
        assertEquals("Cash", cash.getLabel());
        // 250000.00 - 10 x 2915.55 filled - 5 x 2900.00 open
        assertEquals("2,06,344.50", cash.getValue());

        // Its details (rpt -105): what the day started with and what the trades and the open order used.
        bars.performItemClick(bars.getAdapter().getView(0, null, bars), 0, 0);
        BuyingPowerDetails details = Trader.next(workspace, BuyingPowerDetails.class);
        TextView initial = details.findViewById(R.id.initialTotal);
        TradingUser.waitFor("the totals", () -> "250000.00".equals(initial.getText().toString()));
        assertEquals("43655.50", ((TextView) details.findViewById(R.id.usedTotal)).getText().toString());
    }

    /**
     * On a device whose language writes a decimal comma: the bars still show the amounts, paise included.
     */
    @Test
    public void buyingPowerOnADecimalCommaDevice() {
        Workspace workspace = Trader.trading(client);
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "10", "2916.00"));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            BuyingPower power = Trader.tab(workspace, "buyingpower", BuyingPower.class);
            ListView bars = power.findViewById(R.id.bpListView);
            TradingUser.waitFor("the bars", () -> bars.getAdapter().getCount() == 4);
            BuyingPowerVO cash = (BuyingPowerVO) bars.getAdapter().getItem(0);
            assertEquals("Cash", cash.getLabel());
            // 250000.00 - 10 x 2915.55 filled
            assertEquals("2,20,844.50", cash.getValue());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
