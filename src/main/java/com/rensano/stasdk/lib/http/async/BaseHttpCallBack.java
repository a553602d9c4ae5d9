/*
 * Gives every HttpCallBack method an empty body, so a subclass overrides only the start, finish,
 * success, failure or cancel events it needs and inherits silent no-ops for the rest.
 */
package com.rensano.stasdk.lib.http.async;

import android.os.Bundle;

/**
 * 用来异步数据请求，不做全部监听，只做全部监听的部分封装，便于使用
 */

public class BaseHttpCallBack implements HttpCallBack {

    @Override
    public void onStart(String method) {
    }

    @Override
    public void onFinish(String method) {
    }

    @Override
    public void onSuccess(String method,Bundle data) {
    }

    @Override
    public void onFailure(String method,String code,String message) {
    }

    @Override
    public void onCancel(String method) {
    }
}
