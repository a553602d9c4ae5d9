/*
 * Process-wide singleton that hands out one OkHttpClient and a POST request object per URL. Its
 * client starts as the factory's default and is replaced by addInterceptor with a freshly built
 * one.
 */
package com.raldevan.okgo;

import com.raldevan.okgo.widget.OkHttpFactory;
import com.raldevan.okgo.widget.PostRequest;
import com.raldevan.okgo.widget.Request;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkGo {

    private static class Holder {
        private static OkGo holder = new OkGo();
    }

    public static OkGo getInstance() {
        return Holder.holder;
    }

    private ConcurrentHashMap<String, Request> mRequestMap = new ConcurrentHashMap<>();

    private OkHttpClient client;

    private OkGo() {
        client = OkHttpFactory.getInstance().client;
    }

    /**
     * Each call builds a new client with only logging plus these interceptors, so interceptors
     * from earlier calls are dropped.
     */
    public OkGo addInterceptor(Interceptor... interceptors) {
        client = OkHttpFactory.getInstance().create(interceptors);
        return this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The same URL always returns the same PostRequest, and the cast holds because only this
     * method fills the map.
     */
    public PostRequest post(String url) {
        Request request = mRequestMap.get(url);
        if (request == null) {
            request = new PostRequest(url);
            mRequestMap.put(url, request);
        }
        return (PostRequest) request;
    }

}
