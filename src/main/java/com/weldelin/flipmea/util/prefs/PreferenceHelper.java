/*
 * Wraps one SecurePreferences store behind typed get and set calls, keyed by the KEY_ string
 * constants below. getInstance lazily builds a single shared helper, and the constructor builds
 * the store only while the static field is still null, so all callers share one store made from
 * the Context given on the first call. Each setter opens an editor, writes one value and calls
 * apply, while each getter passes its default straight through to the store.
 */
package com.weldelin.flipmea.util.prefs;

import android.content.Context;

public class PreferenceHelper {

    /**
     * These are plain key strings; the text held in each constant, not the field name, is what the
     * store uses, so callers should pass the constant rather than retyping the key.
     */
    public static String KEY_USERNAME = "KEY_USERNAME";
    public static String KEY_PASSWORDREM = "KEY_PASSWORDREM";
    public static String KEY_YOUTUBE_DATA = "KEY_YOTUBE_DATA";
    public static String KEY_YOUTUBE_DATE = "KEY_YOUTUBE_DATE";
    public static String KEY_TFASETTINGS = "KEY_TFASETTINGS";
    public static String KEY_SECONDARY_ID = "KEY_SECONDARY_ID";
    public static String KEY_ROLEID = "KEY_ROLEID";

    public static String KEY_FUNDAMENTAL_DATA = "KEY_FUNDAMENTAL_DATA";
    public static String KEY_FUNDAMENTAL_DATE = "KEY_FUNDAMENTAL_DATE";
    public static String KEY_MF_DATA = "KEY_MF_DATA";
    public static String KEY_MF_DATE = "KEY_MF_DATE";
    public static String KEY_PORTFOLIO_FILTERS = "KEY_PORTFOLIO_FILTERS";
    public static String KEY_PORTFOLIO_FILTER = "KEY_PORTFOLIO_FILTER";
    public static String KEY_TRADEBOOK_FILTER = "KEY_TRADEBOOK_FILTER";
    public static String KEY_CHART_THEME = "KEY_CHART_THEME";
    public static String KEY_CHART_STUDIES = "KEY_CHART_STUDIES";
    public static String KEY_EQ_EXCHANGE_DEF = "KEY_EQ_EXCHANGE_DEF";
    public static String KEY_FORCE_SUBSCRIBE = "KEY_FORCE_SUBSCRIBE";
    public static String KEY_BGTIME = "KEY_BGTIME";
    public static String KEY_BGDATE = "KEY_BGDATE";
    public static String KEY_LOGIN_ANIMATION = "KEY_LOGIN_ANIMATION";
    public static String KEY_WATCHLIST_SORTED_FIELD = "KEY_WATCHLIST_SORTED_FIELD";
    public static String KEY_WATCHLIST_SORTED_ORDER = "KEY_WATCHLIST_SORTED_ORDER";
    public static String KEY_PATTERN = "KEY_PATTERN";
    public static String KEY_TFABIO = "KEY_TFABIO";
    public static String KEY_PABIO = "KEY_PABIO";

    /**
     * Shared helper, null until the first getInstance call and reused by every later one.
     */
    private static PreferenceHelper preferences = null;
    // Shared Preferences
    private static SecurePreferences sPreferences;

    private PreferenceHelper(Context context) {
        if (sPreferences == null) {
            sPreferences = new SecurePreferences(context);
        }
    }

    /**
     * Only the first call uses its context; later calls return the existing helper and ignore the
     * argument.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (preferences == null) {
            preferences = new PreferenceHelper(context);
        }
        return preferences;
    }

    /**
     * Every setter follows the same edit, put, apply sequence, writing just one key per call.
     */
    public void setSharedPreferenceString(String key, String value) {
        SecurePreferences.Editor editor = sPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setSharedPreferenceLong(String key, long value) {
        SecurePreferences.Editor editor = sPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void setSharedPreferenceInt(String key, int value) {
        SecurePreferences.Editor editor = sPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setSharedPreferenceBoolean(String key, boolean value) {
        SecurePreferences.Editor editor = sPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Getters read the shared store directly; defVal is handed to it as the fallback for a missing
     * key.
     */
    public String getSharedPreferenceString(String key, String defVal) {
        return sPreferences.getString(key, defVal);
    }

    public int getSharedPreferenceInt(String key, int defVal) {
        return sPreferences.getInt(key, defVal);
    }

    public boolean getSharedPreferenceBoolean(String key, boolean defVal) {
        return sPreferences.getBoolean(key, defVal);
    }

    public long getSharedPreferenceLong(String key, long defVal) {
        return sPreferences.getLong(key, defVal);
    }

    /**
     * After removal, later getters for this key return whatever default their caller supplies.
     */
    public void removeSharedPreferenceKey(String key) {
        SecurePreferences.Editor editor = sPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
