package com.weldelin.flipmea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.util.FloatingViewService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * The password is right; the password's days left are told, the session fields kept, and the first login goes
     * on to the tutorial.
     */
    @Test
    public void passwordLoginOpensTheTutorialFirst() {
        LoginForm login = client.start();
        client.logIn(login, "demo01", TradingUser.PASSWORD);
        TradingUser.next(login, TutorialActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" in 25 day(s)."));
        assertEquals("DEMO01", User.getInstance().userName);
        assertEquals(client.server.state.sessions.keySet().iterator().next(), User.getInstance().sessionId);
        assertTrue(User.getInstance().loggedIn);
    }

    /** A wrong password is refused with the attempts left; the user stays on the login screen. */
    @Test
    public void wrongPasswordTellsTheAttemptsLeft() {
        LoginForm login = client.start();
        client.logIn(login, TradingUser.USER, "Wrong999");
        TradingUser.waitFor("the error", () -> TradingUser.dialogText().contains("attempts remaining : 4"));
        assertTrue(TradingUser.dialogText().contains("Invalid user id or password"));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(User.getInstance().loggedIn);
    }

    /** A client who must give an OTP (status 1544) gets one by SMS; typed in, it completes the login. */
    @Test
    public void otpCompletesTheLogin() {
        LoginForm login = client.start();
        client.logIn(login, "OTP01", "Onetime77");
        TradingUser.waitFor("the OTP's SMS", () -> otp().length() == 4);
        int[] boxes = {R.id.otp_1, R.id.otp_2, R.id.otp_3, R.id.otp_4};
        for (int i = 0; i < boxes.length; i++) TradingUser.type(login, boxes[i], otp().substring(i, i + 1));
        TradingUser.tap(login, R.id.Loginform_Login_BTN);
        TradingUser.next(login, TutorialActivity.class);
        assertEquals("OTP01", User.getInstance().userName);
        assertTrue(User.getInstance().loggedIn);
    }

    /** The OTP the SMS to the user's mobile brings. */
    private String otp() {
        synchronized (client.server) {
            return client.server.state.user("OTP01").pendingCode;
        }
    }

    /** A password past its expiry (header days below 0) must be changed before anything else. */
    @Test
    public void expiredPasswordMustBeChanged() {
        LoginForm login = client.start();
        client.logIn(login, "LAPSED01", "Expired99");
        TradingUser.waitFor("the expiry question", () -> TradingUser.dialogText().equals(LocaleMsgs.str[LocaleMsgs.PASSWORD_EXP_CHANGE]));
        TradingUser.answerDialog(DialogInterface.BUTTON_POSITIVE);
        ChangePassword change = TradingUser.next(login, ChangePassword.class);
        assertFalse(change.getIntent().getBooleanExtra("showonetouch", true));
        TradingUser.type(change, R.id.txtoldpwd, "Expired99");
        TradingUser.type(change, R.id.txtnewpwd, "Renewed77");
        TradingUser.type(change, R.id.txtconfirmpwd, "Renewed77");
        TradingUser.tap(change, R.id.btn_changepwd);
        TradingUser.waitFor("the answer", () -> TradingUser.dialogText().equals(change.getString(R.string.pass_changed)));
        synchronized (client.server) {
            assertEquals("Renewed77", client.server.state.user("LAPSED01").password);
        }
    }

    /** On the client's birthday (the login reply's 252 says "Y") the workspace floats its birthday greeting. */
    @Test
    public void birthdayGreetsTheClient() {
        ShadowSettings.setCanDrawOverlays(true);
        LoginForm login = client.start();
        client.logIn(login, "NOTICE01", "Notice123");
        TutorialActivity tutorial = TradingUser.next(login, TutorialActivity.class);
        TradingUser.tap(tutorial, R.id.skip);
        Workspace workspace = TradingUser.next(tutorial, Workspace.class);
        assertEquals(FloatingViewService.class.getName(),
                shadowOf(workspace).getNextStartedService().getComponent().getClassName());
    }
}
