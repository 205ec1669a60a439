/*
 * Starts the splash activity through its whole create, start and resume cycle under Robolectric.
 * It then checks that the running Application is the DCOB singleton and that the splash layout,
 * with its logo as an ImageView, is inflated.
 */
package com.mirarel.hello_geojit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.mirarel.hello_geojit.UI.ActivitySplashScreen;
import com.mirarel.hello_geojit.Util.DCOB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module's entry screen starts in an app whose Application is DCOB and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashScreenTest {

    @Test
    public void splashStartsAndShowsItsLayout() {
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();

        // assertSame checks identity, so the app object and DCOB.getInstance() must be one and the
        // same instance, not merely equal.
        assertSame(RuntimeEnvironment.getApplication(), DCOB.getInstance());
        assertNotNull(splash.findViewById(R.id.activity_splash_screen));
        assertTrue(splash.findViewById(R.id.imvCompanyLogoSplashScreen) instanceof ImageView);
    }
}
