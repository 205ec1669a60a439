/*
 * Walks one user through login with the PAN as second factor, skips the tutorial, and turns on
 * biometric login from row 9 of the settings list. It then logs out and lets the Robolectric
 * biometric shadows accept the fingerprint. The test finishes by checking that the User singleton
 * holds the login and the server's session id.
 */
package com.weldelin.flipmea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.weldelin.flipmea.AccountScreens;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class BiometricLoginTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /**
     * A user who logged in with the PAN as second factor turns on biometric login in settings; after a logout the
     * login screen asks for the fingerprint, and the stored password and PAN log in (tx 29 /onetouch).
     */
    @Test
    public void fingerprintLogsInWithTheStoredAnswers() {
        // The shadowed BiometricManager is made to report that it can authenticate, before the app
        // starts, so the biometric settings row and prompt are offered.
        ShadowBiometricManager fingerprint = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        fingerprint.setCanAuthenticate(true);
        LoginForm login = client.start();
        client.logIn(login, "TWOFA01", "Secure456");
        TwoFactorAuthentication second = TradingUser.next(login, TwoFactorAuthentication.class);
        TradingUser.type(second, R.id.etsecurity, "pqrsx6789k");
        TradingUser.tap(second, R.id.btnsend);
        TutorialActivity tutorial = TradingUser.next(login, TutorialActivity.class);
        TradingUser.tap(tutorial, R.id.skip);
        Workspace workspace = TradingUser.next(tutorial, Workspace.class);

        SettingsView settings = (SettingsView) AccountScreens.openTab(workspace, "settings");
        ListView rows = settings.findViewById(R.id.settings_list);
        // Row 9's view is built straight from the adapter and clicked with position and id 9, so
        // the click does not depend on the list having been laid out.
        View biometric = rows.getAdapter().getView(9, null, rows);
        rows.performItemClick(biometric, 9, 9);
        assertTrue(settings.getSharedPreferences("MyPref", 0).getBoolean("ENABLE_BIOMETRIC", false));

        // Logout waits until the server records subscriptions for the user, so the session is
        // fully set up before it is ended.
        TradingUser.waitFor("the MDS session", () -> !client.subscribedSubjects("TWOFA01").isEmpty());
        TradingUser.fromDrawer(workspace, "Logout");
        TradingUser.answerDialog(DialogInterface.BUTTON_POSITIVE);
        LoginForm again = TradingUser.next(workspace, LoginForm.class);
        TradingUser.waitFor("the fingerprint prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // Fires the success callback of the shown prompt; idling the main looper then runs the
        // login work it posts.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        TradingUser.next(again, Workspace.class);
        assertTrue(User.getInstance().loggedIn);
        assertEquals("TWOFA01", User.getInstance().userName);
        // The session id is compared with the first key in the server's sessions map.
        assertEquals(client.server.state.sessions.keySet().iterator().next(), User.getInstance().sessionId);
    }
}
