package com.raldevan.okgo.widget;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okio.Buffer;

/**
 * Logs each request and its answer; the answer body is peeked, so the caller can still read it.
 */
public class HttpLoggingInterceptor implements Interceptor {

    /**
     * The logger gets the chain with each message, so it can tell which call a line belongs to.
     */
    public interface Logger {
        void log(Interceptor.Chain chain, String message);
    }

    public enum Level {
        BODY
    }

    private final Logger logger;

    private Level level;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // level starts null, so nothing is logged until setLevel(BODY) is called.
        if (level != Level.BODY) {
            return chain.proceed(request);
        }
        logger.log(chain, "--> " + request.method() + " " + request.url());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            // The request body is logged as UTF-8 text, whatever its content type.
            logger.log(chain, buffer.readUtf8());
        }
        okhttp3.Response response = chain.proceed(request);
        logger.log(chain, "<-- " + response.code() + " " + response.request().url());
        // With Long.MAX_VALUE, the whole answer is buffered in memory to be logged.
        logger.log(chain, response.peekBody(Long.MAX_VALUE).string());
        return response;
    }
}
