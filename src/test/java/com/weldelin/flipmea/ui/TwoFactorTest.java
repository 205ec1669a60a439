/*
 * Logs in a user who needs a second factor and finishes it on TwoFactorAuthentication, once with a
 * PAN and once with a code sent by SMS. The code is read from the user's pendingCode in the
 * server's state.
 */
package com.weldelin.flipmea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TwoFactorTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * The right password asks for the second factor (status 1522), whose choices all fit on a phone's screen, each
     * on one line; the PAN completes the login.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void panCompletesTheLogin() {
        LoginForm login = client.start();
        client.logIn(login, "TWOFA01", "Secure456");
        TwoFactorAuthentication second = TradingUser.next(login, TwoFactorAuthentication.class);
        assertEquals("1|1|1|1", second.getIntent().getStringExtra("TFA_SETTINGS"));
        // The Config qualifiers give a 360 dp wide xxhdpi screen at three pixels per dp, so each
        // choice's right edge must stay within 1080 pixels. Native graphics gives these layouts
        // real sizes.
        for (int id : new int[]{R.id.rbpan, R.id.rbseccode, R.id.rbdob, R.id.rbemail}) {
            RadioButton choice = second.findViewById(id);
            int[] at = new int[2];
            choice.getLocationOnScreen(at);
            assertTrue(at[0] + choice.getWidth() <= second.getWindow().getDecorView().getWidth());
            // The button's text leads the message, so a failure names the choice that wrapped.
            assertEquals(choice.getText() + " lines", 1, choice.getLineCount());
        }
        TradingUser.type(second, R.id.etsecurity, "pqrsx6789k");
        TradingUser.tap(second, R.id.btnsend);
        TradingUser.next(login, TutorialActivity.class);
        assertTrue(User.getInstance().loggedIn);
        // The session id the app keeps must be the first session key the server holds.
        assertEquals(client.server.state.sessions.keySet().iterator().next(), User.getInstance().sessionId);
    }

    /** The code by SMS (rpt -111, RptType 34): the stand-in sends a new code, which completes the login. */
    @Test
    public void smsCodeCompletesTheLogin() {
        LoginForm login = client.start();
        client.logIn(login, "TWOFA01", "Secure456");
        TwoFactorAuthentication second = TradingUser.next(login, TwoFactorAuthentication.class);
        TradingUser.tap(second, R.id.rbseccode);
        // Choosing the security code opens a dialog, and its SMS option makes the server put a new
        // code in pendingCode.
        ShadowDialog.getLatestDialog().findViewById(R.id.rbsecsms).performClick();
        TradingUser.waitFor("the code's SMS", () -> !smsCode().isEmpty());
        TradingUser.type(second, R.id.etsecurity, smsCode());
        TradingUser.tap(second, R.id.btnsend);
        TradingUser.next(login, TutorialActivity.class);
        assertTrue(User.getInstance().loggedIn);
    }

    /** The code the SMS to the user's mobile brings. */
    private String smsCode() {
        // Read under the server's lock; an empty code means none has been sent yet.
        synchronized (client.server) {
            return client.server.state.user("TWOFA01").pendingCode;
        }
    }
}
