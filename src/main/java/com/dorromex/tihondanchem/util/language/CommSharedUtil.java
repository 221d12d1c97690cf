/*
 * Wraps one private preferences file, app_info, behind a lazily created shared instance with typed
 * get, put and remove calls keyed by string. Every write uses apply, which updates the in-memory
 * values at once and saves to disk in the background without reporting any failure.
 */
package com.dorromex.tihondanchem.util.language;

import android.content.Context;
import android.content.SharedPreferences;

public class CommSharedUtil {
    private final static String SHARED_PATH = "app_info";
    private SharedPreferences sharedPreferences;
    private static CommSharedUtil helper;

    private CommSharedUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context opens the file; later contexts are ignored and the same
     * instance is returned.
     */
    public static CommSharedUtil getInstance(Context context) {
        if (helper == null) {
            helper = new CommSharedUtil(context);
        }
        return helper;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0, the same value as LanguageType.LANGUAGE_FOLLOW_SYSTEM.
        return sharedPreferences.getInt(key, 0);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        // Returns null when the key was never stored or has been removed.
        return sharedPreferences.getString(key, null);
    }

    public void putBoolean(String key, boolean b) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, b);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
