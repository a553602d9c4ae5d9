/*
 * Shared string and number constants for the SDK, grouped by use. The values repeat across groups,
 * so a string comparison cannot tell which group a value came from.
 */
package com.rensano.stasdk.constants;

public class StaSdkConstants {
	public static final String TAG = "STASDK_TAG";
	public static final String STA_SDK_SPF_NAME = "sta_sdk";
	/**
	 * sdk版本号的默认值
	 */

	public static final int STA_SPF_KEY_SDKVERSION_DEFVALUE = 208;



	// 广告类型
	public static final String AD_TYPE_DBGJ = "dbgj";
	public static final String AD_TYPE_TOUTIAO = "toutiao";
	public static final String AD_TYPE_BAIDU = "baidu";
	public static final String AD_TYPE_QQ = "qq";

	// 广告投放位置
	public static final String AD_POSITION_SPLASH = "1";
	/**
	 * Position codes are plain numeric strings, so "2" here equals AD_OPT_CLICK and "1" for splash
	 * equals AD_OPT_SHOW.
	 */
	public static final String AD_POSITION_INNER_FULL_SCREEN = "2";
	public static final String AD_POSITION_INNER_HALF_SCREEN = "3";
	public static final String AD_POSITION_BANNER_TOP = "4";
	public static final String AD_POSITION_BANNER_DOWN = "5";

	// 广告操作
	public static final String AD_OPT_SHOW = "1";
	/**
	 * AdManager.putThirdAdShow switches on this value, so any ad type passed as "2" takes the show
	 * path.
	 */
	public static final String AD_OPT_CLICK = "2";
	public static final String AD_OPT_DOWNLOADED = "3";
	public static final String AD_OPT_INSTALLED = "4";
	/**
	 * Holds the literal name "adType", not an ad type value such as "dbgj".
	 */
	public static final String adType = "adType";
	public static final String videoReward = "videoReward";

	public static final String TYPE_APK = "apk";
	public final static String SHARE_DOWN_PACKAGE = "SHARE_DOWN_PACKAGE";

	public final static String realMainActivity = "realMainActivity";
	/**
	 * Holds "1", the same string as AD_OPT_SHOW and AD_POSITION_SPLASH.
	 */
	public static final String isDebug = "1";
	public static final String debug = "debug";
	public static final String tag = "tag";
}
