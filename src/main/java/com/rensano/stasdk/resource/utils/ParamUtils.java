package com.rensano.stasdk.resource.utils;

import android.content.Context;
import android.os.Build;

import com.rensano.stasdk.lib.http.HttpConstants;
import com.rensano.stasdk.provider.SdkProvider;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The parameters every request carries, and the secret to sign them with.
 */
public class ParamUtils {

    /**
     * A new map each call, so callers may add their own entries to it.
     */
    public static ConcurrentHashMap<String, String> getGeneralParams() {
        // This needs the provider to be created first; before that the context is null.
        Context context = SdkProvider.sContext;
        // ConcurrentHashMap does not keep insertion order, so parameters joined from this map come
        // out in its own order.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        // Every value goes through put, so a null from any device lookup becomes "" instead of
        // throwing.
        put(params, HttpConstants.PARAMS_KEY_CHANNEL, DeviceUtil.getChannelFromSystemChannel(context));
        put(params, HttpConstants.PARAMS_KEY_IMEI, DeviceUtil.getImei2(context));
        put(params, HttpConstants.PARAMS_KEY_PACKAGENAME, context.getPackageName());
        put(params, HttpConstants.PARAMS_KEY_BRAND, Build.BRAND);
        put(params, HttpConstants.PARAMS_KEY_MODEL, Build.MODEL);
        put(params, HttpConstants.PARAMS_KEY_SYSTEMVERSION, Build.VERSION.RELEASE);
        // Numbers are turned into text with + "".
        put(params, HttpConstants.PARAMS_KEY_DENSITY, DeviceUtil.getDensity(context) + "");
        put(params, HttpConstants.PARAMS_KEY_MAC, DeviceUtil.getMacAddress(context));
        put(params, HttpConstants.PARAMS_KEY_SDKVERSION, DeviceUtil.getSDKVersion(context));
        put(params, HttpConstants.PARAMS_KEY_LANGUAGE, Locale.getDefault().getLanguage());
        put(params, HttpConstants.PARAMS_KEY_COUNTRY, DeviceUtil.getCountry());
        put(params, HttpConstants.PARAMS_KEY_VERSIONCODE, DeviceUtil.getVersionCode(context) + "");
        put(params, HttpConstants.PARAMS_KEY_CPS, DeviceUtil.getCps(context));
        put(params, HttpConstants.PARAMS_KEY_UNIQUEID, DeviceUtil.getUniqueID(context));
        put(params, HttpConstants.PARAMS_KEY_CPU, DeviceUtil.getCpuType());
        put(params, HttpConstants.PARAMS_KEY_WIDTH, DisplayUtil.getScreenWidth(context) + "");
        put(params, HttpConstants.PARAMS_KEY_HEIGHT, DisplayUtil.getScreenHeight(context) + "");
        return params;
    }

    /**
     * The given secret, else the one kept from the last init answer, else "".
     */
    public static String getSecret(String secret) {
        // A secret passed in wins over the stored one; isNull decides what counts as missing.
        if (!StringManagerUtils.isNull(secret)) {
            return secret;
        }
        // Gives "" when no init answer has stored a secret yet.
        return SharePrefUtil.getString(HttpConstants.SECRET, "");
    }

    // ConcurrentHashMap refuses null, so a missing value is sent as "".
    private static void put(ConcurrentHashMap<String, String> params, String key, String value) {
        params.put(key, value == null ? "" : value);
    }
}
