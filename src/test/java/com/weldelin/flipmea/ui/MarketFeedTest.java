package com.weldelin.flipmea.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.gbnpp.R;

import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trading.QuoteArea;

@RunWith(RobolectricTestRunner.class)
public class MarketFeedTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * J13: after the password login the workspace logs in to the MDS with the OMS session and subscribes the header
     * indices, the user's order feed and alerts, then polls for pushes.
     */
    @Test
    public void workspaceOpensTheMarketDataSession() {
        client.loggedIn();
        TradingUser.waitFor("the subscriptions", () -> client.subscribedSubjects(TradingUser.USER)
                .containsAll(Set.of("1.1.3.0", "1.2.3.0", "1.0.0.DEMO01_M", "1.0.ALERT.DEMO01")));
    }

    /** J11: the two header tiles show the indices' values and follow their moves. */
    @Test
    public void headerIndicesFollowTheFeed() {
        Workspace workspace = client.loggedIn();
        TextView nifty = workspace.findViewById(R.id.ltPrice);
        TextView sensex = workspace.findViewById(R.id.ltPrice2);
        TradingUser.waitFor("the index values", () -> nifty.getText().toString().equals("22310.45")
                && sensex.getText().toString().equals("73520.30"));
        assertEquals("+60.35", ((TextView) workspace.findViewById(R.id.change)).getText().toString());
        client.server.areaOf(QuoteArea.class).move("1.1.3.0", 22295.05, 0, "11:45:00");
        TradingUser.waitFor("the pushed index value", () -> nifty.getText().toString().equals("22295.05"));
        assertEquals("+44.95", ((TextView) workspace.findViewById(R.id.change)).getText().toString());
    }

    /** J13: when the MDS no longer knows the session ("Invalid session"), the app logs in again and resubscribes. */
    @Test
    public void expiredMarketDataSessionIsRenewed() {
        Workspace workspace = client.loggedIn();
        TradingUser.waitFor("the subscriptions", () -> client.subscribedSubjects(TradingUser.USER).contains("1.1.3.0"));
        synchronized (client.server) {
            client.server.mds.endSessionsOf(TradingUser.USER);
        }
        TradingUser.waitFor("a new session with the indices",
                () -> client.subscribedSubjects(TradingUser.USER).containsAll(Set.of("1.1.3.0", "1.2.3.0")));
        client.server.areaOf(QuoteArea.class).move("1.2.3.0", 73555.55, 0, "11:47:00");
        TextView sensex = workspace.findViewById(R.id.ltPrice2);
        TradingUser.waitFor("the pushed index value", () -> sensex.getText().toString().equals("73555.55"));
    }
}
