package com.weldelin.flipmea.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves the report screens' view choices (shown columns, filters, chart shown or hidden) in the
 * "FlipmeViewSettings" preference file; RetrieveSharedPreference reads them back.
 */
public class SaveSharedPreference {

    static final String FILE = "FlipmeViewSettings";

    private static SaveSharedPreference instance;

    private SaveSharedPreference() {
    }

    public static synchronized SaveSharedPreference getInstance() {
        if (instance == null) {
            instance = new SaveSharedPreference();
        }
        return instance;
    }

    /**
     * Stores value under key. writeNow writes the file before returning (a value the screen reads
     * back at once while starting); otherwise the file is written in the background.
     */
    public void insertSharedPreferenceInfo(Context context, String key, String value, boolean writeNow) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        if (writeNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
