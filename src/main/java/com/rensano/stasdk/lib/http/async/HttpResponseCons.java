/*
 * Holds the response codes the HTTP layer compares against, kept as strings. Only RESPONSE_SUCCESS
 * is final. Every other field is a mutable static, so assigning one changes it for every reader.
 */
package com.rensano.stasdk.lib.http.async;

/**
 * 显示Http请求异常的常量
 */
public class HttpResponseCons {

    public static String ERROR_TOKEN_TIME_OUT = "100036";
    public static String ERROR_KEY_ERROR1 = "900";
    public static String ERROR_KEY_ERROR2 = "-998";
    public static String ERROR_OLDPASSWORD = "106";
    public static String USER_NOTEXISTS = "104";
    public static String BIND_ANSWER_ERROR = "-1002";
    public static String TOKEN_TIME_OUT = "2011";
    public static String TOKEN_TIME_EXT = "2010";
    public static String UN_BIND = "-1000";
    public static final String RESPONSE_SUCCESS = "200";
    //http请求timeout
    public static String HTTPTIMEOUT = "-900007";
    //网络异常
    public static String NONENETWORK = "-900009";
    //正常的http请求异常
    public static String NORMAL = "-900008";

    public static String SESSION_TIME_OUT = "113";


}
