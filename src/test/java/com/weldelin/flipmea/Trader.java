package com.weldelin.flipmea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.order.OrderForm;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import trading.TradingServer;

/** A logged-in client trading: the order screens, the workspace's report tabs and what the stand-in then holds. */
public final class Trader {
    private Trader() {
    }

    /** Logged in on the workspace, once its market data session is up (it subscribed the user's order feed). */
    public static Workspace trading(TradingUser client) {
        Workspace workspace = client.loggedIn();
        TradingUser.waitFor("the market data session",
                () -> client.subscribedSubjects(TradingUser.USER).contains("1.0.0." + TradingUser.USER + "_M"));
        return workspace;
    }

    /** RELIANCE on NSE, as a watch row holds it. */
    public static Instrument reliance() {
        return new Instrument(0, Instrument.TYPE_EQUITY, "2885", "RELIANCE", "RELIANCE INDUSTRIES", "EQ");
    }

    /** A watch row's "trade" item: the instrument becomes the active order and the order form opens on that side. */
    public static OrderForm orderForm(Activity from, Instrument instrument, int side) {
        Workspace.setActiveOrder(new Order(instrument));
        Intent intent = new Intent(from, OrderForm.class);
        intent.putExtra("OrderType", side);
        intent.putExtra("modify", false);
        from.startActivity(intent);
        return next(from, OrderForm.class);
    }

    /**
     * TradingUser.next past the permission requests (intents without a screen) the workspace made meanwhile, which
     * Robolectric records among the started activities.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        while (true) {
            TradingUser.waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
            if (shadowOf(from).peekNextStartedActivity().getComponent() != null) return TradingUser.next(from, expected);
            shadowOf(from).getNextStartedActivity();
        }
    }

    /** Types the quantity and (when given) the price, taps the order button and opens the confirmation. */
    public static ConfirmOrder enter(OrderForm form, String quantity, String price) {
        TradingUser.type(form, R.id.of_edtQty, quantity);
        if (price != null) TradingUser.type(form, R.id.of_edtPrice, price);
        TradingUser.tap(form, R.id.of_btnOrder);
        return next(form, ConfirmOrder.class);
    }

    /** Confirms and waits for the OMS answer in a new dialog (after the "sending" progress); returns its text. */
    public static String confirm(ConfirmOrder confirm) {
        Dialog before = ShadowDialog.getLatestDialog();
        TradingUser.tap(confirm, R.id.btnConfirm_Confirm);
        String sending = LocaleMsgs.str[LocaleMsgs.SENDING];
        TradingUser.waitFor("the order reply", () -> ShadowDialog.getLatestDialog() != before
                && !TradingUser.dialogText().isEmpty() && !TradingUser.dialogText().equals(sending));
        return TradingUser.dialogText();
    }

    /**
     * Switches the workspace to a tab and returns the screen in it. Robolectric's TabHost keeps a tab's intent without
     * starting it, so the screen is started here as the workspace's LocalActivityManager would: a child of it.
     */
    public static <T extends Activity> T tab(Workspace workspace, String tag, Class<T> type) {
        TabHost host = workspace.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        shadowOf(screen.get()).setParent(workspace);
        return screen.setup().get();
    }

    /** The text of a row's text view. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The user's orders as the stand-in holds them. */
    public static List<JsonObject> orders(TradingServer server) {
        synchronized (server) {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject order : server.state.orders) orders.add(order.deepCopy());
            return orders;
        }
    }

    static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
