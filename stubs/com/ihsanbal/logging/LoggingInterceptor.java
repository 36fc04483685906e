// Stand-in for com.github.ihsanbal:LoggingInterceptor (JitPack only, not served here): logs each request and
// response line (and headers from Level.HEADERS on) through OkHttp's Platform log, as YYNet builds it.
package com.ihsanbal.logging;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable || builder.level == Level.NONE) return chain.proceed(request);
        StringBuilder out = new StringBuilder(request.method()).append(' ').append(request.url());
        // At Level.BODY this stub logs the same as at Level.HEADERS, with no body, whereas the
        // library's BODY level also prints request and response bodies.
        if (builder.level != Level.BASIC) out.append('\n').append(request.headers());
        print(builder.requestTag, out.toString());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        out = new StringBuilder().append(response.code()).append(' ').append(request.url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (builder.level != Level.BASIC) out.append('\n').append(response.headers());
        print(builder.responseTag, out.toString());
        return response;
    }

    private void print(String tag, String message) {
        Platform.get().log(builder.type, tag + ": " + message, null);
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int type = Platform.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
