/*
 * Checked exception carrying a fixed integer error code, an optional message that can be replaced
 * later, and an optional cause, all shown by toString.
 */
package com.raldevan.okgo.exception;

import android.support.annotation.Nullable;

public class ApiException extends Exception {
    /**
     * Error code.
     */
    private final int errorCode;

    /**
     * Error message.
     */
    @Nullable
    private String errorMsg;

    private Throwable throwable;

    @Override
    public String toString() {
        // With the two-argument constructor the cause is null, so its message prints as null.
        return "ApiException(errorCode=" + errorCode + ", errorMsg=" + errorMsg + ", throwable message = "
            + (throwable == null ? null : throwable.getMessage()) +")";
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    @Nullable
    public final String getErrorMsg() {
        return this.errorMsg;
    }

    public final void setErrorMsg(@Nullable String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * The cause is kept in its own field rather than passed to the Exception constructor.
     */
    public ApiException(Throwable throwable, int errorCode, @Nullable String errorMsg) {
        this.throwable = throwable;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ApiException(int errorCode, @Nullable String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
