/*
 * Base activity for the app's screens. Before the superclass onCreate it drops the title bar and
 * applies the theme from the shared SettingsData. It then locks the screen to portrait when the
 * settings' orientation flag is false, or follows the sensor when it is true. The same choice is
 * made again on every configuration change, and the status bar colour is reapplied on every
 * resume.
 */
package com.weldelin.flipmea;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.util.Utils;

public class  FlipMeActivity extends AppCompatActivity {
    SettingsData instance;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is attached, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = SettingsData.getInstance(this);
        // The theme is set before super.onCreate so that views built from here on pick it up.
        instance.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        // False means fixed portrait and true means the sensor decides, so the orientation toggle
        // only takes effect when read here or in onConfigurationChanged.
        if (instance.orientation ==false) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on each resume, so a colour changed while this screen was in the background still
        // shows up.
        Utils.applyStatusBarColor(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Reads the singleton again instead of the cached field, so the rule tracks whatever
        // SettingsData.getInstance returns right now.
        if (SettingsData.getInstance(this).orientation ==false) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Does not call the superclass, so nothing, including view state, is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
}
