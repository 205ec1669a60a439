/*
 * Exercises the dialogs that guard locked tabs: the login dialog shown when the workspace has no
 * session, the pattern dialog that sets or checks a per-user unlock pattern, and the
 * failed-attempt counts on both. Tests start either logged out through the launcher activity, or
 * logged in through the rule and then drop the fake server's sessions. Stored patterns live in
 * PreferenceHelper under KEY_PATTERN as a JSON object mapping each user id to the sequence of
 * cells drawn.
 */
package com.weldelin.flipmea.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weldelin.flipmea.AccountScreens;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.FlipmeMain;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.patternview.PatternView;
import com.weldelin.flipmea.ui.login.LoginDialog;
import com.weldelin.flipmea.ui.report.UserDetails;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockDialogTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * A locked tab of a logged-out workspace asks for the password in the login dialog (tx 17 /onetouch); after
     * it the user sets a pattern, kept for that user, and the tab shows its data.
     */
    @Test
    public void lockedTabLogsInAgainAndSetsThePattern() {
        Workspace workspace = startLoggedOut();
        // Opening the profile tab without a session brings up LoginDialog instead of loading data.
        // The tab object is kept so its rows can be checked once the login and pattern steps are
        // done.
        UserDetails profile = (UserDetails) AccountScreens.openTab(workspace, "userprofile");
        LoginDialog login = AccountScreens.showing(LoginDialog.class);
        ((TextView) login.findViewById(R.id.edtUser)).setText(TradingUser.USER);
        ((TextView) login.findViewById(R.id.edtPassword)).setText(TradingUser.PASSWORD);
        login.findViewById(R.id.btnsend).performClick();
        TradingUser.waitFor("the login", () -> User.getInstance().loggedIn);
        // The fake server holds a single session after this login, and the app's session id must
        // equal that session's key.
        assertEquals(client.server.state.sessions.keySet().iterator().next(), User.getInstance().sessionId);

        TradingUser.waitFor("the pattern dialog", () -> AccountScreens.showing(LockDialog.class) != null);
        LockDialog lock = AccountScreens.showing(LockDialog.class);
        // The pattern is drawn and confirmed twice, the second time matching the first, and the
        // dialog is closed only after the second confirm.
        AccountScreens.drawPattern(lock.findViewById(R.id.patternView), 1, 2, 3, 6, 9);
        lock.findViewById(R.id.actionButton2).performClick();
        AccountScreens.drawPattern(lock.findViewById(R.id.patternView), 1, 2, 3, 6, 9);
        lock.findViewById(R.id.actionButton2).performClick();
        assertFalse(lock.isShowing());
        // Cells 1, 2, 3, 6 and 9 are stored as the string "12369" under the user's id.
        assertEquals("{\"DEMO01\":\"12369\"}", PreferenceHelper.getInstance(workspace)
                .getSharedPreferenceString(PreferenceHelper.KEY_PATTERN, ""));

        TableLayout table = profile.findViewById(R.id.ud_table);
        // The profile table fills only after the login and pattern steps; the wait is for its
        // twelve child rows.
        TradingUser.waitFor("the profile rows", () -> table.getChildCount() == 12);
    }

    /**
     * When the OMS session is lost, the user's stored pattern guards the locked tabs; five wrong patterns lock it
     * for a minute, then the right one opens the tab.
     */
    @Test
    public void fiveWrongPatternsLockItForAMinute() {
        // A pattern is stored before login, so the lost-session path asks for it instead of
        // setting a new one.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication())
                .setSharedPreferenceString(PreferenceHelper.KEY_PATTERN, "{\"DEMO01\":\"12369\"}");
        Workspace workspace = client.loggedIn();
        // Clearing the server's sessions under its lock makes the next request fail. The first tab
        // opened reports this in a dialog and sets loggedIn to false.
        synchronized (client.server) {
            client.server.state.sessions.clear();
        }
        AccountScreens.openTab(workspace, "userprofile");
        TradingUser.waitFor("the lost session", () -> !User.getInstance().loggedIn && !TradingUser.dialogText().isEmpty());
        // With the session gone, opening a second locked tab shows the pattern dialog.
        AccountScreens.openTab(workspace, "callus");
        LockDialog lock = AccountScreens.showing(LockDialog.class);
        PatternView pattern = lock.findViewById(R.id.patternView);
        TextView state = lock.findViewById(R.id.txtSubHeaderText);
        assertEquals("Tries Left : 5", state.getText().toString());
        // Five wrong patterns use up all five tries: the view is disabled, and the header shows a
        // countdown in place of the tries.
        for (int i = 0; i < 5; i++) AccountScreens.drawPattern(pattern, 7, 8, 9);
        assertFalse(pattern.isEnabled());
        assertTrue(state.getText().toString().startsWith("Pattern will be enabled in : "));

        // Advancing the main looper's clock by 61 seconds, just past the minute, runs the
        // countdown to its end, and the view is enabled again with five fresh tries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(pattern.isEnabled());
        assertEquals("Tries Left : 5", state.getText().toString());
        // The right pattern now closes the dialog and marks the user's pattern as confirmed.
        AccountScreens.drawPattern(pattern, 1, 2, 3, 6, 9);
        assertFalse(lock.isShowing());
        assertTrue(User.getInstance().patternConfirmed);
    }

    /** A wrong password in the login dialog is refused with the attempts left; the tab stays locked. */
    @Test
    public void wrongPasswordInTheDialogTellsTheAttemptsLeft() {
        AccountScreens.openTab(startLoggedOut(), "userprofile");
        LoginDialog login = AccountScreens.showing(LoginDialog.class);
        ((TextView) login.findViewById(R.id.edtUser)).setText(TradingUser.USER);
        ((TextView) login.findViewById(R.id.edtPassword)).setText("Wrong999");
        login.findViewById(R.id.btnsend).performClick();
        // After one wrong password the dialog reports four attempts remaining, and the server
        // records exactly one failure for the user.
        TradingUser.waitFor("the refusal", () -> TradingUser.dialogText().contains("Login attempts remaining : 4"));
        assertFalse(User.getInstance().loggedIn);
        assertEquals(1, client.server.state.user(TradingUser.USER).failedAttempts);
    }

    /**
     * Marks the user as returning through AccountScreens, starts the launcher activity, and
     * returns the Workspace it starts next, without logging in.
     */
    private static Workspace startLoggedOut() {
        AccountScreens.returningUser();
        FlipmeMain main = Robolectric.buildActivity(FlipmeMain.class).setup().get();
        return TradingUser.next(main, Workspace.class);
    }
}
