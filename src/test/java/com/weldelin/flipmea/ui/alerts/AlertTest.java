package com.weldelin.flipmea.ui.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.weldelin.flipmea.AccountScreens;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.DropDownMenu;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trading.QuoteArea;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * The alerts screen lists the saved alert; the user lowers its price; when RELIANCE trades at that price the
     * feed tells the app, which shows "Your Target Met".
     */
    @Test
    public void modifiedAlertIsMetByTheMarket() {
        AlertActivity alerts = openAlerts();
        ListView list = alerts.findViewById(R.id.addMoreList);
        assertTrue(row(list).contains("RELIANCE"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.modify).performClick();
        TradingUser.type(alerts, R.id.value, "2920");
        TradingUser.tap(alerts, R.id.btn_add_more);
        TradingUser.waitFor("the modified alert", () -> row(list).contains("LTPrice>=2920.00"));
        assertTrue(ShadowToast.showedToast("Alert modified"));

        TradingUser.waitFor("the alert feed", () -> client.subscribedSubjects(TradingUser.USER).contains("1.0.ALERT.DEMO01"));
        client.server.areaOf(QuoteArea.class).move("1.1.1.2885", 2921.35, 100, "11:50:00");
        TradingUser.waitFor("the alert", () -> AccountScreens.popupTexts().contains("Your Target Met\nRELIANCE NSE LTPrice>=2920.00"));
    }

    /** A deleted alert (tx 22) leaves the stand-in and the list. */
    @Test
    public void deletedAlertLeavesTheList() {
        AlertActivity alerts = openAlerts();
        ListView list = alerts.findViewById(R.id.addMoreList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        assertEquals("Delete the alert for RELIANCE?", TradingUser.dialogText());
        TradingUser.answerDialog(DialogInterface.BUTTON_POSITIVE);
        TradingUser.waitFor("the empty list", () -> list.getAdapter().getCount() == 0);
        assertTrue(ShadowToast.showedToast("Alert deleted"));
    }

    /** A value of zero is refused on the phone; nothing is sent and the alert keeps its value. */
    @Test
    public void zeroValueIsRefused() {
        AlertActivity alerts = openAlerts();
        ListView list = alerts.findViewById(R.id.addMoreList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.modify).performClick();
        TradingUser.type(alerts, R.id.value, "0");
        TradingUser.tap(alerts, R.id.btn_add_more);
        assertEquals("Enter a value greater than zero.", ShadowToast.getTextOfLatestToast());
        assertTrue(row(list).contains("LTPrice>=2950.00"));
    }

    /**
     * A new alert from the Filter pane: exchange NSEFO, instrument type FUTSTK, "REL", the pane closed to search,
     * the nearest contract picked, a value and Set Alert; the stand-in keeps it and the list shows it.
     */
    @Test
    public void newAlertFromTheFilterPane() {
        AlertActivity alerts = openAlerts();
        // The stand-in's contracts expire after today: the first one's date, as the alert list writes it.
        String expiry = LocalDate.parse(nearestRelianceFuture(alerts).substring("RELIANCE - ".length()),
                DateTimeFormatter.ofPattern("dd/MM/yyyy")).format(DateTimeFormatter.ofPattern("ddMMMyy", Locale.ENGLISH));
        TradingUser.type(alerts, R.id.value, "2950");
        TradingUser.tap(alerts, R.id.btn_add_more);
        ListView list = alerts.findViewById(R.id.addMoreList);
        TradingUser.waitFor("the new alert", () -> list.getAdapter().getCount() == 2);
        assertTrue(ShadowToast.showedToast("Alert created"));
        assertTrue(AccountScreens.texts(list.getAdapter().getView(1, null, list))
                .containsAll(List.of("RELIANCE", "NSEFO-FUTSTK-" + expiry.toUpperCase(Locale.ENGLISH), "LTPrice>=2950.00")));
    }

    /**
     * Modify on the saved alert, then the symbol field (which clears the form) and a new contract from the Filter
     * pane: Set Alert creates a new alert and leaves the saved one as it was.
     */
    @Test
    public void clearedModifyMakesANewAlert() {
        AlertActivity alerts = openAlerts();
        ListView list = alerts.findViewById(R.id.addMoreList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.modify).performClick();
        nearestRelianceFuture(alerts);
        TradingUser.type(alerts, R.id.value, "2940");
        TradingUser.tap(alerts, R.id.btn_add_more);
        TradingUser.waitFor("the new alert", () -> list.getAdapter().getCount() == 2);
        assertTrue(ShadowToast.showedToast("Alert created"));
        assertTrue(row(list).contains("LTPrice>=2950.00"));
    }

    /**
     * From the symbol field: exchange NSEFO, instrument type FUTSTK and "REL" in the Filter pane, the pane closed to
     * search, and the nearest contract picked. Returns that contract's row.
     */
    private static String nearestRelianceFuture(AlertActivity alerts) {
        TradingUser.tap(alerts, R.id.symbolSearchTV);
        DrawerLayout drawer = alerts.findViewById(R.id.margincalc_drawerLayout);
        TradingUser.waitFor("the Filter pane", () -> slid(drawer) && drawer.isDrawerOpen(Gravity.END));
        TradingUser.tap(alerts, R.id.margCalcFltrExg);
        choose("NSEFO");
        TradingUser.tap(alerts, R.id.margCalcInstType);
        choose("FUTSTK");
        TradingUser.type(alerts, R.id.et_smbl_srch, "REL");
        alerts.onBackPressed();
        TradingUser.waitFor("the pane to close", () -> slid(drawer) && !drawer.isDrawerVisible(Gravity.END));
        TradingUser.waitFor("the contracts", () -> !choices().isEmpty() && choices().get(0).startsWith("RELIANCE - "));
        String nearest = choices().get(0);
        ListView contracts = ShadowDialog.getLatestDialog().findViewById(R.id.alertItemsList);
        contracts.getAdapter().getView(0, null, contracts).findViewById(R.id.main_container).performClick();
        return nearest;
    }

    /** The pane slides over the frames the screen draws; Robolectric draws none, so each wait steps one. */
    private static boolean slid(DrawerLayout drawer) {
        drawer.computeScroll();
        return true;
    }

    /** The rows of the list dialog shown last (a Filter choice or the contracts found). */
    private static List<String> choices() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || dialog.findViewById(R.id.alertItemsList) == null ? List.of()
                : AccountScreens.texts(dialog.findViewById(R.id.alertItemsList));
    }

    /** Picks the row of that text in the Filter choice shown. */
    private static void choose(String choice) {
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.alertItemsList);
        int index = choices().indexOf(choice);
        rows.performItemClick(rows.getChildAt(index), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertActivity openAlerts() {
        Workspace workspace = client.loggedIn();
        TradingUser.fromDrawer(workspace, DropDownMenu.getDropDownMenu(DropDownMenu.ALERT.value()));
        AlertActivity alerts = TradingUser.next(workspace, AlertActivity.class);
        ListView list = alerts.findViewById(R.id.addMoreList);
        TradingUser.waitFor("the saved alert", () -> row(list).contains("LTPrice>=2950.00"));
        return alerts;
    }

    private static List<String> row(ListView list) {
        if (list.getAdapter().getCount() == 0) return List.of();
        View row = list.getAdapter().getView(0, null, list);
        return AccountScreens.texts(row);
    }
}
