// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no reachable registry
// serves. It keeps the two calls the app makes and writes each message to the Android log instead of a crash report.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    /** Writes the message to the Android log at info level under the tag "FirebaseCrashlytics". */
    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
