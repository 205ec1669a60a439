package com.weldelin.flipmea.ui;

import static com.weldelin.flipmea.MarketScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.weldelin.flipmea.AccountScreens;
import com.weldelin.flipmea.MarketScreens;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.DropDownMenu;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.order.FastOrderSettingsForm;
import com.weldelin.flipmea.util.SingletonKeepRunningFlair;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import trading.QuoteArea;

/** The screens that work on the phone alone: call us, about, settings, tutorial. */
@RunWith(RobolectricTestRunner.class)
public class LocalScreensTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** The call us tab dials the helpline with the IVR keys for trading, the stored TIN and PIN. */
    @Test
    public void callUsDialsTheHelplineWithTheIvrKeys() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        CallUs callUs = (CallUs) AccountScreens.openTab(client.loggedIn(), "callus");
        TradingUser.tap(callUs, R.id.btn_call_callus);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The popup gives three seconds to cancel, then the call asks for the phone permission.
        TradingUser.waitFor("the permission request", () -> shadowOf(callUs).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(callUs).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        callUs.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(callUs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18005550100,*11,,,4821%23,,,7305%23,,,1", call.getDataString());
    }

    /** Talk to an agent needs no TIN or PIN: without stored ones the call still goes out with the agent's key. */
    @Test
    public void callUsReachesAnAgentWithoutTinAndPin() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Workspace workspace = client.loggedIn();
        User.getInstance().tin = null;
        User.getInstance().Pin = null;
        CallUs callUs = (CallUs) AccountScreens.openTab(workspace, "callus");
        ((Spinner) callUs.findViewById(R.id.callus_spinner_mainmenu)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        TradingUser.tap(callUs, R.id.btn_call_callus);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TradingUser.waitFor("the permission request", () -> shadowOf(callUs).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(callUs).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        callUs.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:18005550100,*10", shadowOf(callUs).getNextStartedActivity().getDataString());
    }

    /**
     * The about tab names the feed the workspace logged in to, with the IP of its login reply; its privacy link
     * opens the privacy page of flipconfig in the app's web view.
     */
    @Test
    public void aboutOpensThePrivacyPolicy() {
        Workspace workspace = client.loggedIn();
        SingletonKeepRunningFlair feed = SingletonKeepRunningFlair.getInstance();
        TradingUser.waitFor("the feed's login", () -> feed.getRunningFlair() != null && feed.getRunningFlairIP() != null);
        About about = (About) AccountScreens.openTab(workspace, "about");
        assertEquals("Feed by freeflair.127.0.0.1", ((TextView) about.findViewById(R.id.tvAboutInfo)).getText().toString());
        assertEquals("Privacy policy", ((TextView) about.findViewById(R.id.link)).getText().toString());
        TradingUser.tap(about, R.id.link);
        WebviewLoader page = TradingUser.next(about, WebviewLoader.class);
        WebView web = page.findViewById(R.id.loadonweb);
        assertEquals("http://127.0.0.1:8091/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Switches and the refresh rate are saved to the SETTINGS table; the last row opens fast order settings. */
    @Test
    public void settingsAreSavedAndKept() {
        SettingsView settings = (SettingsView) AccountScreens.openTab(client.loggedIn(), "settings");
        ListView rows = settings.findViewById(R.id.settings_list);
        boolean pattern = SettingsData.getInstance(settings).enablePattern;
        click(rows, 8);
        click(rows, 12);
        AlertDialog rates = (AlertDialog) ShadowDialog.getLatestDialog();
        rates.getListView().performItemClick(null, 2, 2);
        TradingUser.tap(settings, R.id.settings_btnSave);
        assertEquals("Settings saved.", TradingUser.dialogText());
        // As on the next start: the settings come back from the table.
        SettingsData.destroy();
        SettingsData.pollDelay = 0;
        SettingsData stored = SettingsData.getInstance(settings);
        stored.loadData();
        assertEquals(!pattern, stored.enablePattern);
        assertEquals(1000, SettingsData.getPollDelay());
        click(rows, 13);
        TradingUser.next(settings, FastOrderSettingsForm.class);
    }

    /** Each segment's fast order settings come back with their own time condition, after another segment's stop loss. */
    @Test
    public void fastOrderSettingsKeepEachSegmentsTimeCondition() {
        SettingsView settings = (SettingsView) AccountScreens.openTab(client.loggedIn(), "settings");
        click(settings.findViewById(R.id.settings_list), 13);
        FastOrderSettingsForm form = TradingUser.next(settings, FastOrderSettingsForm.class);
        Spinner time = form.findViewById(R.id.spnrTimeCondition_Settings);
        TradingUser.tap(form, R.id.optionStopLoss_Settings);
        TradingUser.tap(form, R.id.btnSave_Settings);
        TradingUser.tap(form, R.id.optionFao);
        TradingUser.tap(form, R.id.optionLimt_Settings);
        time.setSelection(1);
        TradingUser.tap(form, R.id.btnSave_Settings);
        TradingUser.tap(form, R.id.optionCash);
        TradingUser.tap(form, R.id.optionFao);
        assertEquals("IOC", time.getSelectedItem());
    }

    /** The drawer's tutorial opens over the workspace and its back closes it; the first run is recorded. */
    @Test
    public void tutorialFromTheDrawer() {
        Workspace workspace = client.loggedIn();
        assertTrue(workspace.getSharedPreferences("MyPref", 0).getBoolean("firstUserExperience", false));
        TradingUser.fromDrawer(workspace, DropDownMenu.getDropDownMenu(DropDownMenu.FIRST_USER_EXPERIENCES.value()));
        TutorialActivity tutorial = TradingUser.next(workspace, TutorialActivity.class);
        TradingUser.tap(tutorial, R.id.header_linearlayout_back);
        assertTrue(tutorial.isFinishing());
    }

    /**
     * Minty Grey chosen in settings shows from the next start on, an unchanged price in the watch is still drawn,
     * and its tutorial has its pages.
     */
    @Test
    public void themeShowsAfterTheNextStart() {
        TradingUser.savedWatch("Mine", new Instrument(0, Instrument.TYPE_EQUITY, "2885", "RELIANCE", "RELIANCE INDUSTRIES", "EQ"));
        SettingsView settings = (SettingsView) AccountScreens.openTab(client.loggedIn(), "settings");
        click(settings.findViewById(R.id.settings_list), 11);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        TradingUser.tap(settings, R.id.settings_btnSave);
        // The next start, as a new process: the settings come from the table.
        SettingsData.destroy();
        Workspace workspace = TradingUser.next(TradingUser.launch(), Workspace.class);
        assertEquals(workspace.getColor(R.color.gray_white_shade),
                ((ColorDrawable) workspace.getWindow().getDecorView().getBackground()).getColor());
        ListView watch = TradingUser.currentTab(workspace).findViewById(R.id.mw_list);
        TradingUser.waitFor("the row's price", () -> texts(watch, R.id.ltPrice).equals(List.of("2915.40")));
        client.server.areaOf(QuoteArea.class).move("1.1.1.2885", 2898.65, 10, "11:47:00");
        TradingUser.waitFor("the unchanged price", () -> texts(watch, R.id.ltPrice).equals(List.of("2898.65")));
        TextView change = (TextView) MarketScreens.find(watch, R.id.pice_Change);
        assertEquals(255, Color.alpha(change.getCurrentTextColor()));
        TradingUser.fromDrawer(workspace, DropDownMenu.getDropDownMenu(DropDownMenu.FIRST_USER_EXPERIENCES.value()));
        TutorialActivity tutorial = TradingUser.next(workspace, TutorialActivity.class);
        assertEquals(4, ((ViewPager) tutorial.findViewById(R.id.tutorialPager)).getAdapter().getCount());
    }

    private static void click(ListView rows, int position) {
        View row = rows.getAdapter().getView(position, null, rows);
        rows.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
