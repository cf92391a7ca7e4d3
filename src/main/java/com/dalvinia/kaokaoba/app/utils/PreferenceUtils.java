/*
 * Reads and writes booleans in the one preferences file "config"; LoginActivity's first_open check
 * reads it here.
 */
package com.dalvinia.kaokaoba.app.utils;

import android.content.Context;

/**
 * 配置存储
 */
public class PreferenceUtils {
    private static final String NAME = "config";

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a getBoolean called right after already sees
        // the new value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
