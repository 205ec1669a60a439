package com.weldelin.flipmea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** J2: the password is right; the session fields are kept and the first login goes on to the tutorial. */
    @Test
    public void passwordLoginOpensTheTutorialFirst() {
        LoginForm login = client.start();
        client.logIn(login, "demo01", TradingUser.PASSWORD);
        TradingUser.next(login, TutorialActivity.class);
        assertEquals("DEMO01", User.getInstance().userName);
        assertEquals(client.server.state.sessions.keySet().iterator().next(), User.getInstance().sessionId);
        assertTrue(User.getInstance().loggedIn);
    }

    /** J2: a wrong password is refused with the attempts left; the user stays on the login screen. */
    @Test
    public void wrongPasswordTellsTheAttemptsLeft() {
        LoginForm login = client.start();
        client.logIn(login, TradingUser.USER, "Wrong999");
        TradingUser.waitFor("the error", () -> TradingUser.dialogText().contains("attempts remaining : 4"));
        assertTrue(TradingUser.dialogText().contains("Invalid user id or password"));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(User.getInstance().loggedIn);
    }
}
