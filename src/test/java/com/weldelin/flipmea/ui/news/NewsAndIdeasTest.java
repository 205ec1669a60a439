/*
 * Drives the news and trading-ideas tabs of a logged-in workspace under Robolectric, against the
 * test server held by the TradingUser rule, and reads row texts with MarketScreens.texts. The tab
 * helper switches the workspace's TabHost by tag and hands back the activity shown in that tab.
 * Rows load asynchronously, so each test waits on a condition before it asserts. The last test
 * clears the server's sessions under the server's lock, and only then opens the tab.
 */
package com.weldelin.flipmea.ui.news;

import static com.weldelin.flipmea.MarketScreens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.GlobalVenuSymbolSearch;
import com.weldelin.flipmea.ui.Workspace;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsAndIdeasTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * The tag must match one the Workspace registered on its TabHost. The activity returned is
     * whatever TradingUser.currentTab finds once the switch has run.
     */
    private static Activity tab(Workspace workspace, String tag) {
        ((TabHost) workspace.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        return TradingUser.currentTab(workspace);
    }

    /** The news tab shows the latest stories, newest first. */
    @Test
    public void newsTabShowsTheLatestStories() {
        Activity news = tab(client.loggedIn(), "exchangenews");
        // Waiting for exactly three rows first means the exact-list assertion below never runs
        // against a half-filled list.
        TradingUser.waitFor("the stories", () -> texts(news, R.id.description).size() == 3);
        assertEquals(List.of("Infosys wins multi-year cloud deal in Europe", "Nifty opens higher as banks gain",
                "Reliance board approves rights issue for retail arm"), texts(news, R.id.description));
        // Symbol names are read per row, so they line up with the descriptions above in the same
        // newest-first order.
        assertEquals(List.of("Infosys Ltd", "Markets", "Reliance Industries Ltd"), texts(news, R.id.symbolName));
    }

    /** The trading ideas tab lists the desk's calls and the fundamental reports; a symbol filter narrows both. */
    @Test
    public void tradingIdeasFilterBySymbol() {
        Workspace workspace = client.loggedIn();
        Activity ideas = tab(workspace, "tradingideas");
        TradingUser.waitFor("the calls", () -> texts(ideas, R.id.rec_action).size() == 3);
        // The third call has an empty symbol name and "-" as its action, so a call need not carry
        // a symbol.
        assertEquals(List.of("RELIANCE", "TCS", ""), texts(ideas, R.id.symbolName));
        assertEquals(List.of("buy", "sell", "-"), texts(ideas, R.id.rec_action));
        // The reports fill a separate list (R.id.symbol holds company names) and arrive on their
        // own, hence a second wait.
        TradingUser.waitFor("the reports", () -> texts(ideas, R.id.symbol).contains("Reliance Industries Ltd"));

        // Filter: TCS from the global search; both pages show TCS's only.
        TradingUser.tap(ideas, R.id.btn_filter);
        GlobalVenuSymbolSearch search = TradingUser.next(ideas, GlobalVenuSymbolSearch.class);
        TradingUser.type(search, R.id.edtSymbol, "tcs");
        RecyclerView rows = search.findViewById(R.id.symbol_list);
        // Search results come back asynchronously; the wait ensures getChildAt(0) below is not
        // null.
        TradingUser.waitFor("the found symbol", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.main_container).performClick();
        // Equality with a one-element list proves the RELIANCE row and the symbol-less row were
        // both dropped, not just that a TCS row exists.
        TradingUser.waitFor("the filtered calls", () -> texts(ideas, R.id.symbolName).equals(List.of("TCS")));
        assertEquals(List.of("sell"), texts(ideas, R.id.rec_action));
        TradingUser.waitFor("the filtered reports", () -> texts(ideas, R.id.symbol).equals(List.of("Tata Consultancy Services Ltd")));
    }

    /** The news service refuses a session the OMS no longer knows; the tab tells the user and lists nothing. */
    @Test
    public void newsRefusedForAnEndedSession() {
        Workspace workspace = client.loggedIn();
        // The lock is the server object itself, so the clear cannot interleave with a server
        // thread reading the session table.
        synchronized (client.server) {
            client.server.state.sessions.clear();
        }
        // The tab is opened only after the clear, so its news request carries a session the server
        // no longer holds.
        Activity news = tab(workspace, "exchangenews");
        TradingUser.waitFor("the refusal", () -> "Session expired. Please login again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), texts(news, R.id.description));
    }
}
