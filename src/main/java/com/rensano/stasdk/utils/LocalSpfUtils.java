package com.rensano.stasdk.utils;

import android.content.Context;

/**
 * Reads and writes single values in the named preferences.
 */
public class LocalSpfUtils {

    public static int getIntShared(Context context, String spName, String key, int defValue) {
        // getInt throws ClassCastException when the key holds a value of another type.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putIntShared(Context context, String spName, String key, int value) {
        // apply writes to disk in the background; the next read in this process already sees the
        // value.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static String getStringShared(Context context, String spName, String key, String defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putStringShared(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
