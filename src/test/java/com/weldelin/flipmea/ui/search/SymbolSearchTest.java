package com.weldelin.flipmea.ui.search;

import static com.weldelin.flipmea.MarketScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldelin.flipmea.MarketScreens;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.Workspace;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import trading.SearchArea;

@RunWith(RobolectricTestRunner.class)
public class SymbolSearchTest {
    @Rule
    public final TradingUser client = new TradingUser();

    private Workspace workspace;

    /** The search opened, a name typed and searched for. */
    private SymbolSearch search(String name) {
        SymbolSearch search = open();
        TradingUser.type(search, R.id.edtSymbol, name);
        TradingUser.tap(search, R.id.btnSearch);
        return search;
    }

    /** The workspace menu's "Add Symbol" over a saved watch. */
    private SymbolSearch open() {
        TradingUser.savedWatch("Mine", new Instrument(0, Instrument.TYPE_EQUITY, "2885", "RELIANCE", "RELIANCE INDUSTRIES", "EQ"));
        workspace = client.loggedIn();
        TradingUser.currentTab(workspace);
        MarketScreens.menu(workspace, "Add Symbol");
        return TradingUser.next(workspace, SymbolSearch.class);
    }

    /** "Add Symbol" searches the symbol master by name; a ticked row joins the watch and is subscribed. */
    @Test
    public void addsASearchedSymbolToTheWatch() {
        SymbolSearch search = search("reli");
        ListView rows = search.findViewById(R.id.SYMBOLLIST);
        TradingUser.waitFor("the found symbols", () -> rows.getCount() > 0);
        // The filter's venue (BSE) and the typed name, upper-cased, as a cash search.
        JsonObject asked = client.server.areaOf(SearchArea.class).requests.get(0);
        assertEquals("RELI", asked.get("scripname").getAsString());
        assertEquals("BSE", asked.get("venuecode").getAsString());
        assertEquals(2, asked.get("reqType").getAsInt());
        assertEquals(1, rows.getCount());
        assertEquals("RELIANCE  - A", rows.getAdapter().getItem(0));

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals("Add Symbol", ((TextView) search.findViewById(R.id.btnSearch)).getText().toString());
        TradingUser.tap(search, R.id.btnSearch);
        assertTrue(search.isFinishing());

        // Back on the home tab, the watch lists both and the new one is subscribed.
        Activity home = TradingUser.currentTab(workspace);
        ListView watch = home.findViewById(R.id.mw_list);
        TradingUser.waitFor("the new row", () -> texts(watch, R.id.symbol).size() == 2);
        assertEquals(List.of("NSE-EQ", "BSE-A"), texts(watch, R.id.exchange));
        TradingUser.waitFor("the subscription", () -> client.subscribedSubjects(TradingUser.USER).contains("1.2.1.500325"));
    }

    /** Recreated while open (the screen turned), the search still hands the ticked symbol to the watch. */
    @Test
    public void addsASymbolAfterTheScreenIsRecreated() {
        TradingUser.savedWatch("Mine", new Instrument(0, Instrument.TYPE_EQUITY, "2885", "RELIANCE", "RELIANCE INDUSTRIES", "EQ"));
        workspace = client.loggedIn();
        TradingUser.currentTab(workspace);
        MarketScreens.menu(workspace, "Add Symbol");
        SymbolSearch search = Robolectric.buildActivity(SymbolSearch.class, shadowOf(workspace).getNextStartedActivity())
                .setup().recreate().get();
        TradingUser.type(search, R.id.edtSymbol, "reli");
        TradingUser.tap(search, R.id.btnSearch);
        ListView rows = search.findViewById(R.id.SYMBOLLIST);
        TradingUser.waitFor("the found symbols", () -> rows.getCount() > 0);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        TradingUser.tap(search, R.id.btnSearch);
        assertTrue(search.isFinishing());
        ListView watch = TradingUser.currentTab(workspace).findViewById(R.id.mw_list);
        TradingUser.waitFor("the new row", () -> texts(watch, R.id.symbol).size() == 2);
    }

    /** On the funds' venue, "ISIN search" and its Back give the symbol field and the venues back for a name search. */
    @Test
    public void backFromTheIsinSearchShowsTheSymbolFieldAgain() {
        SymbolSearch search = open();
        Spinner venues = search.findViewById(R.id.spnrVenues);
        for (int i = 0; i < venues.getCount(); i++) {
            if ("NSEMF".equals(venues.getItemAtPosition(i))) venues.setSelection(i);
        }
        TradingUser.waitFor("the ISIN button", () -> search.findViewById(R.id.btnIsinSrch).getVisibility() == View.VISIBLE);
        TradingUser.tap(search, R.id.btnIsinSrch);
        assertEquals(View.GONE, search.findViewById(R.id.layout_venues).getVisibility());
        TradingUser.tap(search, R.id.btnBack);
        assertEquals(View.VISIBLE, search.findViewById(R.id.edtSymbol).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_venues).getVisibility());
    }

    /** A name the venue (BSE) does not list finds nothing: the user is told so and no row appears. */
    @Test
    public void unknownNameFindsNothing() {
        SymbolSearch search = search("infy");
        TradingUser.waitFor("the answer", () -> LocaleMsgs.str[49].equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) search.findViewById(R.id.SYMBOLLIST)).getCount());
    }
}
