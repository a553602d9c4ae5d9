// Stand-in for the logging library: not the real library; writes every call to android.util.Log.
package com.socks.library;

import android.text.TextUtils;
import android.util.Log;

public class KLog {
    private static final String TAG = "KLog";
    private static boolean show = true;

    public static void init(boolean isShowLog) {
        show = isShowLog;
    }

    public static void w(Object msg) {
        log(Log.WARN, TAG, msg);
    }

    public static void w(String tag, Object... objects) {
        log(Log.WARN, tag, objects);
    }

    public static void e(Object msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, Object... objects) {
        log(Log.ERROR, tag, objects);
    }

    public static void i(String tag, Object... objects) {
        log(Log.INFO, tag, objects);
    }

    /**
     * Logged as given; the real library pretty-prints the JSON.
     */
    public static void json(String json) {
        log(Log.DEBUG, TAG, json);
    }

    public static void json(String tag, String json) {
        log(Log.DEBUG, tag, json);
    }

    private static void log(int priority, String tag, Object... objects) {
        if (show) {
            Log.println(priority, tag, TextUtils.join(" ", objects));
        }
    }
}
