/*
 * Static wrappers over the app's default shared preferences; each getter returns a fixed default
 * for a missing key: null for strings, false for booleans and 0 for longs.
 */
package com.vellarex.drivertracking.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in the default shared preferences, where HomeFragment and
 * DeliverHistoryFragment also read "language_code" directly.
 */
public class SharedPrefsUtils {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringPreference(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void setStringPreference(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static long getLongPreference(Context context, String key) {
        return preferences(context).getLong(key, 0);
    }

    public static void setLongPreference(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Removes every key in the default file, not only those written through this class.
     */
    public static void clearSharedPreference(Context context) {
        preferences(context).edit().clear().apply();
    }
}
