package com.raldevan.okgo;

public final class R {
    public static final class string {
        public static final int app_name = 1879769088;

    }
}
