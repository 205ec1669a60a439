/*
 * Drives the launcher's first start through the TradingUser rule and taps the login form's enroll
 * view. It then checks the intent that was recorded: it must target the account-opening splash
 * activity and carry "selfie" as its origin extra.
 */
package com.weldelin.flipmea.gbnpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.mirarel.hello_geojit.UI.ActivitySplashScreen;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.ui.LoginForm;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlipmeMainStartTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** The launcher's first start goes to the login screen, whose enroll entry opens the account-opening module. */
    @Test
    public void firstStartGoesToTheLoginScreen() {
        LoginForm login = client.start();
        login.findViewById(R.id.enroll).performClick();
        // Robolectric only records started intents, so the splash screen never runs; the test
        // inspects the intent that login asked to start.
        Intent enroll = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivitySplashScreen.class.getName(), enroll.getComponent().getClassName());
        assertEquals("selfie", enroll.getStringExtra("origin"));
    }
}
