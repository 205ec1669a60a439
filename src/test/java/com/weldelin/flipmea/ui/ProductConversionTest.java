/*
 * Buys RELIANCE for delivery through the order form, then converts that trade-book position and
 * checks the trade book and portfolio afterwards. The Trader helpers place the order and switch
 * workspace tabs, and the TradingUser rule supplies the logged-in workspace and the server.
 */
package com.weldelin.flipmea.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.TradeBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductConversionTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * The trade book's position bought for delivery (CASH) is converted to INTRADAY (tx 6); the book then shows
     * it received in INTRADAY and the holdings no longer count it.
     */
    @Test
    public void deliveryBuyIsConvertedToIntraday() {
        Workspace workspace = Trader.trading(client);
        // Ten shares at 2916.00 give the single trade-book row that the next wait expects.
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "10", "2916.00"));
        TradeBook book = Trader.tab(workspace, "tradebook", TradeBook.class);
        ListView list = book.findViewById(R.id.tradebooklist);
        TradingUser.waitFor("the position", () -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.convert_to).performClick();
        ProductConversion conversion = Trader.next(workspace, ProductConversion.class);
        // The convertible quantity equals the 10 just bought, and INTRADAY is already selected, so
        // the tap converts all of it.
        assertEquals("10", ((TextView) conversion.findViewById(R.id.txtConvertableQuantityValue_product)).getText()
                .toString());
        assertEquals("INTRADAY", ((Spinner) conversion.findViewById(R.id.spnrProducttType_product)).getSelectedItem());
        TradingUser.tap(conversion, R.id.btnConvert_product);
        TradingUser.waitFor("the answer", () -> "Product conversion done successfully.".equals(TradingUser.dialogText()));

        // The book shows the conversion only after its refresh button, and the row count then goes
        // from 1 to 2.
        TradingUser.tap(book, R.id.btn_tradefook_refresh);
        TradingUser.waitFor("the converted position", () -> list.getChildCount() == 2);
        Portfolio portfolio = Trader.tab(workspace, "portfolio", Portfolio.class);
        ListView holdings = portfolio.findViewById(R.id.portfoliolist);
        TradingUser.waitFor("the holdings", () -> holdings.getChildCount() == 1);
        // INFY as the only holding means the converted RELIANCE buy has left the holdings.
        assertEquals("INFY", Trader.text(holdings.getChildAt(0), R.id.symbol));
    }
}
