/*
 * Writes log lines to Android's Log under one fixed tag, and only while the service's debug value
 * equals the SDK's debug constant. The info and error helpers both go through one dispatcher,
 * which joins class, function and content with "->".
 */
package com.rensano.stasdk.resource.utils;

import android.util.Log;

import com.rensano.stasdk.constants.StaSdkConstants;
import com.rensano.stasdk.service.StaService;

public class LoggerUtils {

    public static void logInfo(String clsName, String fnCode, String logContent) {
        logMessage(Log.INFO, clsName, fnCode, logContent);
    }

    public static void logError(String clsName, String fnCode, String logContent) {
        logMessage(Log.ERROR, clsName, fnCode, logContent);
    }

    public static void logMessage(int logType, String clsName, String fnCode, String logContent) {
        // The check runs on every call, so changing StaService.debug at runtime takes effect on
        // the next log call.
        if (!StaSdkConstants.isDebug.equals(StaService.debug)) {
            return;
        }

        String message = clsName + "->" + fnCode + "->" + logContent;

        switch (logType) {
            case Log.DEBUG:
                Log.d("STASDK_TAG", message);
                break;

            case Log.INFO:
                Log.i("STASDK_TAG", message);
                break;

            case Log.ERROR:
                Log.e("STASDK_TAG", message);
                break;

            // Verbose, warn and unknown levels are dropped silently, so only debug, info and error
            // reach Logcat.
            case Log.VERBOSE:
            case Log.WARN:
            default:
                break;
        }
    }
}
