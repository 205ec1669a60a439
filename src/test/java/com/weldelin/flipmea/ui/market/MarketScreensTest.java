package com.weldelin.flipmea.ui.market;

import static com.weldelin.flipmea.MarketScreens.texts;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.weldelin.flipmea.MarketScreens;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.MarketStatus;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.MarketStatusView;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.report.TopGainersLosers;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trading.MarketArea;

@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest {
    @Rule
    public final TradingUser client = new TradingUser();

    private Workspace withFeed() {
        Workspace workspace = client.loggedIn();
        TradingUser.waitFor("the market data session", () -> client.subscribedSubjects(TradingUser.USER).contains("1.1.0.2"));
        return workspace;
    }

    /** J23: top rankings list the venue's gainers, then its losers, ranked from the feed's quotes. */
    @Test
    public void topRankingsListGainersAndLosers() {
        Workspace workspace = withFeed();
        MarketScreens.menu(workspace, "Top Rankings");
        TopGainersLosers rankings = TradingUser.next(workspace, TopGainersLosers.class);
        ListView rows = rankings.findViewById(R.id.top_gainersnlosers_listview);
        // NSE's gainers, best first, named from the symbol master.
        TradingUser.waitFor("the gainers", () -> texts(rows, R.id.top_row_tv_symbol).equals(List.of(
                "RELIANCE\nRELIANCE INDUSTRIES LTD", "INFY\nINFOSYS LTD")));
        assertEquals(List.of("2915.40", "1502.85"), texts(rows, R.id.top_row_tv_ltp));
        assertEquals(List.of("0.57", "0.51"), texts(rows, R.id.top_row_tv_change));
        assertEquals(List.of("Top Gainers"), texts(rankings, R.id.top_gainersnlosers_tv_heading));
        TradingUser.tap(rankings, R.id.button_top_Losers);
        TradingUser.waitFor("the losers", () -> texts(rows, R.id.top_row_tv_ltp).equals(List.of("3987.15")));
        assertEquals(List.of("-0.62"), texts(rows, R.id.top_row_tv_change));
    }

    /** J24: the market status screen shows each venue's status as the feed pushed it. */
    @Test
    public void marketStatusFollowsThePushes() {
        Workspace workspace = withFeed();
        MarketScreens.menu(workspace, "Market Status");
        MarketStatusView status = TradingUser.next(workspace, MarketStatusView.class);
        assertEquals(List.of("NSE", "BSE", "NSEFO"), texts(status, R.id.table_label));
        assertEquals(List.of("Open", "Closed", "Open"), texts(status, R.id.table_value));
        // NSE closes: the push reaches the app, and the screen opened again shows it.
        client.server.areaOf(MarketArea.class).setStatus("1", "Closed");
        TradingUser.waitFor("the status push", () -> "Closed".equals(MarketStatus.INSTANCE.getStatus(0)));
        status.finish();
        MarketScreens.menu(workspace, "Market Status");
        MarketStatusView again = TradingUser.next(workspace, MarketStatusView.class);
        assertEquals(List.of("Closed", "Closed", "Open"), texts(again, R.id.table_value));
    }
}
