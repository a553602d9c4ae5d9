package com.raldevan.okgo.widget;

/**
 * The code every server answer carries, read to spot an expired secret.
 */
public class Response {

    /**
     * Stays 0 when the answer carries no code.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
