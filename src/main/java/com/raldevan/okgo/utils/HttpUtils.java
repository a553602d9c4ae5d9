package com.raldevan.okgo.utils;

import java.util.Map;

public class HttpUtils {

    /**
     * Joins the entries as "k1=v1&k2=v2" in the map's order; values are written as given.
     */
    public static String paramsToString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every entry but the first, so an empty map gives "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
