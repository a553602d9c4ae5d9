/*
 * Receives either a request's typed result or the exception that ended it.
 */
package com.raldevan.okgo.widget;

public interface OkGoCallBack<T> {
    void onSuccess(T t);

    void onFail(Exception exception);
}
