package com.galroto.convention.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved session and flags, all in one SharedPreferences file. get gives "" for a key
 * never stored, so callers can compare it and put it into a request without a null check.
 */
public class MahindraSharedPreference {

    private static final String PREFS_NAME = "convention";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void set(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
