/*
 * Builds OkHttp clients with 20-second read, write and connect timeouts and a body-level logging
 * interceptor that writes each message through KLog.json, tagged "okHttp-" plus the request URL
 * path. The singleton builds its default client once with no extra interceptors. OkGo reads that
 * client, and calls create when it needs custom interceptors.
 */
package com.raldevan.okgo.widget;

import com.socks.library.KLog;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpFactory {

    private static class Holder {
        private static final OkHttpFactory INSTANCE = new OkHttpFactory();
    }

    private OkHttpFactory() {
        // Set once on the first getInstance call; later create calls return new clients without
        // replacing this one.
        client = create(null);
    }

    public static OkHttpFactory getInstance() {
        return Holder.INSTANCE;
    }

    private static final long READ_TIMEOUT_SECONDS = 20;
    private static final long WRITE_TIMEOUT_SECONDS = 20;
    private static final long CONNECT_TIMEOUT_SECONDS = 20;

    public OkHttpClient client;

    public OkHttpClient create(Interceptor... interceptors) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(Interceptor.Chain chain, String message) {
                        KLog.json("okHttp-" + chain.request().url().uri().getPath(), message);
                    }
                });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor);

        // The logging interceptor is added before caller interceptors, so it runs first. A null
        // array adds none.
        if (interceptors != null) {
            for (Interceptor in : interceptors) {
                builder.addInterceptor(in);
            }
        }

        return builder.build();
    }

}
