package com.rensano.stasdk.resource.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensano.stasdk.constants.SharePrefConstant;
import com.rensano.stasdk.provider.SdkProvider;

/**
 * The SDK's own preferences, reached through the provider's context.
 */
public class SharePrefUtil {

    private static SharedPreferences sp() {
        // The preferences are looked up on every call, which needs the provider created first.
        // Android caches the instance per name.
        return SdkProvider.sContext.getSharedPreferences(SharePrefConstant.NAME_DEFAULT, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background. Reads see the value at once.
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
