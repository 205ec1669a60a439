package com.weldelin.flipmea.ui.watch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Instrument;
import com.daimajia.swipe.SwipeLayout;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.MultiView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trading.QuoteArea;

@RunWith(RobolectricTestRunner.class)
public class WatchListTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * J12: the home page's watch list shows the saved watch's symbols with their prices, follows the feed, and a row
     * opens the instrument's detail.
     */
    @Test
    public void watchRowsShowLivePrices() {
        TradingUser.savedWatch("Mine",
                new Instrument(0, Instrument.TYPE_EQUITY, "2885", "RELIANCE", "RELIANCE INDUSTRIES", "EQ"),
                new Instrument(0, Instrument.TYPE_EQUITY, "1594", "INFY", "INFOSYS", "EQ"));
        ListView list = TradingUser.currentTab(client.loggedIn()).findViewById(R.id.mw_list);
        TradingUser.waitFor("the rows' prices", () -> list.getChildCount() == 2
                && text(list, 0, R.id.ltPrice).equals("2915.40") && text(list, 1, R.id.ltPrice).equals("1502.85"));
        assertEquals("RELIANCE", text(list, 0, R.id.symbol));
        assertEquals("INFY", text(list, 1, R.id.symbol));

        client.server.areaOf(QuoteArea.class).move("1.1.1.1594", 1499.10, 250, "11:46:02");
        TradingUser.waitFor("the pushed price", () -> text(list, 1, R.id.ltPrice).equals("1499.10"));
        assertEquals("2915.40", text(list, 0, R.id.ltPrice));

        ((SwipeLayout) list.getChildAt(1)).getSurfaceView().performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MultiView.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("selectedIndex"));
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
