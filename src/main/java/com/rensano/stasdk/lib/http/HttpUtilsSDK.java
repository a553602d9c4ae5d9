/*
 * Runs a fire-and-forget reachability check on its own thread and reports only whether the HTTP
 * status was 2xx. It also defines a hostname verifier that accepts every host, but httpsRequest
 * does not install it, so its connections keep the platform's default hostname check.
 */
package com.rensano.stasdk.lib.http;

import android.content.Context;
import android.os.Bundle;

import com.rensano.stasdk.lib.http.async.HttpCallBack;
import com.rensano.stasdk.resource.utils.LoggerUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * Desc 网络请求工具类
 */
public class HttpUtilsSDK
{
    /**
     * Callbacks run on the new background thread, not the caller's. If onSuccess throws, the catch
     * block also calls onFailure.
     */
    public static void httpsRequest(final Context context, final String urlString, final HttpCallBack callBack)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //申明ssl资源，使用系统默认的证书校验，只作用于本次连接
                    SSLContext sslContext = SSLContext.getInstance("TLS");

                    // Null key and trust managers make the context fall back to the platform's
                    // default certificate checks.
                    sslContext.init(null, null, new SecureRandom());

                    URL url = new URL(urlString);

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Plain http URLs skip this step, so the TLS context only applies to https
                    // addresses.
                    if (urlConnection instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
                    }

                    urlConnection.connect();

                    LoggerUtils.logInfo("HttpUtilSDK", "httpsRequest", "ResponseCode=" + urlConnection.getResponseCode() + ";ResponseMessage=" + urlConnection.getResponseMessage());
                    // Integer division accepts any 2xx status: 204 / 100 = 2 succeeds, while 304 /
                    // 100 = 3 fails. The body is never read, and success carries an empty Bundle.
                    if (urlConnection.getResponseCode() / 100 == 2) {
                        callBack.onSuccess(urlString, new Bundle());
                    } else {
                        callBack.onFailure(urlString, urlConnection.getResponseCode() + "", urlConnection.getResponseMessage());
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Code "0" marks an exception, such as a bad URL or an I/O failure, and
                    // differs from any real HTTP status.
                    callBack.onFailure(urlString, "0", e.toString());
                }
            }
        }).start();
    }

    /****
     * @desc  创建一个不验证主机名的實現类
     */
   public static class NullHostNameVerifier implements HostnameVerifier
    {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            LoggerUtils.logInfo("NullHostNameVerifier", "verify", "Approving certificate for =%s" + hostname);
            // Every hostname passes, whatever the certificate presents.
            return true;
        }
    }


}
