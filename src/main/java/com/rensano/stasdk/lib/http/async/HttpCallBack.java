package com.rensano.stasdk.lib.http.async;

import android.os.Bundle;

/**
 * Listener of one request, told by the request's method or path.
 */
public interface HttpCallBack {
    /**
     * Every callback receives the same method string, so one listener can serve several requests.
     */
    void onStart(String method);

    void onFinish(String method);

    void onSuccess(String method, Bundle data);

    void onFailure(String method, String code, String message);

    void onCancel(String method);
}
