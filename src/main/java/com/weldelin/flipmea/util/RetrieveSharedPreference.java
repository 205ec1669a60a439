package com.weldelin.flipmea.util;

import android.content.Context;

/**
 * Reads back the view choices SaveSharedPreference stored.
 */
public class RetrieveSharedPreference {

    private static RetrieveSharedPreference instance;

    private RetrieveSharedPreference() {
    }

    public static synchronized RetrieveSharedPreference getInstance() {
        if (instance == null) {
            instance = new RetrieveSharedPreference();
        }
        return instance;
    }

    /** The value stored under key, or defaultValue when none is. */
    public String retriveSharedPreferenceInfo(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(SaveSharedPreference.FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
