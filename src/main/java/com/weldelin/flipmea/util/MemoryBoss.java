/*
 * Reacts to the system's memory callbacks, but acts only when onTrimMemory reports
 * TRIM_MEMORY_UI_HIDDEN, which the platform sends once the app's UI is no longer visible; the
 * other callbacks only log.
 */
package com.weldelin.flipmea.util;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;

import conf.Config;

public class MemoryBoss implements ComponentCallbacks2 {

    private Context context;

    public MemoryBoss(Context context) {
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Log.e("onConfigurationChanged", "We're in the Background");
    }

    @Override
    public void onLowMemory() {
        Log.e("onLowMemory", "We're in the Background");
    }

    @Override
    public void onTrimMemory(final int level) {
        Log.e("onActivityResumed", "" + level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Log.e("onTrimMemory", "We're in the Background");
            // Unless Config.killed is set, stores the background time and a ddMMMyyyy date in
            // preferences, and clears patternConfirmed on the User.
            if (!Config.killed) {
                // remember when the app went to the background
                PreferenceHelper.getInstance(context)
                        .setSharedPreferenceLong(PreferenceHelper.KEY_BGTIME,
                                GetCurrentTime.getInstance().getCurrentTime());
                PreferenceHelper.getInstance(context)
                        .setSharedPreferenceString(PreferenceHelper.KEY_BGDATE,
                                DateUtil.getTodaysDate("ddMMMyyyy"));
                User.getInstance().patternConfirmed = false;
            }
            // Stops pings, marks the app as not in the foreground, and drops both dialog
            // singletons, so the next getInstance on each builds a new one.
            HttpConnector.isPingAllowed = false;
            HttpConnector.isAppForeground = false;
            LockDialog.destroy();
            PasswordVerifyDialog.destroy();
        }
    }
}
