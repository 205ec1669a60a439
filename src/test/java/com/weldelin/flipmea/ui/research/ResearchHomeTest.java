package com.weldelin.flipmea.ui.research;

import static com.weldelin.flipmea.MarketScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.weldelin.flipmea.MarketScreens;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.SecurityInfo;
import com.weldelin.flipmea.ui.order.OrderForm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trading.ResearchArea;
import trading.SearchArea;

@RunWith(RobolectricTestRunner.class)
public class ResearchHomeTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** The home page's research cards show the desk's calls, the fundamental reports, MF research and videos. */
    @Test
    public void researchHomePageShowsTheDesksCalls() {
        Activity home = TradingUser.currentTab(client.loggedIn());
        TradingUser.waitFor("the research cards", () -> texts(home, R.id.rec_desc).size() == 3
                && texts(home, R.id.title).contains("F&O weekly: Nifty option levels")
                && texts(home, R.id.symbol).contains("Tata Consultancy Services Ltd")
                && texts(home, R.id.symbol).contains("Zenith Flexi Cap Fund Growth"));
        // General calls: the desk's text without its leading tag, the side, the time.
        assertEquals(List.of("Buy RELIANCE above 2910, target 3020, stop loss 2860",
                "Sell TCS below 4000, target 3900, stop loss 4055",
                "Markets open firm; banks and IT lead the gains"), texts(home, R.id.rec_desc));
        assertEquals(List.of("RELIANCE", "TCS"), texts(home, R.id.symbolName));
        assertTrue(texts(home, R.id.rdate).contains("Mar 16, 2026 09:32 AM"));
        // Fundamental reports (one page of ten), then MF research.
        assertEquals(List.of("Reliance Industries Ltd", "Infosys Ltd", "Tata Consultancy Services Ltd",
                "Acme Bluechip Fund Growth", "Zenith Flexi Cap Fund Growth"), texts(home, R.id.symbol));
        assertEquals(List.of("Market open: what to watch today", "F&O weekly: Nifty option levels"),
                texts(home, R.id.title));
        // The calls came on the recommendation connector's /recm, the pages from the research service.
        assertTrue(client.server.areaOf(ResearchArea.class).requests.containsAll(List.of("/oms/recm",
                "/service/flipresource/gccReportDataRequest", "/service/flipresource/gccReportResrchDataReq",
                "/service/flipresource/youtubeReportDataRequest")));
    }

    /** A mutual fund card labels what it shows: the fund's ISIN, plan, rating, scheme code and category. */
    @Test
    public void mutualFundCardLabelsItsValues() {
        Activity home = TradingUser.currentTab(client.loggedIn());
        TradingUser.waitFor("the MF research", () -> texts(home, R.id.symbol).contains("Acme Bluechip Fund Growth"));
        View card = home.findViewById(R.id.pagerRecMF);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.rec_source, R.id.mCap, R.id.returns, R.id.divYield, R.id.sector}) {
            View value = MarketScreens.find(card, id);
            TextView label = (TextView) ((ViewGroup) value.getParent()).getChildAt(0);
            shown.add(label.getText() + ": " + ((TextView) value).getText());
        }
        assertEquals(List.of("ISIN: INF000A01010", "Plan: GR", "Rating: 4", "Scheme code: 120503",
                "Category: Equity Large Cap"), shown);
    }

    /** With two funds (less than a page) the MF section pages to its second card. */
    @Test
    public void shortSectionPagesToItsSecondCard() {
        Activity home = TradingUser.currentTab(client.loggedIn());
        TradingUser.waitFor("the MF research", () -> texts(home, R.id.symbol).contains("Zenith Flexi Cap Fund Growth"));
        ViewPager funds = home.findViewById(R.id.pagerRecMF);
        funds.setCurrentItem(1);
        assertEquals(1, funds.getCurrentItem());
    }

    /** A fund card's security info offers the order form for the fund. */
    @Test
    public void fundSecurityInfoOpensTheOrderForm() {
        Activity home = TradingUser.currentTab(client.loggedIn());
        TradingUser.waitFor("the MF research", () -> texts(home, R.id.symbol).contains("Acme Bluechip Fund Growth"));
        MarketScreens.find(home.findViewById(R.id.pagerRecMF), R.id.siTV).performClick();
        SecurityInfo info = TradingUser.next(home, SecurityInfo.class);
        TradingUser.tap(info, R.id.si_btnNext);
        TradingUser.next(info, OrderForm.class);
    }

    /** A fundamental report's card looks its company up by ISIN and opens that instrument's multi view. */
    @Test
    public void fundamentalCardOpensTheCompanysMultiView() {
        Activity home = TradingUser.currentTab(client.loggedIn());
        TradingUser.waitFor("the reports", () -> texts(home, R.id.symbol).contains("Reliance Industries Ltd"));
        TradingUser.waitFor("the market data session", () -> client.subscribedSubjects(TradingUser.USER).contains("1.1.3.0"));
        // The card's market label, which the user taps (FundRecItemFragment opens the multi view from it).
        assertEquals("Market depth", texts(home.findViewById(R.id.pagerRecFund), R.id.mbpTV).get(0));
        MarketScreens.find(home.findViewById(R.id.pagerRecFund), R.id.mbpTV).performClick();
        MultiView lookup = TradingUser.next(home, MultiView.class);
        MultiView view = TradingUser.next(lookup, MultiView.class);
        JsonObject asked = client.server.areaOf(SearchArea.class).requests.get(0);
        assertEquals(14, asked.get("reqType").getAsInt());
        assertEquals("INE002A01018", asked.get("isin").getAsString());
        TradingUser.waitFor("the quote", () -> texts(view, R.id.mv_ltp).equals(List.of("2915.40")));
        assertEquals(List.of("RELIANCE"), texts(view, R.id.mv_symbol));
    }
}
