package com.rensano.stasdk.lib.http;

import android.content.Context;

import com.rensano.stasdk.lib.http.async.HttpCallBack;
import com.rensano.stasdk.resource.utils.LoggerUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Desc 网络请求工具类
 */
public class HttpUtilsSDK
{
    public static void httpsRequest(final Context context, final String urlString, final HttpCallBack callBack)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Create a trust manager that does not validate certificate chains
                TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return null;
                    }
                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                    }
                    public void checkServerTrusted(X509Certificate[] certs, String authType) {
                    }
                }
                };

                // Install the all-trusting trust manager
                try {
                    //申明ssl资源
                    // HostnameVerifier接口，当我们连接服务器进行https访问时，如果证书无效那么可以通过自定义的HostnameVerifier决定是否中止通信
                     HttpsURLConnection.setDefaultHostnameVerifier(new NullHostNameVerifier());

                    SSLContext sslfactory = SSLContext.getInstance("TLS");

                    sslfactory.init(null, trustAllCerts, new SecureRandom());

                    HttpsURLConnection.setDefaultSSLSocketFactory(sslfactory.getSocketFactory());

                    URL url = new URL(urlString);

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.connect();

                    LoggerUtils.logInfo("HttpUtilSDK", "httpsRequest", "ResponseCode=" + urlConnection.getResponseCode() + ";ResponseMessage=" + urlConnection.getResponseMessage());

                }
                catch (Exception e) {
                    e.printStackTrace();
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
            return true;
        }
    }


}
