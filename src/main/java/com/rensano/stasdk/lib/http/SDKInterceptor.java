/*
 * Signs outgoing OkHttp requests and recovers from an expired-secret reply before returning the
 * response. For form POSTs, it copies the fields, adds a signature under "key", URL-encodes them
 * and appends them as a query string. isTokenExpired reads and URL-decodes the body once into a
 * per-thread string. A code of 900 triggers a blocking secret fetch and a re-signed retry.
 * intercept then rebuilds the body from that decoded string, because the original stream has
 * already been consumed.
 */
package com.rensano.stasdk.lib.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.rensano.stasdk.lib.http.async.HttpEncodeUtils;
import com.rensano.stasdk.resource.utils.SharePrefUtil;
import com.rensano.stasdk.service.StaService;
import com.raldevan.okgo.utils.HttpUtils;
import com.socks.library.KLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SDKInterceptor implements Interceptor {

    /**最大secret请求次数*/
    private int maxSecretCount = 20;
    /**保存请求secert的次数（每请求一次secret，即+1,不用时做限制提示用）*/
    private int secretCount = 0;


    /**每个请求在自己的线程上读取并解码的响应内容*/
    private final ThreadLocal<String> resultStr = new ThreadLocal<>();


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder requestBuilder = getRequestBuilder(originRequest);
        Request request = requestBuilder.build();
        Response proceed = chain.proceed(request);
        // The response returned here is the last one whose body isTokenExpired read, so resultStr
        // matches it.
        proceed = checkResponse(chain, originRequest, proceed);
        if (proceed == null) {
            return chain.proceed(originRequest);
        }

        ResponseBody body = proceed.body();

        // 响应体已在isTokenExpired中读取并解码，用解码后的内容重建响应体
        ResponseBody newBody = ResponseBody.create(body.contentType(), resultStr.get());
        // Callers see the decoded text, so a raw body "a%20b" reaches them as "a b".
        return proceed.newBuilder().body(newBody).code(proceed.code()).build();
    }

    public Response checkResponse(Chain chain, Request request, Response response) throws IOException {
        if (isTokenExpired(response)) {//根据和服务端的约定判断token过期
            KLog.e("OkHttpManager", "静默自动刷新Token,然后重新请求数据");
            String newToken = getNewToken(); //同步请求方式，获取最新的Token
            if (newToken != null && newToken.length() > 0) {//判断获取新的token是否成功
                // The request is rebuilt from the original so that the new StaService.secret goes
                // into the signature. Recursion stops once a reply is not code 900, or once
                // getNewToken returns null or empty.
                Request newRequest = getRequestBuilder(request).build();
                return checkResponse(chain, request, chain.proceed(newRequest));
            }
        }

        return response;
    }

    /**
     * 拦截器统一封装公共请求参数
     */
    @NonNull
    private Request.Builder getRequestBuilder(Request request) throws UnsupportedEncodingException {

        Request.Builder requestBuilder = request.newBuilder();

        switch (request.method()) {

            case "GET":
                // GET requests are only logged; their URL is neither signed nor extended.
                KLog.w("url------------>", request.url());

                break;
            case "POST":
                if (request.body() instanceof FormBody) {
                    FormBody formBody = (FormBody) request.body();
                    ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

                    for (int i = 0; i < formBody.size(); i++) {
                        // ConcurrentHashMap rejects null values, so a null field is stored as an
                        // empty string, and a repeated name keeps only its last value.
                        if (formBody.value(i) != null) {
                            params.put(formBody.name(i), formBody.value(i));
                        }
                        else
                        {
                            params.put(formBody.name(i), "");
                        }
                    }

                    //获取sign
                    params.put("key", "");
                    // The signature covers every form field plus the empty "key" entry, which is
                    // overwritten with the result.
                    String sign = HttpEncodeUtils.initGeneralKey(request.url().toString(),params, StaService.secret);
                    params.put("key", sign);


                    ConcurrentHashMap<String, String> encodedParams = new ConcurrentHashMap<>();
                    for (String key:params.keySet())
                    {
                        // URLEncoder uses form encoding, so a space becomes "+". Map iteration
                        // order is unspecified, so the query order need not follow the form order.
                        encodedParams.put(key,URLEncoder.encode(params.get(key),"UTF-8"));
                    }

                    String paramsValue = "?" + HttpUtils.paramsToString(encodedParams);
                    //重写调用方法
                    requestBuilder.url(request.url() + paramsValue);

                }
                break;

            default:
                break;
        }

        return requestBuilder;
    }

    /**
     * 同步请求方式，获取最新的Token
     */
    private String getNewToken() {
        // The count lives on the interceptor instance and nothing here resets it. From the 21st
        // call on (21 > 20), null is returned without contacting the server.
        secretCount++;
        KLog.w("int", secretCount);
        String secret = null;
        if (secretCount > maxSecretCount)
        {
        // 超过最大请求次数，不再请求
        }
        else
        {//否则继续在网络请求
        Request request = new Request.Builder()
                         .url(HttpConstants.URL_BASE + HttpConstants.URL_INIT)
                        .build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            // The entire body text becomes the secret, stored in StaService.secret for signing and
            // in shared preferences under HttpConstants.SECRET.
            secret = response.body().string();
            KLog.e("String----------", secret);
            StaService.secret = secret;
            SharePrefUtil.putString(HttpConstants.SECRET, secret);

        } catch (IOException e) {
            // A null result makes checkResponse stop retrying and return the expired response.
            secret = null;
        }
    }
        return secret;
}


    /**
     * 根据Response，判断Token是否失效
     */
    private boolean isTokenExpired(Response response) throws IOException {

        try {
            resultStr.set(new String(response.body().bytes(), "UTF-8"));
            //有时候返回的数据“%”，那么decode就会出错，于是decode之前要另外判断是否对了，不对则把“%”替换为“%25"
            resultStr.set(resultStr.get().replaceAll("%(?![0-9a-fA-F]{2})", "%25"));
            // For example, "50%" becomes "50%25" and decodes back to "50%", while a valid escape
            // such as "%41" decodes to "A".
            resultStr.set(URLDecoder.decode(resultStr.get(), "UTF-8"));
            com.raldevan.okgo.widget.Response codeResponse = JSON.parseObject(resultStr.get(), com.raldevan.okgo.widget.Response.class);
            if (codeResponse == null) return false; //code 解析错误时的处理
            if (codeResponse.getCode() == 900) {//和服务端约定token过期的code
                Log.e("OkHttpManager", "----requestCode,Token登录过期了");
                return true;
            }
        } catch (IOException e) {
            //读取响应失败时请求失败，不能用旧的内容重建响应
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            //忽略解析失败，因次处无效json格式返回码
        }
        return false;
    }


}
