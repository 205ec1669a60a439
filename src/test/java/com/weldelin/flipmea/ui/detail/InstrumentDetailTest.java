package com.weldelin.flipmea.ui.detail;

import static com.weldelin.flipmea.MarketScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import com.weldelin.flipmea.MarketScreens;
import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.GlobalVenuSymbolSearch;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.melteLin.fragments.ChartFragment;
import com.weldelin.flipmea.ui.optionchain.FutureAndOption;
import com.weldelin.flipmea.ui.order.OrderForm;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import trading.ChartArea;
import trading.QuoteArea;
import trading.SearchArea;

@RunWith(RobolectricTestRunner.class)
public class InstrumentDetailTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** The multi view of RELIANCE, opened from its card on the research home page once the feed is up. */
    private MultiView reliance() {
        Activity home = TradingUser.currentTab(client.loggedIn());
        TradingUser.waitFor("the research cards", () -> texts(home, R.id.symbolName).contains("RELIANCE"));
        TradingUser.waitFor("the market data session", () -> client.subscribedSubjects(TradingUser.USER).contains("1.1.3.0"));
        MarketScreens.find(home.getWindow().getDecorView(), R.id.mbpTV).performClick();
        return TradingUser.next(home, MultiView.class);
    }

    /** The multi view shows the quote and, on its depth tab, the five best bids and offers, their totals and the pivots. */
    @Test
    public void multiViewShowsQuoteAndDepth() {
        MultiView view = reliance();
        TradingUser.waitFor("the depth", () -> texts(view, R.id.askP_4_2).equals(List.of("2915.75")));
        assertEquals(List.of("2915.40"), texts(view, R.id.mv_ltp));
        assertEquals(List.of("16.75"), texts(view, R.id.mv_change));
        assertEquals("1.1.2.2885 is subscribed", true, client.subscribedSubjects(TradingUser.USER).contains("1.1.2.2885"));
        // Best bid and offer first, then a tick apart; the quantities thin out away from the touch.
        assertEquals(List.of("2915.30"), texts(view, R.id.bidP_0_2));
        assertEquals(List.of("2915.10"), texts(view, R.id.bidP_4_2));
        assertEquals(List.of("2915.55"), texts(view, R.id.askP_0_2));
        assertEquals(List.of("2156"), texts(view, R.id.bidQ_0_2));
        assertEquals(List.of("431"), texts(view, R.id.bidQ_4_2));
        assertEquals(List.of("2910.17"), texts(view, R.id.pivotPoint));
        assertEquals(List.of("2927.23"), texts(view, R.id.firstResistance));
        assertEquals(List.of("2898.33"), texts(view, R.id.firstSupport));
        // The book's total buy and sell quantities and the time of the last update come with the quote.
        assertEquals(List.of("4922"), texts(view, R.id.tbqtyvalue_2));
        assertEquals(List.of("4932"), texts(view, R.id.tsqtyvalue_2));
        assertEquals(List.of("11:42:08"), texts(view, R.id.lutValue_2));

        // A trade moves the quote: the header and the depth tab follow the pushes.
        client.server.areaOf(QuoteArea.class).move("1.1.1.2885", 2921.05, 500, "11:50:00");
        TradingUser.waitFor("the new price", () -> texts(view, R.id.mv_ltp).equals(List.of("2921.05")));
        TradingUser.waitFor("the new book", () -> texts(view, R.id.lutValue_2).equals(List.of("11:50:00")));
        assertEquals(List.of("500"), texts(view, R.id.ltQtyValue_2));
        assertEquals(List.of("2921.00"), texts(view, R.id.bidP_0_2));
    }

    /** The security info tab shows the instrument's details from tx 25. */
    @Test
    public void securityInfoTabShowsTheContractDetails() {
        MultiView view = reliance();
        TradingUser.waitFor("the security info", () -> texts(view, R.id.table_label).contains("MARKETLOT"));
        List<String> labels = texts(view, R.id.table_label), values = texts(view, R.id.table_value);
        assertEquals("1", values.get(labels.indexOf("MARKETLOT")));
        assertEquals("10", values.get(labels.indexOf("FACEVALUE")));
        assertEquals("INE002A01018", values.get(labels.indexOf("ISIN")));
        assertEquals("20", values.get(labels.indexOf("SCRIP MARGIN")));
        assertEquals("No", values.get(labels.indexOf("TRADE TO TRADE")));
    }

    /** "Show Chart" loads today's minute bars, then the earlier days, from the chart server. */
    @Test
    public void chartLoadsIntradayAndHistory() {
        MultiView view = reliance();
        WebView chart = showChart(view);
        ChartArea server = client.server.areaOf(ChartArea.class);
        TradingUser.waitFor("the history", () -> server.requests.contains("/chart/hist/1.1.1.2885,3"));
        assertEquals(List.of("/chart/ads/1.1.1.2885", "/chart/hist/1.1.1.2885,1", "/chart/hist/1.1.1.2885,2",
                "/chart/hist/1.1.1.2885,3"), server.requests);
        // The history ends at the third day back, which has no bars: the last page drawn is the second day's.
        TradingUser.waitFor("the second day's bars", () -> String.valueOf(shadowOf(chart).getLastEvaluatedJavascript())
                .startsWith("stxx.prependMasterData("));
        assertTrue(shadowOf(chart).getLastEvaluatedJavascript().contains("\"Close\":2881.3"));
    }

    /** Hidden and shown again, the chart is a new one: the one it replaced no longer follows the instrument's trades. */
    @Test
    public void replacedChartNoLongerFollowsTheTrades() throws Exception {
        MultiView view = reliance();
        showChart(view);
        ChartArea server = client.server.areaOf(ChartArea.class);
        TradingUser.waitFor("the bars", () -> server.requests.contains("/chart/hist/1.1.1.2885,1"));
        TradingUser.tap(view, R.id.showorhide);
        showChart(view);
        TradingUser.waitFor("the bars again", () -> server.requests.lastIndexOf("/chart/hist/1.1.1.2885,1") > 1);
        Fragment shown = view.getSupportFragmentManager().findFragmentById(com.mirarel.hello_geojit.R.id.container);
        Field listeners = Instrument.class.getDeclaredField("stateChangeLsteners");
        listeners.setAccessible(true);
        Vector<?> following = (Vector<?>) listeners.get(shown.requireArguments().getParcelable("SYMBOL"));
        assertEquals(1, following.stream().filter(ChartFragment.class::isInstance).count());
    }

    /** The multi view's search finds symbols across venues; a picked row opens its multi view. */
    @Test
    public void globalSearchOpensThePickedSymbol() {
        MultiView view = reliance();
        shadowOf(view).clickMenuItem(R.id.action_search);
        GlobalVenuSymbolSearch search = TradingUser.next(view, GlobalVenuSymbolSearch.class);
        TradingUser.type(search, R.id.edtSymbol, "inf");
        RecyclerView rows = search.findViewById(R.id.symbol_list);
        TradingUser.waitFor("the found symbols", () -> rows.getChildCount() > 0);
        JsonObject asked = client.server.areaOf(SearchArea.class).requests.get(1);
        assertEquals("inf", asked.get("scripname").getAsString());
        assertEquals(1, asked.get("startindex").getAsInt());
        assertEquals(21, asked.get("noofrecords").getAsInt());
        assertEquals(List.of("INFY  EQ", "RELINFRA  BE"), texts(rows, R.id.symbol));
        rows.getChildAt(0).findViewById(R.id.main_container).performClick();
        MultiView infosys = TradingUser.next(search, MultiView.class);
        TradingUser.waitFor("the quote", () -> texts(infosys, R.id.mv_ltp).equals(List.of("1502.85")));
        assertEquals(List.of("INFY"), texts(infosys, R.id.mv_symbol));
    }

    /** The symbol picked again in the search gets a chart of its own, with its history from the first day back. */
    @Test
    public void pickedSymbolsChartLoadsItsHistoryAgain() {
        MultiView view = reliance();
        showChart(view);
        ChartArea server = client.server.areaOf(ChartArea.class);
        TradingUser.waitFor("the history", () -> server.requests.contains("/chart/hist/1.1.1.2885,3"));
        shadowOf(view).clickMenuItem(R.id.action_search);
        GlobalVenuSymbolSearch search = TradingUser.next(view, GlobalVenuSymbolSearch.class);
        TradingUser.type(search, R.id.edtSymbol, "reliance");
        RecyclerView rows = search.findViewById(R.id.symbol_list);
        TradingUser.waitFor("the found symbols", () -> texts(rows, R.id.symbol).contains("RELIANCE  EQ"));
        rows.getChildAt(texts(rows, R.id.symbol).indexOf("RELIANCE  EQ")).findViewById(R.id.main_container).performClick();
        MultiView again = TradingUser.next(search, MultiView.class);
        showChart(again);
        TradingUser.waitFor("the history again", () -> server.requests.lastIndexOf("/chart/hist/1.1.1.2885,3") > 3);
        assertEquals(List.of("/chart/ads/1.1.1.2885", "/chart/hist/1.1.1.2885,1", "/chart/hist/1.1.1.2885,2",
                "/chart/hist/1.1.1.2885,3"), server.requests.subList(4, 8));
    }

    /** The depth of a symbol picked in the search keeps coming once the multi view it was picked from is closed. */
    @Test
    public void pickedSymbolsDepthOutlivesTheViewItWasPickedFrom() {
        Activity home = TradingUser.currentTab(client.loggedIn());
        TradingUser.waitFor("the research cards", () -> texts(home, R.id.symbolName).contains("RELIANCE"));
        MarketScreens.find(home.getWindow().getDecorView(), R.id.mbpTV).performClick();
        ActivityController<MultiView> view = Robolectric.buildActivity(MultiView.class, shadowOf(home).getNextStartedActivity()).setup();
        TradingUser.waitFor("its depth", () -> client.subscribedSubjects(TradingUser.USER).contains("1.1.2.2885"));
        shadowOf(view.get()).clickMenuItem(R.id.action_search);
        GlobalVenuSymbolSearch search = TradingUser.next(view.get(), GlobalVenuSymbolSearch.class);
        TradingUser.type(search, R.id.edtSymbol, "inf");
        RecyclerView rows = search.findViewById(R.id.symbol_list);
        TradingUser.waitFor("the found symbols", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.main_container).performClick();
        TradingUser.next(search, MultiView.class);
        TradingUser.waitFor("the picked depth", () -> client.subscribedSubjects(TradingUser.USER).contains("1.1.2.1594"));
        view.pause().stop().destroy();
        TradingUser.waitFor("a depth dropped", () -> !client.subscribedSubjects(TradingUser.USER).containsAll(List.of("1.1.2.2885", "1.1.2.1594")));
        assertTrue(client.subscribedSubjects(TradingUser.USER).contains("1.1.2.1594"));
    }

    /** The option chain lists the strikes of the nearest expiry with live call and put prices; futures too; a row orders. */
    @Test
    public void optionChainShowsStrikesAndFutures() {
        MultiView view = reliance();
        shadowOf(view).clickMenuItem(R.id.option_chain);
        FutureAndOption chain = TradingUser.next(view, FutureAndOption.class);
        ListView strikes = chain.findViewById(R.id.listview_option_chain_info);
        TradingUser.waitFor("the strikes", () -> strikes.getChildCount() == 2);
        TradingUser.waitFor("the live prices", () -> texts(strikes, R.id.textview_put_ltp).equals(List.of("31.40(-8.70)", "57.95(-12.50)")));
        assertEquals(List.of("2900", "2950"), texts(strikes, R.id.textview_strikeprice));
        assertEquals(List.of("48.20(8.35)", "24.65(5.35)"), texts(strikes, R.id.textview_call_ltp));
        // The calls' open interest, and a best bid and offer a tick either side of the last.
        assertEquals(List.of("1843250( - )", "3015750( - )"), texts(strikes, R.id.textview_call_ol));
        assertEquals(List.of("48.15", "24.60"), texts(strikes, R.id.textview_call_bid));
        assertEquals(List.of("48.25", "24.70"), texts(strikes, R.id.textview_call_ask));
        // The futures are subscribed after their own list arrives, which may come after the strikes' prices.
        TradingUser.waitFor("the subscriptions", () -> client.subscribedSubjects(TradingUser.USER).containsAll(List.of("1.3.1.52901",
                "1.3.1.52902", "1.3.1.52951", "1.3.1.52952", "1.3.1.35011", "1.3.1.35012")));
        // Both expiries' futures; a trade in a call moves its row.
        assertEquals(2, ((ListView) chain.findViewById(R.id.listview_future_chain)).getCount());
        client.server.areaOf(QuoteArea.class).move("1.3.1.52901", 51.10, 250, "11:51:00");
        TradingUser.waitFor("the call's new price", () -> texts(strikes, R.id.textview_call_ltp).get(0).startsWith("51.10"));
        // A row's ask (or bid) cell opens a buy (or sell) order of that call or put; the strike itself has no action.
        strikes.getChildAt(0).findViewById(R.id.textview_call_ask).performClick();
        OrderForm order = Trader.next(chain, OrderForm.class);
        assertEquals(List.of("Buy Order"), texts(order, R.id.title_text));
        // The contract's expiry as the app's orders and lot size request read it (ddMMMyyyy).
        String expiry = client.server.areaOf(SearchArea.class).instrument("NSEFO", "52901").get("EXPIRATIONDATE").getAsString();
        String contract = LocalDate.parse(expiry, DateTimeFormatter.ofPattern("ddMMyyyy"))
                .format(DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.ENGLISH)).toUpperCase(Locale.ENGLISH);
        assertEquals(List.of("NSEFO OPTSTK-" + contract + "-CE-2900.00"), texts(order, R.id.of_txtVenue));
        // The MDS answers the contract's lot size (250): 500 is 2 lots on the confirmation.
        TradingUser.waitFor("the lot size", () -> Workspace.getActiveOrder().instrument.lotSize > 0);
        assertEquals(List.of("2"), texts(Trader.enter(order, "500", "48.25"), R.id.txtLotVal_Confirm));
    }

    /** The multi view's news tab shows the stories of the instrument (by its ISIN) only. */
    @Test
    public void newsTabShowsTheInstrumentsStories() {
        MultiView view = reliance();
        ((ViewPager) view.findViewById(R.id.viewPager)).setCurrentItem(2);
        TradingUser.waitFor("the stories", () -> !texts(view, R.id.description).isEmpty());
        assertEquals(List.of("Reliance board approves rights issue for retail arm"), texts(view, R.id.description));
    }

    /** "Show Chart", then the chart page has loaded (the host runs no page scripts). */
    private static WebView showChart(MultiView view) {
        TradingUser.tap(view, R.id.showorhide);
        WebView chart = view.findViewById(R.id.melteLin);
        shadowOf(chart).getWebViewClient().onPageFinished(chart, "file:///android_asset/chart/meltelin.html");
        return chart;
    }
}
