/*
 * Checks the trade book through Robolectric: an intraday RELIANCE buy is placed and filled, the
 * trade book tab lists it as an open position, and its square-off button opens a sell form that is
 * confirmed. A refresh then shows the position closed. The TradingUser rule supplies the logged-in
 * client and its local server, whose recorded orders the test reads at the end. A recursive helper
 * walks the view tree to tell whether a visible text view shows a given text.
 */
package com.weldelin.flipmea.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.OrderForm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeBookTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * A filled intraday buy shows in the trade book (rpt -110) as an open position, without the empty list's
     * text; its square off sells it at the market in the same product, and the refreshed book shows it closed with
     * the booked loss of the spread.
     */
    @Test
    public void filledBuyIsSquaredOff() {
        Workspace workspace = Trader.trading(client);
        OrderForm buy = Trader.orderForm(workspace, Trader.reliance(), Order.BUY);
        ((Spinner) buy.findViewById(R.id.of_spnProduct)).setSelection(1);
        Trader.confirm(Trader.enter(buy, "10", "2916.00"));
        TradeBook book = Trader.tab(workspace, "tradebook", TradeBook.class);
        ListView list = book.findViewById(R.id.tradebooklist);
        TradingUser.waitFor("the position", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("10", Trader.text(row, R.id.tb_broughtqty));
        assertEquals("10", Trader.text(row, R.id.tb_netpos));
        // The empty list's text must not be visible once a position is listed.
        assertFalse(shows(book.getWindow().getDecorView(), "No data available."));

        row.findViewById(R.id.square_off).performClick();
        OrderForm form = Trader.next(workspace, OrderForm.class);
        assertEquals("Square Off", ((TextView) form.findViewById(R.id.title_text)).getText().toString());
        String reply = Trader.confirm(Trader.enter(form, "10", "2915.00"));
        assertTrue(reply, reply.startsWith("Your request has been sent to exchange."));

        TradingUser.tap(book, R.id.btn_tradefook_refresh);
        // The list already holds one row before the refresh answers, so the row count alone would
        // pass at once; the sell quantity shows the refreshed row.
        TradingUser.waitFor("the closed position", () -> list.getChildCount() == 1
                && "10".equals(Trader.text(list.getChildAt(0), R.id.tb_sellqty)));
        assertEquals("0", Trader.text(list.getChildAt(0), R.id.tb_netpos));
        // A loss of 2.50 on 10 shares is 0.25 per share between the buy's fill and the square
        // off's fill.
        assertEquals("-2.50", Trader.text(list.getChildAt(0), R.id.tb_profitloss));
        // The server's second recorded order is the square off, and its product type must match
        // the intraday buy.
        assertEquals("2", Trader.orders(client.server).get(1).get("PRODUCTTYPE").getAsString());
    }

    /** Whether a text view on the screen shows the text. */
    private static boolean shows(View view, String text) {
        // isShown also needs every ancestor to be visible, so text in a hidden layout does not
        // count.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // A view that is not a ViewGroup ends the loop at once, so leaves are checked only by the
        // test above.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
