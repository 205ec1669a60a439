/*
 * Checks the workspace's market-data feed against the server the TradingUser rule runs. Each test
 * starts from a logged-in workspace, watches the subjects subscribed for the user, pushes price
 * moves through the server's QuoteArea and reads the header tiles. One test replaces a tile
 * through SymbolSearch, and one ends the user's MDS sessions to see them rebuilt.
 */
package com.weldelin.flipmea.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Instruments;
import com.weldelin.flipmea.gbnpp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trading.QuoteArea;
import trading.SearchArea;

@RunWith(RobolectricTestRunner.class)
public class MarketFeedTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * After the password login the workspace logs in to the MDS with the OMS session and subscribes the header
     * indices, the user's order feed and alerts, then polls for pushes.
     */
    @Test
    public void workspaceOpensTheMarketDataSession() {
        client.loggedIn();
        TradingUser.waitFor("the subscriptions", () -> client.subscribedSubjects(TradingUser.USER)
                .containsAll(Set.of("1.1.3.0", "1.2.3.0", "1.0.0.DEMO01_M", "1.0.ALERT.DEMO01")));
    }

    /** The two header tiles show the indices' values and follow their moves. */
    @Test
    public void headerIndicesFollowTheFeed() {
        Workspace workspace = client.loggedIn();
        TextView nifty = workspace.findViewById(R.id.ltPrice);
        TextView sensex = workspace.findViewById(R.id.ltPrice2);
        TradingUser.waitFor("the index values", () -> nifty.getText().toString().equals("22310.45")
                && sensex.getText().toString().equals("73520.30"));
        // Both expected changes imply the same base: 22310.45 − 60.35 = 22250.10, and after the
        // push 22295.05 − 22250.10 = 44.95, which the assertion after the move checks.
        assertEquals("+60.35", ((TextView) workspace.findViewById(R.id.change)).getText().toString());
        client.server.areaOf(QuoteArea.class).move("1.1.3.0", 22295.05, 0, "11:45:00");
        TradingUser.waitFor("the pushed index value", () -> nifty.getText().toString().equals("22295.05"));
        assertEquals("+44.95", ((TextView) workspace.findViewById(R.id.change)).getText().toString());
    }

    /**
     * Touching a header tile opens the index search; the index found there by name takes the tile, shows its
     * value and is kept as the header's index.
     */
    @Test
    public void headerIndexIsReplacedFromTheIndexSearch() {
        Workspace workspace = client.loggedIn();
        TextView name = workspace.findViewById(R.id.indexName), value = workspace.findViewById(R.id.ltPrice);
        TradingUser.waitFor("the index value", () -> value.getText().toString().equals("22310.45"));
        // A single ACTION_DOWN at (5, 5), with no ACTION_UP, is enough to open the index search
        // that the next line waits for.
        workspace.findViewById(R.id.index_layout1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        SymbolSearch search = TradingUser.next(workspace, SymbolSearch.class);
        TradingUser.type(search, R.id.edtSymbol, "nifty");
        TradingUser.tap(search, R.id.btnSearch);
        ListView rows = search.findViewById(R.id.SYMBOLLIST);
        TradingUser.waitFor("the found index", () -> rows.getCount() == 1);
        // The first query the SearchArea recorded must carry venue code INDEXNSE and request type
        // 13.
        JsonObject asked = client.server.areaOf(SearchArea.class).requests.get(0);
        assertEquals("INDEXNSE", asked.get("venuecode").getAsString());
        assertEquals(13, asked.get("reqType").getAsInt());

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        TradingUser.tap(search, R.id.btnSearch);
        assertEquals("NIFTY", name.getText().toString());
        client.server.areaOf(QuoteArea.class).move("1.1.3.0", 22330.00, 0, "11:45:00");
        TradingUser.waitFor("the new tile's value", () -> value.getText().toString().equals("22330.00"));
        List<String> kept = new ArrayList<>();
        // A new Instruments over the workspace reloads the stored header indices, so this order is
        // what was saved, not only what is drawn.
        for (Instrument index : new Instruments(workspace).loadIndexData()) kept.add(index.symbol);
        assertEquals(List.of("NIFTY", "BSE SENSEX"), kept);
    }

    /** When the MDS no longer knows the session ("Invalid session"), the app logs in again and resubscribes. */
    @Test
    public void expiredMarketDataSessionIsRenewed() {
        Workspace workspace = client.loggedIn();
        TradingUser.waitFor("the subscriptions", () -> client.subscribedSubjects(TradingUser.USER).contains("1.1.3.0"));
        synchronized (client.server) {
            // Ending the user's MDS sessions under the server's lock forces the "Invalid session"
            // case. The wait below then needs both header subjects subscribed again.
            client.server.mds.endSessionsOf(TradingUser.USER);
        }
        TradingUser.waitFor("a new session with the indices",
                () -> client.subscribedSubjects(TradingUser.USER).containsAll(Set.of("1.1.3.0", "1.2.3.0")));
        client.server.areaOf(QuoteArea.class).move("1.2.3.0", 73555.55, 0, "11:47:00");
        TextView sensex = workspace.findViewById(R.id.ltPrice2);
        // A push after the renewal reaching ltPrice2 shows that the new session, not only its
        // subscriptions, feeds the tile.
        TradingUser.waitFor("the pushed index value", () -> sensex.getText().toString().equals("73555.55"));
    }
}
