package com.rensano.tt.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Keeps the one toutiao ad manager of the process. init creates it on the first call only, so
 * get returns null until init has run.
 */
public class TTAdManagerHolder {
    private static TTAdManager sManager;

    public static void init(Context context) {
        // Later calls leave the first manager in place.
        if (sManager == null) {
            sManager = new TTAdManager();
        }
    }

    public static TTAdManager get() {
        return sManager;
    }
}
