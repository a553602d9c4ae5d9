/*
 * Returns fixed strings for the app's display name, package name and version, used when reporting
 * app details.
 */
package com.rensano.qq;

public class GDTReportUtils {

    /**
     * 为了准确上报平台的APP信息，注意信息的准确性
     */
    public static String getAPPRealName() {
        return "示例市场";
    }

    public static String getAPPName() {
        return "com.muzhiwan.market";
    }

    public static String getAPPVersion() {
        return "8.1.3";
    }

}
