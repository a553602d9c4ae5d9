/*
 * Holds string constants for two interstitial position ids, a banner id, a splash id and the app
 * id.
 */
package com.rensano.qq;

public class QQConstants {
    public static final String Interstitial2PosID = "YOUR_INTERSTITIAL2_POS_ID";

    public static final String InterstitialPosID = "YOUR_INTERSTITIAL_POS_ID";
    public static final String BannerPosID = "YOUR_BANNER_POS_ID";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
    public static final String APPID = "YOUR_APP_ID";
}
