package com.weldelin.flipmea.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.MojoInsightsActivity;
import com.weldelin.flipmea.ui.WebviewLoader;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.OrderForm;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** The holdings tab (tx 14) lists what the user held and what the day's filled buy added, at its rate. */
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
        // The new holding has the symbol master's ISIN: its eDIS authorisation names it.
        list.getChildAt(1).findViewById(R.id.symbol).performLongClick();
        choose("eDIS Blocked Sell");
        String url = Trader.next(portfolio, WebviewLoader.class).getIntent().getStringExtra("url");
        assertEquals("client=DEMO01&isin=INE002A01018&name=RELIANCE&venue=NSE&quantity=10", decoded(url));
    }

    /** A holding's square off opens the sell form for all of it; the sale books its profit on the holding. */
    @Test
    public void holdingIsSoldOff() {
        Workspace workspace = Trader.trading(client);
        Portfolio portfolio = Trader.tab(workspace, "portfolio", Portfolio.class);
        ListView list = portfolio.findViewById(R.id.portfoliolist);
        TradingUser.waitFor("the holding", () -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.square_off).performClick();
        OrderForm form = Trader.next(workspace, OrderForm.class);
        assertEquals("40", ((TextView) form.findViewById(R.id.of_edtQty)).getText().toString());
        String reply = Trader.confirm(Trader.enter(form, "40", "1502.00"));
        assertTrue(reply, reply.startsWith("Your request has been sent to exchange."));
        // Sold at the bid, 1502.80, against the average rate 1420.50.
        JsonObject holding = client.server.state.holdings.get(0);
        assertEquals("0", holding.get("AVAILABLENETQTY").getAsString());
        assertEquals("3292.00", holding.get("REALPL").getAsString());
    }

    /** A client without POA authorises a holding's sale by eDIS (tx 26): the depository's page for all of it. */
    @Test
    public void holdingSaleIsAuthorisedByEdis() {
        Workspace workspace = Trader.trading(client);
        Portfolio portfolio = holdingOptions(workspace, "eDIS Blocked Sell");
        String url = Trader.next(portfolio, WebviewLoader.class).getIntent().getStringExtra("url");
        assertEquals("http://127.0.0.1:8091/edis/authorise?req=", url.substring(0, url.indexOf('=') + 1));
        assertEquals("client=DEMO01&isin=INE009A01021&name=INFY&venue=NSE&quantity=40", decoded(url));
    }

    /** The pledge for margin (tx 27) opens the depository's page with the client's holdings to pledge. */
    @Test
    public void holdingsArePledgedForMargin() {
        Workspace workspace = Trader.trading(client);
        Portfolio portfolio = holdingOptions(workspace, "Pledge for Margin");
        String url = Trader.next(portfolio, WebviewLoader.class).getIntent().getStringExtra("url");
        assertEquals("http://127.0.0.1:8091/edis/pledge?req=", url.substring(0, url.indexOf('=') + 1));
        assertEquals("client=DEMO01&crm=CRM100231&holdings=INE009A01021:40", decoded(url));
        assertEquals(1, ((ListView) portfolio.findViewById(R.id.portfoliolist)).getChildCount());
    }

    /** A holding's details show its previous close as the close rate, not the market rate. */
    @Test
    public void holdingDetailsShowTheCloseRate() {
        Workspace workspace = Trader.trading(client);
        Portfolio portfolio = Trader.tab(workspace, "portfolio", Portfolio.class);
        ListView list = portfolio.findViewById(R.id.portfoliolist);
        TradingUser.waitFor("the holding", () -> list.getChildCount() == 1);
        ((SwipeLayout) list.getChildAt(0).findViewById(R.id.swipe)).getSurfaceView().performClick();
        PortfolioDetails details = Trader.next(portfolio, PortfolioDetails.class);
        assertEquals("1495.20", ((TextView) details.findViewById(R.id.closerate_det)).getText().toString());
    }

    /** The P/L column the user picks is the one the holdings show when they open again. */
    @Test
    public void chosenPlColumnIsKept() {
        Workspace workspace = Trader.trading(client);
        Portfolio portfolio = Trader.tab(workspace, "portfolio", Portfolio.class);
        portfolio.findViewById(R.id.headerCol4).performClick();
        choose("P/L By Wght. Avg");
        LinearLayout header = Trader.tab(workspace, "portfolio", Portfolio.class).findViewById(R.id.headerCol4);
        assertEquals("P/L by Wtd Avg", ((TextView) header.getChildAt(1)).getText().toString());
    }

    /** The insights button opens the client's insights page as soon as its session is open, not after 10 s. */
    @Test
    public void insightsOpenOnceTheirSessionIs() throws IOException {
        Workspace workspace = Trader.trading(client);
        TradingUser.tap(workspace, R.id.mojo_insight);
        MojoInsightsActivity insights = Trader.next(workspace, MojoInsightsActivity.class);
        long opened = SystemClock.uptimeMillis();
        WebView page = insights.findViewById(R.id.web_mojo_view);
        TradingUser.waitFor("the insights page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(SystemClock.uptimeMillis() - opened < 10_000);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8091/mojoinsight?param="));
        String shown = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(shown, shown.contains("Portfolio insights: Demo Client") && shown.contains("<td>INFY</td>"));
    }

    /** Holds the holding's symbol down and picks the entry of the options it brings up. */
    private static Portfolio holdingOptions(Workspace workspace, String entry) {
        Portfolio portfolio = Trader.tab(workspace, "portfolio", Portfolio.class);
        ListView list = portfolio.findViewById(R.id.portfoliolist);
        TradingUser.waitFor("the holding", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.symbol).performLongClick();
        choose(entry);
        return portfolio;
    }

    /** Picks the entry of the holding's options dialog. */
    private static void choose(String entry) {
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.alertItemsList);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View row = options.getAdapter().getView(i, null, options);
            if (entry.equals(Trader.text(row, R.id.item))) {
                options.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + entry);
    }

    private static String decoded(String url) {
        return new String(Base64.getUrlDecoder().decode(url.substring(url.indexOf('=') + 1)), StandardCharsets.UTF_8);
    }
}
