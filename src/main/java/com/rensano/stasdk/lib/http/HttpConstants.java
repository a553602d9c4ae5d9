/*
 * Holds the endpoint addresses and request parameter names used by the SDK's HTTP layer. Relative
 * paths such as URL_INIT are joined onto URL_BASE by plain string concatenation, as SDKInterceptor
 * does when it fetches a new secret.
 */
package com.rensano.stasdk.lib.http;

/**
 * Desc 网络请求参数常量配置
 */
public class HttpConstants

{
    /**
     * Ends with a slash, so appending a relative path with no leading slash, like URL_INIT, gives
     * a well-formed address.
     */
    public final static String URL_BASE = "http://stat.sdkhost.example/";
    /**
     * This is an absolute address, unlike the relative paths below, and is used as is; prefixing
     * it with URL_BASE would give a malformed address.
     */
    public final static String URL_GAME_UPDATE = "http://apiv6.gamestore.example/client_v8/game_update_vst/get_newgame_version/";

    /**
     * SDKInterceptor sends a plain GET here to fetch a new secret and takes the whole response
     * body as that secret.
     */
    public static final String URL_INIT = "ad/init.html"; //init方法
    //属性常量区

    public static final String SECRET = "secret";
    public static final String UID = "uid";

    /**
     * These are relative paths under URL_BASE, and none starts with a slash, matching the trailing
     * slash of URL_BASE.
     */
    public final static String URL_CONFIG = "ad/ad_config.php";
    public final static String URL_GET_AD = "ad/ad.php";
    public final static String URL_GET_VIDEOCONF = "ad/server_video_conf.php";

    public final static String URL_TONGJI = "sta_tongji.php";
    public final static String URL_PUT_AD = "ad/click.php";

    public static final String STASDK_GAME_TAG = "stasdk_game_tag";


    public static final String PARAMS_KEY_CHANNEL = "channel";//渠道
    public static final String PARAMS_KEY_IMEI = "imei";//手机串号
    public static final String PARAMS_KEY_PACKAGENAME = "packagename";//包名
    public static final String PARAMS_KEY_BRAND = "brand";//品牌
    public static final String PARAMS_KEY_MODEL = "model";//字符串. 手机型号
    public static final String PARAMS_KEY_SYSTEMVERSION = "systemversion";//字符串,手机系统版本
    public static final String PARAMS_KEY_DENSITY = "density";//字符串,屏幕密度
    public static final String PARAMS_KEY_MAC = "mac";//字符串.MAC地址
    /**
     * This matches the name SDKInterceptor writes the computed signature into; it first inserts
     * the field empty so the field is present when the signature is computed.
     */
    public static final String PARAMS_KEY_KEY = "key";//sign
    public static final String PARAMS_KEY_APPKEY = "appkey";//密钥验证
    public static final String PARAMS_KEY_SDKVERSION = "sdkversion";//字符串,sdk版本
    public static final String PARAMS_KEY_CODE = "code";
    public static final String PARAMS_KEY_MSG = "msg";
    public static final String PARAMS_KEY_CONTENT = "content";
    public static final String PARAMS_KEY_LANGUAGE = "language";
    public static final String PARAMS_KEY_COUNTRY = "country";
    public static final String PARAMS_KEY_NUMBER = "number";
    public static final String PARAMS_KEY_VERSIONCODE = "versioncode";
    public static final String PARAMS_KEY_CPS = "cps";

    public static final String PARAMS_KEY_UNIQUEID = "uniqueid";
    public static final String PARAMS_KEY_HEIGHT = "height";   //高
    public static final String PARAMS_KEY_WIDTH = "width";   //宽


    public static final String PARAMS_KEY_TYPE = "type";
    public static final String PARAMS_KEY_ACT = "act";
    public static final String PARAMS_AD_SHOW = "ad_show";
    public static final String PARAMS_KEY_VIDEOAPPID = "videoappid";

    public static final String PARAMS_KEY_FINGERPRINT = "fingerprint";
    public static final String PARAMS_KEY_CPU = "cpu";
    public static final String SCREEN_ORI = "screen_ori";

    public static final String ANDROID_ID = "android_id";

    public static final String PARAMS_VALUE_AUTOLOGIN = "login_auto";


}
