/*
 * Drives the order status screens of a trading workspace under Robolectric: orders are placed
 * through the order form, then listed, modified, cancelled, inspected, rejected or saved offline.
 * Each test compares what the screens show with the order records Trader.orders reads from the
 * rule's server, using the STATUS, PRICE, EXECAVGRATE and TIFDATE fields. Lists fill
 * asynchronously, so every row access follows a TradingUser.waitFor. The offline test changes a
 * static venue flag and must restore it. goodTill sets the form's validity and date picker the way
 * a user would, running the main looper between steps.
 */
package com.weldelin.flipmea.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.swipe.SwipeLayout;
import com.weldelin.flipmea.AccountScreens;
import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.ConfirmCancellAllOrder;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.vos.RejectionReportVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import conf.Config;

@RunWith(RobolectricTestRunner.class)
public class OrderStatusTest {
    /**
     * JUnit creates a new test-class instance for each test method, so every test gets its own
     * TradingUser and server, and order records do not carry over between tests.
     */
    @Rule
    public final TradingUser client = new TradingUser();

    /** The order status tab lists the open order (tx 119); cancelling it from its row reaches the OMS. */
    @Test
    public void openOrderIsListedAndCancelled() {
        Workspace workspace = Trader.trading(client);
        // A limit of 2900.00 sits below the 2915.40 last price shown in the row, so the order
        // stays open and can be listed, modified and cancelled.
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "10", "2900.00"));
        OrderStatus status = Trader.tab(workspace, "orderstatus", OrderStatus.class);
        ListView list = status.findViewById(R.id.orderstatuslist);
        // The list fills only after the order report reaches the screen; reading child 0 earlier
        // would give null.
        TradingUser.waitFor("the order row", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // The row joins the symbol with the last price in brackets.
        assertEquals("RELIANCE(2915.40)", Trader.text(row, R.id.os_symbol));
        assertEquals("Buy", Trader.text(row, R.id.os_status));
        assertEquals("CONF", Trader.text(row, R.id.os_status_stat));

        row.findViewById(R.id.cancel).performClick();
        ConfirmOrder confirm = Trader.next(workspace, ConfirmOrder.class);
        String reply = Trader.confirm(confirm);
        assertTrue(reply, reply.startsWith("Your request has been sent to exchange."));
        // The cancel is checked at the OMS record, not on the screen: the first order's STATUS
        // must change to "7".
        assertEquals("7", Trader.orders(client.server).get(0).get("STATUS").getAsString());
    }

    /** The open order's row opens the form with its values; a price at the market fills it. */
    @Test
    public void modifiedOrderFills() {
        Workspace workspace = Trader.trading(client);
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "10", "2900.00"));
        OrderStatus status = Trader.tab(workspace, "orderstatus", OrderStatus.class);
        ListView list = status.findViewById(R.id.orderstatuslist);
        TradingUser.waitFor("the order row", () -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.modify).performClick();
        OrderForm form = Trader.next(workspace, OrderForm.class);
        // The quantity comes from the selected order, which shows the form was opened for
        // modification and not as a blank order.
        assertEquals("10", ((TextView) form.findViewById(R.id.of_edtQty)).getText().toString());
        String reply = Trader.confirm(Trader.enter(form, "10", "2916.00"));
        assertTrue(reply, reply.startsWith("Your request has been sent to exchange."));
        assertEquals("4", Trader.orders(client.server).get(0).get("STATUS").getAsString());
        // The average rate is 2915.55, below the 2916.00 limit, so the fill price comes from the
        // server's market and not from the order's own price.
        assertEquals("2915.55", Trader.orders(client.server).get(0).get("EXECAVGRATE").getAsString());
    }

    /** A tap on the order's row opens its details (rpt -103): the steps of the order at the OMS. */
    @Test
    public void orderDetailsShowItsSteps() {
        Workspace workspace = Trader.trading(client);
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "10", "2900.00"));
        OrderStatus status = Trader.tab(workspace, "orderstatus", OrderStatus.class);
        ListView list = status.findViewById(R.id.orderstatuslist);
        TradingUser.waitFor("the order row", () -> list.getChildCount() == 1);

        ((SwipeLayout) list.getChildAt(0).findViewById(R.id.swipe)).getSurfaceView().performClick();
        // The click goes to the SwipeLayout's surface view, the row's front face, rather than to
        // the cancel or modify buttons behind it.
        OrderDetails details = Trader.next(workspace, OrderDetails.class);
        TradingUser.waitFor("the steps", () -> AccountScreens.texts(details.getWindow().getDecorView())
                .contains("NEW ORDER CONFIRM"));
        // Once the wait has seen the confirm step, the report is on screen, so the earlier step
        // can be asserted without a wait.
        assertTrue(AccountScreens.texts(details.getWindow().getDecorView()).contains("NEW ORDER"));
    }

    /** An order beyond the buying power is refused with both figures, and the rejection report lists it. */
    @Test
    public void refusedOrderIsInTheRejectionReport() {
        Workspace workspace = Trader.trading(client);
        String reply = Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "100",
                "2916.00"));
        // Worked figures: 100 × 2916.00 = 291600.00 required against 250000.00 available, so the
        // OMS refuses the order.
        assertTrue(reply, reply.endsWith("Not Enough Buying power for the User[DEMO01],CBP [250000.00],RBP [291600.00]"));
        // A refused order leaves no record at the OMS; it only shows up in the rejection report.
        assertTrue(Trader.orders(client.server).isEmpty());

        OrderStatus status = Trader.tab(workspace, "orderstatus", OrderStatus.class);
        TradingUser.tap(status, R.id.btn_rejection);
        RejectionReport report = Trader.next(workspace, RejectionReport.class);
        ListView list = report.findViewById(R.id.conversionHistoryList);
        // The adapter is checked for null first because the list has no adapter until the report
        // arrives, and calling getCount on it earlier would throw.
        TradingUser.waitFor("the rejection", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        RejectionReportVO rejection = (RejectionReportVO) list.getAdapter().getItem(0);
        assertEquals("RELIANCE", rejection.getSymbol());
        assertEquals("NewOrder", rejection.getOrdertype());
        assertEquals("Not enough buying power", rejection.getErrormessages());
    }

    /** The rejection report's row shows the quantity of the refused order. */
    @Test
    public void rejectionShowsTheOrdersQuantity() {
        Workspace workspace = Trader.trading(client);
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "100", "2916.00"));
        TradingUser.tap(Trader.tab(workspace, "orderstatus", OrderStatus.class), R.id.btn_rejection);
        ListView list = Trader.next(workspace, RejectionReport.class).findViewById(R.id.conversionHistoryList);
        TradingUser.waitFor("the rejection", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // This row reports the quantity typed into the form, 100, the same order that overran the
        // buying power.
        assertEquals("100", ((RejectionReportVO) list.getAdapter().getItem(0)).getQty());
    }

    /** "cancel all" on the order status sends a cancel (tx 4) for each open order, one after the other. */
    @Test
    public void cancelAllCancelsEveryOpenOrder() {
        Workspace workspace = Trader.trading(client);
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.BUY), "10", "2900.00"));
        // The buy sits below and the sell above the 2915.40 last price, so both stay open and the
        // list shows two rows.
        Trader.confirm(Trader.enter(Trader.orderForm(workspace, Trader.reliance(), Order.SELL), "5", "2950.00"));
        OrderStatus status = Trader.tab(workspace, "orderstatus", OrderStatus.class);
        ListView list = status.findViewById(R.id.orderstatuslist);
        TradingUser.waitFor("the order rows", () -> list.getChildCount() == 2);

        TradingUser.tap(status, R.id.btn_orderstatus_cancelAll);
        ConfirmCancellAllOrder confirm = Trader.next(workspace, ConfirmCancellAllOrder.class);
        TradingUser.tap(confirm, R.id.confirmall_btnConfirm);
        // The cancels go out one after the other, so the test polls until every record at the OMS
        // shows STATUS "7" instead of asserting right after the tap.
        TradingUser.waitFor("both cancels", () -> Trader.orders(client.server).stream()
                .allMatch(order -> "7".equals(order.get("STATUS").getAsString())));
        // The confirm screen closes only after the cancels are done, so the toast checked next is
        // the one from the finished run.
        TradingUser.waitFor("the screen to close", confirm::isFinishing);
        assertEquals(LocaleMsgs.str[LocaleMsgs.REQUEST_SENT_TO_EXCHANGE], ShadowToast.getTextOfLatestToast());
    }

    /**
     * BSE is closed, so the OMS refuses the online good-till-date order (81103); the user agrees to save it
     * offline, and the offline order status tab (RptType 7) lists it as saved. From its row it is modified (tx 23)
     * and then cancelled (tx 24).
     */
    @Test
    public void closedMarketOrderIsSavedOffline() {
        Workspace workspace = Trader.trading(client);
        Instrument bseReliance = new Instrument(1, Instrument.TYPE_EQUITY, "500325", "RELIANCE", "RELIANCE INDUSTRIES",
                "A");
        // VENUE_ONLINE_STATUS_TYPE is a static field that outlives this test, so the finally block
        // restores it even when an assertion fails.
        try {
            OrderForm form = Trader.orderForm(workspace, bseReliance, Order.BUY);
            // Seven days ahead gives a good-till-date that the modification below replaces with a
            // different one.
            goodTill(form, 7);
            String question = Trader.confirm(Trader.enter(form, "10", "2900.00"));
            // The refusal comes back as a question that ends with the venue's name; the positive
            // button below accepts saving the order offline.
            assertTrue(question, question.endsWith("BSE ?"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TradingUser.waitFor("the saved order", () -> "Order saved successfully.".equals(TradingUser.dialogText()));
            assertEquals("15", Trader.orders(client.server).get(0).get("STATUS").getAsString());

            // The same OrderStatus activity serves the offline tab; the tab tag decides which
            // orders it lists.
            OrderStatus offline = Trader.tab(workspace, "offlineorderstatus", OrderStatus.class);
            ListView list = offline.findViewById(R.id.orderstatuslist);
            TradingUser.waitFor("the saved order's row", () -> list.getChildCount() == 1);
            assertEquals("SAVED", Trader.text(list.getChildAt(0), R.id.os_status_stat));

            list.getChildAt(0).findViewById(R.id.modify).performClick();
            OrderForm modify = Trader.next(workspace, OrderForm.class);
            // Fourteen days differs from the seven used at placement, so a matching TIFDATE proves
            // the modification carried the new date.
            String till = goodTill(modify, 14);
            // The offline modify replies with a fixed localized message instead of the exchange's
            // text, so the reply is compared whole.
            assertEquals(LocaleMsgs.str[325], Trader.confirm(Trader.enter(modify, "10", "2890.00")));
            assertEquals("2890.00", Trader.orders(client.server).get(0).get("PRICE").getAsString());
            assertEquals(till, Trader.orders(client.server).get(0).get("TIFDATE").getAsString());

            list.getChildAt(0).findViewById(R.id.cancel).performClick();
            assertEquals(LocaleMsgs.str[328], Trader.confirm(Trader.next(workspace, ConfirmOrder.class)));
            assertEquals("20", Trader.orders(client.server).get(0).get("STATUS").getAsString());
        } finally {
            // The confirmation switched the venue to offline for the whole app.
            Config.VENUE_ONLINE_STATUS_TYPE[1] = true;
        }
    }

    /** Picks the form's GTD validity and, in its date picker, the day so many days ahead; returns it as dd/MMM/yyyy. */
    private static String goodTill(OrderForm form, int days) {
        ((Spinner) form.findViewById(R.id.of_spnValidity)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        TradingUser.tap(form, R.id.of_txtGtdDate);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from zero, and DatePickerDialog.updateDate expects a zero-based
        // month too, so the value is passed through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the picker's date callback update the form before the caller
        // types quantity and price.
        shadowOf(Looper.getMainLooper()).idle();
        // Locale.US keeps the month abbreviation in English whatever the default locale is, so the
        // string can be compared with the TIFDATE the server stored.
        return new SimpleDateFormat("dd/MMM/yyyy", Locale.US).format(day.getTime());
    }
}
