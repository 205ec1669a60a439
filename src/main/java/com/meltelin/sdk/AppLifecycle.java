package com.meltelin.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the SDK's listeners when the app comes to the foreground (its first activity starts) and
 * goes to the background (its last started activity stops). It counts the app's activities once
 * attach has been called from the application's onCreate.
 */
class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final CopyOnWriteArrayList<RokoLifecycle.Callback> listeners = new CopyOnWriteArrayList<>();
    private static AppLifecycle instance;

    private int startedActivities;

    static synchronized void attach(Application application) {
        if (instance == null) {
            instance = new AppLifecycle();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    static void addListener(RokoLifecycle.Callback callback) {
        listeners.addIfAbsent(callback);
    }

    static void removeListener(RokoLifecycle.Callback callback) {
        listeners.remove(callback);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            for (RokoLifecycle.Callback listener : listeners) {
                listener.appForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            for (RokoLifecycle.Callback listener : listeners) {
                listener.appBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
