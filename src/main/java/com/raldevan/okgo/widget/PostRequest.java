package com.raldevan.okgo.widget;

import android.os.Handler;

import com.raldevan.okgo.OkGo;
import com.raldevan.okgo.exception.ApiException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;

/**
 * A form POST to one URL. OkGo keeps one per URL, so each call sets its own params before
 * execute.
 */
public class PostRequest implements Request {

    private final String url;

    /**
     * null until addParams is called. execute iterates it, so it must be set first.
     */
    private ConcurrentHashMap<String, String> params;

    public PostRequest(String url) {
        this.url = url;
    }

    /**
     * Replaces the params of the previous call.
     */
    public PostRequest addParams(ConcurrentHashMap<String, String> params) {
        // The map is kept, not copied, so changes the caller makes before execute are sent.
        this.params = params;
        return this;
    }

    /**
     * Sends asynchronously; the callback runs on the Looper of the calling thread.
     */
    @Override
    public <T> void execute(final OkGoCallBack<T> callback) {
        // The body is built now, so a later addParams does not change a request already sent.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(body.build()).build();
        // new Handler() binds to the calling thread's Looper. On a thread without one, this
        // throws.
        final Handler handler = new Handler();
        OkGo.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures go through the same handler, so both outcomes reach the caller
                // on its own thread.
                deliver(handler, callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                String result = null;
                Exception error = null;
                try {
                    // A non-2xx answer becomes an ApiException with the HTTP code and message, and
                    // its body is not read.
                    if (response.isSuccessful()) {
                        result = response.body().string();
                    } else {
                        error = new ApiException(response.code(), response.message());
                    }
                } catch (IOException e) {
                    // okhttp drops exceptions thrown from onResponse, so the caller is told here.
                    error = e;
                } finally {
                    // Closing frees the connection whether or not the body was read.
                    response.close();
                }
                deliver(handler, callback, result, error);
            }
        });
    }

    private static <T> void deliver(Handler handler, final OkGoCallBack<T> callback, final String result,
            final Exception error) {
        handler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (error == null) {
                    // The body text is handed over unconverted, so only a callback typed for
                    // String fits this cast.
                    callback.onSuccess((T) result);
                } else {
                    callback.onFail(error);
                }
            }
        });
    }
}
