/*
 * Covers what the drawer offers a logged-in user: changing the password, accepted or refused, and
 * logging out. The password tests type into ChangePassword, wait for the answer dialog, then read
 * the user's password from the server's state under its lock. The logout test follows the
 * confirmed logout through the ended OMS and MDS sessions, the Workspace restart intent and a
 * guest market-data session.
 */
package com.weldelin.flipmea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** From the drawer, the old password and a new one; the server takes the new one. */
    @Test
    public void changePasswordFromTheDrawer() {
        Workspace workspace = client.loggedIn();
        TradingUser.fromDrawer(workspace, "Change Password");
        ChangePassword change = TradingUser.next(workspace, ChangePassword.class);
        TradingUser.type(change, R.id.txtoldpwd, TradingUser.PASSWORD);
        TradingUser.type(change, R.id.txtnewpwd, "Fresh2024");
        TradingUser.type(change, R.id.txtconfirmpwd, "Fresh2024");
        TradingUser.tap(change, R.id.btn_changepwd);
        TradingUser.waitFor("the answer", () -> TradingUser.dialogText().equals(change.getString(R.string.pass_changed)));
        // Holding the server's lock while reading its state keeps the read from interleaving with
        // other code that synchronizes on the server.
        synchronized (client.server) {
            assertEquals("Fresh2024", client.server.state.user(TradingUser.USER).password);
        }
    }

    /** A wrong old password is refused and the password stays. */
    @Test
    public void changePasswordWithAWrongOldPassword() {
        Workspace workspace = client.loggedIn();
        TradingUser.fromDrawer(workspace, "Change Password");
        ChangePassword change = TradingUser.next(workspace, ChangePassword.class);
        TradingUser.type(change, R.id.txtoldpwd, "Guess1234");
        TradingUser.type(change, R.id.txtnewpwd, "Fresh2024");
        TradingUser.type(change, R.id.txtconfirmpwd, "Fresh2024");
        TradingUser.tap(change, R.id.btn_changepwd);
        TradingUser.waitFor("the answer",
                () -> TradingUser.dialogText().equals(change.getString(R.string.incorrect_password)));
        synchronized (client.server) {
            // The stored password is still the rule's PASSWORD, so a refused change leaves the
            // server's copy as it was.
            assertEquals(TradingUser.PASSWORD, client.server.state.user(TradingUser.USER).password);
        }
    }

    /**
     * Logout from the drawer, confirmed: the OMS and MDS sessions end, and the workspace restarts once, logged out
     * with market data only (a guest's MDS session); the user's MDS session does not come back.
     */
    @Test
    public void logoutEndsTheSessions() {
        Workspace workspace = client.loggedIn();
        // Waiting for a user subscription first gives the later empty check on the user's MDS
        // sessions meaning; otherwise that check could pass before any session existed.
        TradingUser.waitFor("the MDS session", () -> !client.subscribedSubjects(TradingUser.USER).isEmpty());
        TradingUser.fromDrawer(workspace, "Logout");
        TradingUser.answerDialog(DialogInterface.BUTTON_POSITIVE);
        TradingUser.waitFor("the sessions to end", () -> {
            synchronized (client.server) {
                return client.server.state.sessions.isEmpty()
                        && client.server.mds.sessionsOf(TradingUser.USER).isEmpty();
            }
        });
        // The logout restarts Workspace, and the intent carries the extra fromlogout with the
        // value fromlogout.
        Intent restart = shadowOf(workspace).getNextStartedActivity();
        assertEquals(Workspace.class.getName(), restart.getComponent().getClassName());
        assertEquals("fromlogout", restart.getStringExtra("fromlogout"));
        assertFalse(User.getInstance().loggedIn);
        // Robolectric only records started intents, so the restarted Workspace is built and set up
        // by hand from that intent.
        Robolectric.buildActivity(Workspace.class, restart).setup();
        TradingUser.waitFor("a guest market-data session", () -> {
            synchronized (client.server) {
                return !client.server.mds.sessionsOf("").isEmpty();
            }
        });
        // No second restart: only the system's permission requests (no component) may follow.
        for (Intent next; (next = shadowOf(workspace).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
        synchronized (client.server) {
            // After the restart the user's own MDS session must still be absent, with only the
            // guest session opened.
            assertTrue(client.server.mds.sessionsOf(TradingUser.USER).isEmpty());
        }
    }
}
