package com.weldelin.flipmea.ui.market;

import static com.weldelin.flipmea.MarketScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.weldelin.flipmea.MarketScreens;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.MarketStatus;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.MarketStatusView;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.report.TopGainersLosers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    /** Top rankings list the venue's gainers, then its losers, ranked from the feed's quotes. */
    @Test
    public void topRankingsListGainersAndLosers() {
        TopGainersLosers rankings = topRankings();
        ListView rows = rankings.findViewById(R.id.top_gainersnlosers_listview);
        // NSE's gainers, best first, named from the symbol master.
        TradingUser.waitFor("the gainers", () -> texts(rows, R.id.top_row_tv_symbol).equals(List.of(
                "RELIANCE\nRELIANCE INDUSTRIES LTD", "INFY\nINFOSYS LTD")));
        assertEquals(List.of("2915.40", "1502.85"), texts(rows, R.id.top_row_tv_ltp));
        assertEquals(List.of("0.57", "0.51"), texts(rows, R.id.top_row_tv_change));
        assertEquals(List.of("12", "40"), texts(rows, R.id.top_row_tv_ltqty));
        assertEquals(List.of("Top Gainers"), texts(rankings, R.id.top_gainersnlosers_tv_heading));
        TradingUser.tap(rankings, R.id.button_top_Losers);
        TradingUser.waitFor("the losers", () -> texts(rows, R.id.top_row_tv_ltp).equals(List.of("238.45", "3987.15")));
        assertEquals(List.of("-1.09", "-0.62"), texts(rows, R.id.top_row_tv_change));
    }

    /** The Volume and Value buttons head their lists "Top Volumes" and "Top Values". */
    @Test
    public void topRankingsHeadVolumesAndValues() {
        TopGainersLosers rankings = topRankings();
        ListView rows = rankings.findViewById(R.id.top_gainersnlosers_listview);
        TradingUser.tap(rankings, R.id.button_top_Volume);
        // NSE's shares by traded quantity, then by traded value.
        TradingUser.waitFor("the volumes", () -> prices(rows).equals(List.of("2915.40", "1502.85", "3987.15", "238.45")));
        assertEquals(List.of("Top Volumes"), texts(rankings, R.id.top_gainersnlosers_tv_heading));
        TradingUser.tap(rankings, R.id.button_top_Value);
        TradingUser.waitFor("the values", () -> prices(rows).equals(List.of("2915.40", "3987.15", "1502.85", "238.45")));
        assertEquals(List.of("Top Values"), texts(rankings, R.id.top_gainersnlosers_tv_heading));
    }

    /** BSE has no losers; its empty ranking empties the list that showed its gainers and ends the wait. */
    @Test
    public void emptyRankingEmptiesTheList() {
        TopGainersLosers rankings = topRankings();
        ListView rows = rankings.findViewById(R.id.top_gainersnlosers_listview);
        TradingUser.waitFor("NSE's gainers", () -> prices(rows).equals(List.of("2915.40", "1502.85")));
        TradingUser.tap(rankings, R.id.button_top_BSE);
        TradingUser.waitFor("BSE's gainers", () -> prices(rows).equals(List.of("2915.85")));
        TradingUser.tap(rankings, R.id.button_top_Losers);
        TradingUser.waitFor("BSE's losers", () -> rows.getCount() == 0);
        assertEquals(List.of("Top Losers"), texts(rankings, R.id.top_gainersnlosers_tv_heading));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Top Rankings, opened from the workspace menu once the feed is up. */
    private TopGainersLosers topRankings() {
        Workspace workspace = withFeed();
        MarketScreens.menu(workspace, "Top Rankings");
        return TradingUser.next(workspace, TopGainersLosers.class);
    }

    /** The last prices of all the list's rows, those scrolled out of sight too. */
    private static List<String> prices(ListView rows) {
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            prices.addAll(texts(rows.getAdapter().getView(i, null, rows), R.id.top_row_tv_ltp));
        }
        return prices;
    }

    /** The market status screen shows each venue's status as the feed pushed it. */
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

    /** The market status is asked for the user's venues only, each by its venue code. */
    @Test
    public void marketStatusIsAskedForTheUsersVenues() {
        withFeed();
        Set<String> statuses = new TreeSet<>();
        for (String subject : client.subscribedSubjects(TradingUser.USER)) {
            if (subject.matches("1\\.\\d+\\.0\\.2")) statuses.add(subject);
        }
        assertEquals(Set.of("1.1.0.2", "1.2.0.2", "1.3.0.2"), statuses);
    }
}
