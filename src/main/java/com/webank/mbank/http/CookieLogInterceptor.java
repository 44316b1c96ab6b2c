/*
 * Logs each Cookie request header through the logger of the HttpLoggingInterceptor it wraps, then
 * forwards the request unchanged. It reads that interceptor's level, logger and usePrefix on every
 * call, so later changes to them take effect at once. HttpConfig.setLogging installs it as a
 * network interceptor, so it sees the Cookie header that OkHttp adds from the cookie jar.
 */
package com.webank.mbank.http;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class CookieLogInterceptor implements Interceptor {
    private HttpLoggingInterceptor loggingInterceptor;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Only HEADERS and BODY produce output; at NONE or BASIC the request passes through
        // silently.
        if ((this.loggingInterceptor.level == HttpLoggingInterceptor.LogLevel.HEADERS) || (this.loggingInterceptor.level == HttpLoggingInterceptor.LogLevel.BODY)) {
            Request request = chain.request();
            Headers headers = request.headers();

            // Walks indices 0 to size() - 1, the range over which name(i) and value(i) are
            // read.
            for (int i = 0; i < headers.size(); i++) {
                String name = headers.name(i);
                // The match is exact and case-sensitive, so a header named "cookie" is not logged.
                if ("Cookie".equals(name)) {
                    LogTag loggingTag = request.tag(LogTag.class);
                    // The LogTag prefix is used only when usePrefix is set, which setLogging turns
                    // off, so a line reads for example "Cookie:a=1".
                    loggingInterceptor.logger.log((loggingInterceptor.usePrefix && loggingTag != null ? loggingTag.prefix : "") + name + ":" + headers.value(i));
                }
            }
        }
        return chain.proceed(chain.request());
    }

    public CookieLogInterceptor(HttpLoggingInterceptor loggingInterceptor) {
        this.loggingInterceptor = loggingInterceptor;
    }
}
