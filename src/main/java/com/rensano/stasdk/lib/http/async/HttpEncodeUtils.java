/*
 * Builds a request signature and encrypts request parameters for the async HTTP layer.
 * initGeneralKey turns the parameters into a query string with convertParams, appends the resolved
 * secret, and hashes that with an MD5 of the URL's host and path. encryptParams separately
 * AES-encrypts map values in place with the shared AES_KEY.
 */
package com.rensano.stasdk.lib.http.async;

import com.rensano.stasdk.resource.utils.CryptAES;
import com.rensano.stasdk.resource.utils.ParamUtils;
import com.rensano.stasdk.resource.utils.SecurityUtils;
import com.rensano.stasdk.resource.utils.StringManagerUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 异步网络层，加解密封装类
 */

public class HttpEncodeUtils {

    /**
     * Read by encryptParams on every call; being public and non-final, reassigning it changes the
     * key for all later encryptions.
     */
    public static String AES_KEY = "YOUR_AES_KEY_16B";

    /* @return 生成传递给网页端的key值 */
    public static String initGeneralKey(String uri, Map<String, String> params, String secret) {
        try {
            secret = ParamUtils.getSecret(secret);
            String parStr = convertParams(params) + secret;
            URI urlParse = new URI(uri);

            // Only host and path feed the hash, so a different scheme, port or query in uri gives
            // the same signature.
            String md5Uri = SecurityUtils.getMd5(urlParse.getHost() + urlParse.getPath(), "UTF-8");
            return SecurityUtils.getMd5(md5Uri + parStr, "UTF-8");
        } catch (Throwable e) {
            // Any failure, including a malformed uri, ends in an empty string instead of an
            // exception.
            e.printStackTrace();
        }

        return "";
    }

    /* @return 将参数转换成string字符串 */
    public static String convertParams(Map<String, String> params) throws Exception {
        String parStr = "";
        StringBuilder sb = new StringBuilder();
        if (params != null && params.size() > 0) {

            // Pairs are joined in the map's iteration order, so the signature depends on it; for
            // example {a=1, b=x y} gives a=1&b=x+y.
            Iterator<Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> data = it.next();
                String key = data.getKey();
                if (key.equals("key")) {//去掉key参数
                    continue;
                }
                String value = String.valueOf(data.getValue());
                if (value == null) {
                    // 当value为空时，默认处理成null
                    value = "null";
                }
                value = URLEncoder.encode(value, "UTF-8");
                sb.append(key).append("=").append(value).append("&");
            }

            // Removes the trailing ampersand that the loop leaves after the last pair.
            sb.deleteCharAt(sb.length() - 1);
            parStr = sb.toString();
            return parStr;
        }
        return parStr;
    }

    public static void encryptParams(Map<String, String> params) {
        for (String key:params.keySet()) {
            String value = params.get(key);
            // Values that StringManagerUtils.isNull accepts stay as they are.
            if (StringManagerUtils.isNull(value)) {
                continue;
            }
            value = CryptAES.AES_Encrypt(AES_KEY, value);
            params.put(key, value);
        }
    }

}
