package com.raldevan.okgo.exception;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns a request failure into an ApiException with an error code for its kind.
 */
public class ExceptionFactory {

    /** Request timed out. */
    public static final int HTTPTIMEOUT = -900007;
    /** No network. */
    public static final int NONENETWORK = -900009;
    /** Any other failure. */
    public static final int NORMAL = -900008;

    /**
     * One shared instance; the class keeps no state.
     */
    private static final ExceptionFactory INSTANCE = new ExceptionFactory();

    public static ExceptionFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Timeouts are checked first. An unknown host and a refused connection both count as no
     * network, and anything else is NORMAL.
     */
    public ApiException create(Throwable throwable) {
        int code = NORMAL;
        if (throwable instanceof SocketTimeoutException) {
            code = HTTPTIMEOUT;
        } else if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            code = NONENETWORK;
        }
        return new ApiException(throwable, code, throwable.getMessage());
    }
}
