/*
 * Drives the home tab's watch-list screens under Robolectric against the fake server held by the
 * TradingUser rule, and checks what the user sees and what gets stored. Each test either saves a
 * watch with TradingUser.savedWatch before the workspace starts or creates one through the
 * screens, then reads rows of the mw_list ListView by child position. Taps and drags are sent as
 * raw MotionEvents, and the main looper is idled afterwards so queued UI work runs before the next
 * assertion. Prices from the server are awaited with TradingUser.waitFor rather than read at once.
 */
package com.weldelin.flipmea.ui.watch;

import static com.weldelin.flipmea.MarketScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldelin.flipmea.MarketScreens;
import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Instrument;
import com.daimajia.swipe.SwipeLayout;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.Workspace;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import trading.CloudWatchArea;
import trading.QuoteArea;

@RunWith(RobolectricTestRunner.class)
public class WatchListTest {
    /**
     * The rule supplies client.server, the fake back end whose quote and cloud-watch areas the
     * tests push to or read from, and client.loggedIn(), which returns a logged-in Workspace.
     */
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * The home page's watch list shows the saved watch's symbols with their prices, follows the feed, and a row
     * opens the instrument's detail.
     */
    @Test
    public void watchRowsShowLivePrices() {
        // The watch is saved before the workspace starts and nothing is selected afterwards, so
        // the list read below shows this saved watch.
        TradingUser.savedWatch("Mine",
                new Instrument(0, Instrument.TYPE_EQUITY, "2885", "RELIANCE", "RELIANCE INDUSTRIES", "EQ"),
                new Instrument(0, Instrument.TYPE_EQUITY, "1594", "INFY", "INFOSYS", "EQ"));
        ListView list = TradingUser.currentTab(client.loggedIn()).findViewById(R.id.mw_list);
        // The condition checks the child count first, and && stops there while fewer than two rows
        // are attached, so text is never asked for a row that getChildAt would return as null.
        TradingUser.waitFor("the rows' prices", () -> list.getChildCount() == 2
                && text(list, 0, R.id.ltPrice).equals("2915.40") && text(list, 1, R.id.ltPrice).equals("1502.85"));
        assertEquals("RELIANCE", text(list, 0, R.id.symbol));
        assertEquals("INFY", text(list, 1, R.id.symbol));

        // Pushes a new price only for the key ending in the second instrument's code 1594, so the
        // first row must keep its earlier price, as the next assertion checks.
        client.server.areaOf(QuoteArea.class).move("1.1.1.1594", 1499.10, 250, "11:46:02");
        TradingUser.waitFor("the pushed price", () -> text(list, 1, R.id.ltPrice).equals("1499.10"));
        assertEquals("2915.40", text(list, 0, R.id.ltPrice));

        ((SwipeLayout) list.getChildAt(1)).getSurfaceView().performClick();
        // The click on the row's SwipeLayout surface starts the detail screen, whose Intent is
        // taken from the application's shadow. selectedIndex is the clicked row's position passed
        // as a String, here "1" for the second row.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MultiView.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("selectedIndex"));
    }

