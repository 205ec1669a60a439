package com.weldelin.flipmea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Instruments;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.FlipmeMain;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.ui.LoginForm;
import com.weldelin.flipmea.ui.TutorialActivity;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.util.SingletonKeepRunningFlair;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import trading.Mds;
import trading.TradingServer;

/**
 * A client of the broker using the trading app against the trading stand-in. As a test rule it starts the stand-in
 * before each test and, after it, stops the app's network controllers and the stand-in; it starts the app from
 * FlipmeMain, types and taps on its screens and follows each screen to the next one it starts.
 */
public final class TradingUser extends ExternalResource {
    public static final String USER = "DEMO01", PASSWORD = "Trade123";
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    public TradingServer server;

    @Override
    protected void before() {
        server = new TradingServer();
        // Another build's tests may hold the port for a while: wait for it rather than fail.
        waitFor("port " + TradingServer.PORT, Duration.ofMinutes(2), this::started);
    }

    private boolean started() {
        try {
            server.start();
            return true;
        } catch (IllegalStateException busy) {
            return false;
        }
    }

    @Override
    protected void after() {
        MDSMessageController.destroy();
        OMSMessageController.destroy();
        server.stop();
        // The next test starts as a new process would: without the singletons that hold this one's user, settings,
        // stored preferences and database.
        forget(PreferenceHelper.class, "preferences");
        forget(PreferenceHelper.class, "sPreferences");
        forget(User.class, "instance");
        forget(SettingsData.class, "instance");
        forget(DataHelper.class, "INSTANCE");
        forget(SingletonKeepRunningFlair.class, "instance");
        forget(PrivilegeManager.class, "instance");
        forget(MDSMessageControllerWIthJsonData.class, "instance");
    }

    private static void forget(Class<?> type, String field) {
        try {
            Field singleton = type.getDeclaredField(field);
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The subjects the user's MDS sessions are subscribed to, as the stand-in holds them. */
    public Set<String> subscribedSubjects(String user) {
        synchronized (server) {
            Set<String> subjects = new HashSet<>();
            for (Mds.Session session : server.mds.sessionsOf(user)) subjects.addAll(session.subjects);
            return subjects;
        }
    }

    // ---------------------------------------------------------------- screens

    /** Idles the main looper, where the replies of the connector threads land, until the condition holds (10 s). */
    public static void waitFor(String what, BooleanSupplier done) {
        waitFor(what, Duration.ofSeconds(10), done);
    }

    static void waitFor(String what, Duration limit, BooleanSupplier done) {
        Instant end = Instant.now().plus(limit);
        while (!done.getAsBoolean()) {
            if (Instant.now().isAfter(end)) throw new AssertionError("timed out waiting for " + what);
            LockSupport.parkNanos(20_000_000L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the screen to start another one, checks which, and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName(), () -> nextScreen(from) != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The next screen started, passed the system's permission requests (a dialog over the screen, not a screen). */
    private static Intent nextScreen(Activity from) {
        ShadowActivity screens = shadowOf(from);
        Intent intent;
        while ((intent = screens.peekNextStartedActivity()) != null && PERMISSIONS.equals(intent.getAction())) {
            screens.getNextStartedActivity();
        }
        return intent;
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // ---------------------------------------------------------------- the way through

    /** The first start, from the launcher, goes to the login screen. */
    public LoginForm start() {
        return next(launch(), LoginForm.class);
    }

    /** The app's MAIN/LAUNCHER activity of the manifest, started as the home screen starts it. */
    public static FlipmeMain launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(home, 0);
        assertEquals("launcher activities", 1, launchers.size());
        ActivityInfo activity = launchers.get(0).activityInfo;
        assertEquals(FlipmeMain.class.getName(), activity.name);
        assertTrue("launcher not exported", activity.exported);
        Intent launcher = Intent.makeMainActivity(new ComponentName(activity.packageName, activity.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return Robolectric.buildActivity(FlipmeMain.class, launcher).setup().get();
    }

    /** A watch the user made earlier on this phone (its local tables: a WATCH row and its WATCHSYMBOL rows). */
    public static void savedWatch(String name, Instrument... instruments) {
        Hashtable<String, String> watch = new Hashtable<>();
        watch.put("WATCHNAME", name);
        watch.put("WATCHTYPE", "E");
        watch.put("USERCODE", USER);
        watch.put("POSITION", "0");
        long watchId = DataHelper.getInstance(RuntimeEnvironment.getApplication()).insert(watch, "WATCH");
        Instruments symbols = new Instruments(RuntimeEnvironment.getApplication());
        symbols.setWatchID((int) watchId);
        for (Instrument instrument : instruments) symbols.add(instrument);
        symbols.save();
    }

    /** A returning user: logged in, past the tutorial, on the workspace. */
    public Workspace loggedIn() {
        LoginForm login = start();
        logIn(login, USER, PASSWORD);
        TutorialActivity tutorial = next(login, TutorialActivity.class);
        tap(tutorial, R.id.skip);
        return next(tutorial, Workspace.class);
    }

    /**
     * The activity of the workspace's current tab. Robolectric's TabHost keeps the tabs' intents without starting
     * them, so this starts it as the workspace's LocalActivityManager would: a child activity of the workspace.
     */
    public static Activity currentTab(Workspace workspace) {
        TabHost tabs = workspace.findViewById(android.R.id.tabhost);
        Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        try {
            ActivityController<? extends Activity> tab = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            shadowOf(tab.get()).setParent(workspace);
            return tab.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens an entry of the workspace's side drawer, as a tap on its row. */
    public static void fromDrawer(Workspace workspace, String title) {
        ListView drawer = workspace.findViewById(R.id.navig_list);
        for (int position = 0; position < drawer.getAdapter().getCount(); position++) {
            View row = drawer.getAdapter().getView(position, null, drawer);
            if (((TextView) row.findViewById(R.id.mnu_item_navig)).getText().toString().equals(title)) {
                drawer.performItemClick(row, position, drawer.getAdapter().getItemId(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    /** Taps a button of the dialog last shown (DialogInterface.BUTTON_POSITIVE, ...). */
    public static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the dialog last shown. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** User id and password, then "login". */
    public void logIn(LoginForm login, String user, String password) {
        type(login, R.id.login_form_username, user);
        type(login, R.id.Login_form_password, password);
        tap(login, R.id.Loginform_Login_BTN);
    }
}
