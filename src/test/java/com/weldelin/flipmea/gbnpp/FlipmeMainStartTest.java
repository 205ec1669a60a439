package com.weldelin.flipmea.gbnpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.mirarel.hello_geojit.UI.ActivitySplashScreen;
import com.weldelin.flipmea.ui.LoginForm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlipmeMainStartTest {

    @Test
    public void firstStartGoesToTheLoginScreen() {
        FlipmeMain main = Robolectric.buildActivity(FlipmeMain.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginForm.class.getName(), next.getComponent().getClassName());
        LoginForm login = Robolectric.buildActivity(LoginForm.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.enroll).performClick();
        Intent enroll = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivitySplashScreen.class.getName(), enroll.getComponent().getClassName());
        assertEquals("selfie", enroll.getStringExtra("origin"));
    }
}
