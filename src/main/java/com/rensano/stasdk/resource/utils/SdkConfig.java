package com.rensano.stasdk.resource.utils;

import com.rensano.stasdk.constants.SharePrefConstant;

/**
 * The third-party ad ids from the server's sdk_config, kept in the preferences.
 */
public class SdkConfig {

    public static String getApp_id() {
        // Gives "" when the server never sent an id, so callers treat empty as absent.
        return SharePrefUtil.getString(SharePrefConstant.APP_ID, "");
    }

    public static void setApp_id(String app_id) {
        // apply updates the in-memory preferences at once, so a get right after this sees the new
        // id.
        SharePrefUtil.putString(SharePrefConstant.APP_ID, app_id);
    }

    public static String getSplashId() {
        return SharePrefUtil.getString(SharePrefConstant.SPLASHID, "");
    }

    public static void setSplashId(String splashId) {
        SharePrefUtil.putString(SharePrefConstant.SPLASHID, splashId);
    }

    /**
     * The inner and banner ids are written here but have no getters in this class.
     */
    public static void setInnerId(String innerId) {
        SharePrefUtil.putString(SharePrefConstant.INNERID, innerId);
    }

    public static void setBannerId(String bannerId) {
        SharePrefUtil.putString(SharePrefConstant.BANNERID, bannerId);
    }
}