    /**
     * A new user taps the spinner's "+" (its only entry, already selected), leaves CreateNewWatch, finds no Add
     * Symbol with no watch, taps "+" again and creates a watch, adds two symbols to it through Add Symbol, sees their
     * prices, and drags the second above the first.
     */
    @Test
    public void newUsersNewWatchIsFilledAndReordered() {
        Workspace workspace = Trader.trading(client);
        Activity home = TradingUser.currentTab(workspace);
        tap(home.findViewById(R.id.mw_spnWatch));
        // Cancelling CreateNewWatch creates nothing, so the user still has no watch and the
        // workspace menu has no Add Symbol entry; MarketScreens.menu reports a missing entry with
        // an AssertionError.
        TradingUser.tap(TradingUser.next(home, CreateNewWatch.class), R.id.cancelButton);
        home = TradingUser.currentTab(workspace);
        assertThrows(AssertionError.class, () -> MarketScreens.menu(workspace, "Add Symbol"));
        TradingUser.tap(workspace, R.id.menuImg);
        tap(home.findViewById(R.id.mw_spnWatch));
        // The second tap on the spinner opens CreateNewWatch again, and this time it is filled in
        // and confirmed.
        CreateNewWatch create = TradingUser.next(home, CreateNewWatch.class);
        TradingUser.type(create, R.id.newWatch, "Tech");
        TradingUser.tap(create, R.id.createButton);
        TradingUser.currentTab(workspace);
        // The first symbol is searched with the venue filter left as it stands, while the second
        // picks a venue first, so the two calls cover both branches of addSymbol.
        addSymbol(workspace, null, "reli");
        addSymbol(workspace, "NSE", "infy");
        home = TradingUser.currentTab(workspace);
        // The spinner shows the watch just created, and its rows appear in the order the symbols
        // were added.
        assertEquals("Tech", ((Spinner) home.findViewById(R.id.mw_spnWatch)).getSelectedItem());
        ListView list = home.findViewById(R.id.mw_list);
        TradingUser.waitFor("the rows' prices", () -> texts(list, R.id.ltPrice).equals(List.of("2915.85", "1502.85")));
        assertEquals(List.of("RELIANCE", "INFY"), texts(list, R.id.symbol));

        TradingUser.tap(home, R.id.mw_btnReorder);
        MarketWatchReorderActivity reorder = TradingUser.next(home, MarketWatchReorderActivity.class);
        // Drags the first row's handle down to the bottom of the second row. Back then closes the
        // reorder screen, and idling lets the home list rebuild. The same list reference shows the
        // swapped order, with each price moved along with its symbol.
        drag(reorder.findViewById(R.id.rv_rearrange), 0, 1);
        reorder.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("INFY", "RELIANCE"), texts(list, R.id.symbol));
        assertEquals(List.of("1502.85", "2915.85"), texts(list, R.id.ltPrice));
    }

    /** A name the user already has (in any case) is refused; the screen stays and no second watch is stored. */
    @Test
    public void existingWatchNameIsRefused() {
        TradingUser.savedWatch("Mine",
                new Instrument(0, Instrument.TYPE_EQUITY, "2885", "RELIANCE", "RELIANCE INDUSTRIES", "EQ"));
        Workspace workspace = Trader.trading(client);
        Activity home = TradingUser.currentTab(workspace);
        ((Spinner) home.findViewById(R.id.mw_spnWatch)).setSelection(1);
        // Idling runs the work that follows the selection; since CreateNewWatch is the next
        // started activity, position 1, the entry after the single saved watch, opens it.
        shadowOf(Looper.getMainLooper()).idle();
        CreateNewWatch create = TradingUser.next(home, CreateNewWatch.class);
        TradingUser.type(create, R.id.newWatch, "mine");
        TradingUser.tap(create, R.id.createButton);
        // "mine" differs from the saved "Mine" only by case. The screen does not finish, and the
        // watch table still holds only the one saved watch, so nothing was inserted.
        assertFalse(create.isFinishing());
        assertEquals(1, DataHelper.getInstance(create).selectAllWatchTable().size());
    }

    /** The workspace menu's "Add Symbol": the venue picked in the filter (if given), a name searched, its row added. */
    private static void addSymbol(Workspace workspace, String venue, String name) {
        // The menu entry starts SymbolSearch, which the next call waits for.
        MarketScreens.menu(workspace, "Add Symbol");
        SymbolSearch search = TradingUser.next(workspace, SymbolSearch.class);
        if (venue != null) {
            TradingUser.tap(search, R.id.addSymbol_filterExchange);
            // The venue chooser is the latest dialog. Each row's view is built fresh from the
            // adapter with no convertView, and its R.id.item texts are compared with a one-element
            // list holding the venue. Every matching row is clicked, because the loop does not
            // stop at the first match.
            ListView venues = ShadowDialog.getLatestDialog().findViewById(R.id.alertItemsList);
            for (int i = 0; i < venues.getCount(); i++) {
                if (texts(venues.getAdapter().getView(i, null, venues), R.id.item).equals(List.of(venue))) {
                    venues.performItemClick(venues.getAdapter().getView(i, null, venues), i, i);
                }
            }
        }
        TradingUser.type(search, R.id.edtSymbol, name);
        TradingUser.tap(search, R.id.btnSearch);
        ListView rows = search.findViewById(R.id.SYMBOLLIST);
        // The search must end with exactly one row; a name matching several symbols or none keeps
        // the wait from succeeding.
        TradingUser.waitFor("the found symbol", () -> rows.getCount() == 1);
        // After the row is clicked, btnSearch is tapped a second time; adding the row, as the
        // javadoc describes, rests on that second tap.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        TradingUser.tap(search, R.id.btnSearch);
    }

    /** A finger on the view and lifted. */
    private static void tap(View view) {
        // Both events share the down time now. The up is stamped 50 ms later at the same point (5,
        // 5) in the view's own coordinates, and idling afterwards runs whatever the touch posted,
        // such as a started activity.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the row's handle, moved down onto the other row and lifted. */
    private static void drag(RecyclerView rows, int from, int to) {
        // The handle receives a down at (5, 5) in its own coordinates. The RecyclerView then gets
        // a down at the row's vertical centre, followed by ten moves 20 ms apart ending at the
        // target row's bottom. For example, if row 0 spans 0 to 100 and row 1 ends at 200, y
        // starts at 50 and the moves go 65, 80 and so on, with the tenth landing exactly on 200.
        long start = SystemClock.uptimeMillis();
        float x = 10, y = rows.getChildAt(from).getTop() + rows.getChildAt(from).getHeight() / 2f;
        float end = rows.getChildAt(to).getBottom();
        rows.getChildAt(from).findViewById(R.id.handle)
                .dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 5, 5, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, x,
                    y + (end - y) * step / 10, 0));
            // Idling after every move lets the work posted by that move run before the next one
            // arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The up is stamped 300 ms after the start, which is later than the last move at 200 ms,
        // and sits at the target row's bottom.
        rows.dispatchTouchEvent(MotionEvent.obtain(start, start + 300, MotionEvent.ACTION_UP, x, end, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On logout the app saves the user's watch lists to the cloud watch service, which keeps them. */
    @Test
    public void watchListsAreSavedToTheCloudOnLogout() {
        // Two instruments are saved so the payload's second symbol entry can be checked.
        TradingUser.savedWatch("Mine",
                new Instrument(0, Instrument.TYPE_EQUITY, "2885", "RELIANCE", "RELIANCE INDUSTRIES", "EQ"),
                new Instrument(0, Instrument.TYPE_EQUITY, "1594", "INFY", "INFOSYS", "EQ"));
        Workspace workspace = Trader.trading(client);
        TradingUser.currentTab(workspace);
        // Logout from the drawer asks for confirmation; the positive answer goes ahead with the
        // logout and the upload.
        TradingUser.fromDrawer(workspace, "Logout");
        TradingUser.answerDialog(DialogInterface.BUTTON_POSITIVE);
        CloudWatchArea cloud = client.server.areaOf(CloudWatchArea.class);
        // cloud.saved is read while holding client.server's monitor, the same object the tests
        // lock when they touch server state, and the wait ends once the user's entry is present.
        TradingUser.waitFor("the saved watch lists", () -> {
            synchronized (client.server) {
                return cloud.saved.containsKey(TradingUser.USER);
            }
        });
        JsonArray lists = cloud.saved.get(TradingUser.USER);
        // One saved watch gives one entry in the JSON list. SYMBOLS keeps the saved order, so
        // index 1 is the second instrument, sent with its code 1594 as VENUESCRIPCODE together
        // with its venue code.
        assertEquals(1, lists.size());
        JsonObject watch = lists.get(0).getAsJsonObject();
        assertEquals("Mine", watch.get("WATCHNAME").getAsString());
        JsonArray symbols = watch.getAsJsonArray("SYMBOLS");
        assertEquals("RELIANCE", symbols.get(0).getAsJsonObject().get("SYMBOL").getAsString());
        assertEquals("1594", symbols.get(1).getAsJsonObject().get("VENUESCRIPCODE").getAsString());
        assertEquals("NSE", symbols.get(1).getAsJsonObject().get("VENUECODE").getAsString());
    }

    /**
     * Reads a view inside an attached child row. getChildAt counts only rows that are currently
     * laid out, so callers must first make sure the row exists.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
