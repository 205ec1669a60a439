/*
 * Drives the margin and option calculators through their screens against the test trading server,
 * checking the figures each one shows. The margin test builds two positions through the filter
 * pane, using addContract and the chooser dialog that chooser reads, then opens the details screen
 * and reads the totals from its adapter. The option test picks an OPTSTK contract through the
 * symbol search and checks the strike, the expiry and the prices that come back. Each step waits
 * on a visible sign that the previous server round trip has finished, so the order of calls
 * matters.
 */
package com.weldelin.flipmea.ui.calculator;

import static com.weldelin.flipmea.MarketScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.MarginCalculator;
import com.weldelin.flipmea.ui.MarginCalculatorDetails;
import com.weldelin.flipmea.ui.OptionCalculator;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.adapters.BuyingPowerVO;
import com.weldelin.flipmea.ui.fragments.MarginCalcRtPaneFragment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import trading.SearchArea;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {
    /**
     * A fresh client and server for each test, so subscriptions and requests from one test do not
     * carry into the next.
     */
    @Rule
    public final TradingUser client = new TradingUser();

    /** The rows of the chooser dialog last shown (the list of custom_alert). */
    private static ListView chooser() {
        // Null until a dialog holding that list has been shown, which is why addContract's wait
        // checks it along with the dialog's identity.
        return ShadowDialog.getLatestDialog().findViewById(R.id.alertItemsList);
    }

    /** The margin calculator's filter pane: the symbol typed, the pane closed (it searches), a contract picked. */
    private static void addContract(MarginCalculator calc, String symbol, int contract) {
        DrawerLayout pane = calc.findViewById(R.id.margincalc_drawerLayout);
        // Passing false skips the drawer animation, so the pane is open at once without running
        // the animation clock.
        pane.openDrawer(Gravity.RIGHT, false);
        TradingUser.type(calc, R.id.et_smbl_srch, symbol);
        // Kept so the wait below needs a dialog newer than this one; without it a chooser left
        // over from an earlier contract would satisfy the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        pane.closeDrawer(Gravity.RIGHT, false);
        TradingUser.waitFor("the contracts", () -> ShadowDialog.getLatestDialog() != before && chooser() != null);
        // The row is built from the adapter by position rather than taken from the list's
        // children, so it can be clicked even if it has not been laid out.
        chooser().getAdapter().getView(contract, null, chooser()).findViewById(R.id.main_container).performClick();
    }

    /** Two positions each get their margin from tx 12; the details show the total and what they offset. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")
    public void marginCalculatorAddsUpTwoPositions() {
        Workspace workspace = Trader.trading(client);
        TradingUser.fromDrawer(workspace, "Margin Calculator");
        MarginCalculator calc = TradingUser.next(workspace, MarginCalculator.class);
        // The filter pane reads these static choices, so adding a contract before they arrive
        // would find nothing to search.
        TradingUser.waitFor("the calculator's choices", () -> MarginCalcRtPaneFragment.initialData != null);
        // One lot (75) of the near NIFTY future bought, one of the next sold.
        addContract(calc, "NIFTY", 0);
        assertEquals("75", ((TextView) calc.findViewById(R.id.qtyET)).getText().toString());
        TradingUser.tap(calc, R.id.btn_add_more);
        // The add button is disabled while a margin request is in flight; waiting for it to come
        // back on keeps the second contract from racing the first.
        TradingUser.waitFor("the first margin", () -> calc.findViewById(R.id.btn_add_more).isEnabled());
        addContract(calc, "NIFTY", 1);
        TradingUser.tap(calc, R.id.strOperator);
        // Position 1 of the operator chooser is the sell side, as the next assertion confirms.
        chooser().performItemClick(null, 1, 1);
        assertEquals("SELL", ((TextView) calc.findViewById(R.id.strOperator)).getText().toString());
        TradingUser.tap(calc, R.id.btn_add_more);
        TradingUser.waitFor("the second margin", () -> calc.findViewById(R.id.btn_add_more).isEnabled());
        // Each row's total: span 12% and exposure 3% of 75 x the future's price.
        ListView positions = calc.findViewById(R.id.addMoreList);
        List<String> totals = new ArrayList<>();
        // Goes through the adapter rather than the visible children, so the totals do not depend
        // on how many rows fit on the screen.
        for (int i = 0; i < positions.getAdapter().getCount(); i++) {
            totals.addAll(texts(positions.getAdapter().getView(i, null, positions), R.id.span));
        }
        // The two totals add up to 504261.00, the "Total" on the details screen below.
        assertEquals(List.of("251642.25", "252618.75"), totals);
        // The list has the screen's remaining height: both positions show.
        TradingUser.waitFor("both positions on screen", () -> positions.getChildCount() == 2);

        TradingUser.tap(calc, R.id.ly_marginCalc);
        MarginCalculatorDetails details = TradingUser.next(calc, MarginCalculatorDetails.class);
        ListView figures = details.findViewById(R.id.mcListView);
        // Five figures make up the full breakdown; an earlier count would mean the response for
        // both positions has not been applied yet.
        TradingUser.waitFor("the margin of both", () -> figures.getAdapter().getCount() == 5);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            BuyingPowerVO figure = (BuyingPowerVO) figures.getAdapter().getItem(i);
            shown.add(figure.getLabel() + " " + figure.getValue());
        }
        // Together the spans of the bought and the sold future offset: the benefit is the sum less the total.
        assertEquals(List.of("Span Margin 781.20", "Total Margin 1,01,633.40", "Exposure Margin 1,00,852.20",
                "Margin Benefit 4,02,627.60", "Total 5,04,261.00"), shown);
    }

    /** A searched option brings its strike, its expiry and its underlying's price; the prices follow from them. */
    @Test
    public void optionCalculatorPricesThePickedContract() {
        Workspace workspace = Trader.trading(client);
        TradingUser.fromDrawer(workspace, "Option Calculator");
        OptionCalculator calc = TradingUser.next(workspace, OptionCalculator.class);
        TradingUser.tap(calc, R.id.instrType_Wrapper);
        // There is no break, so every row labelled OPTSTK is clicked.
        for (int i = 0; i < chooser().getAdapter().getCount(); i++) {
            if (texts(chooser().getAdapter().getView(i, null, chooser()), R.id.item).contains("OPTSTK")) {
                chooser().performItemClick(null, i, i);
            }
        }
        TradingUser.type(calc, R.id.symbolET, "RELIANCE");
        TradingUser.tap(calc, R.id.searchBtn);
        SymbolSearch search = TradingUser.next(calc, SymbolSearch.class);
        ListView rows = search.findViewById(R.id.SYMBOLLIST);
        TradingUser.waitFor("the contracts", () -> rows.getCount() == 3);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        TradingUser.tap(search, R.id.btnSearch);
        // The spot price appearing on the calculator shows that the search has closed and the
        // picked contract has been loaded back.
        TradingUser.waitFor("the spot price", () -> texts(calc, R.id.spotPrice).equals(List.of("2915.40")));
        String expiry = client.server.areaOf(SearchArea.class).instrument("NSEFO", "52901").get("EXPIRATIONDATE").getAsString();
        LocalDate expires = LocalDate.parse(expiry, DateTimeFormatter.ofPattern("ddMMyyyy"));
        // Taken from the server's own expiry and today's date, so the expected days to expiry stay
        // correct whichever day the test runs.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), expires);
        assertEquals(List.of("2900"), texts(calc, R.id.strikePriceET));
        assertEquals(List.of(expires.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))), texts(calc, R.id.optCalcExpDt));
        assertEquals(List.of(String.valueOf(days)), texts(calc, R.id.daysToExp));

        TradingUser.type(calc, R.id.annlVolatility, "25");
        TradingUser.tap(calc, R.id.btnCalc);
        // Each price is shown rounded to two decimals, so call minus put can be off by up to about
        // 0.01, which is why the tolerance below is 0.011.
        double call = Double.parseDouble(texts(calc, R.id.pricecall).get(0)), put = Double.parseDouble(texts(calc, R.id.priceput).get(0));
        // Put-call parity at the 10% rate: call - put = spot - strike discounted over the days to expiry.
        assertEquals(2915.40 - 2900 * Math.exp(-0.10 * days / 365), call - put, 0.011);
        double delta = Double.parseDouble(texts(calc, R.id.delta).get(0));
        // The spot of 2915.40 is above the 2900 strike, so the call is in the money and its delta
        // lies between 0.5 and 1.
        assertTrue("delta of a call in the money " + delta, delta > 0.5 && delta < 1);
        double theta = Double.parseDouble(texts(calc, R.id.theta).get(0));
        assertTrue("time decay of the call " + theta, theta < 0);
    }
}
