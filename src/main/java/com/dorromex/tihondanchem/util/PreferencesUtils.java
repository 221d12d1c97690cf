/*
 * Thin wrappers over SharedPreferences. Every read and write goes to the one private file
 * PREFERENCE_NAME, opened through the application context, so values are shared whatever screen
 * stores them. Writes use commit and return whether the write reached storage.
 */
package com.dorromex.tihondanchem.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorromex.tihondanchem.util.utilcode.Utils;

/**
 * All preferences live in one named file, whatever context the caller passes.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "tihondanchem";

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to the Application that Utils.init stored; before that call
        // this fallback is null and the next line throws.
        Context c = context != null ? context : Utils.getApp();
        // Using the application context means no activity is kept alive through the preferences.
        return c.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread and returns false when the write
        // fails.
        return prefs(context).edit().putString(key, value).commit();
    }

    /**
     * null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // A key stored with a different type makes SharedPreferences throw ClassCastException.
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }
}
