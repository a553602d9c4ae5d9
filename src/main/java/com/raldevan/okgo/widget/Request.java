/*
 * Runs a request and reports its outcome through the callback's methods.
 */
package com.raldevan.okgo.widget;

public interface Request {
    <T> void execute(OkGoCallBack<T> callback);
}
