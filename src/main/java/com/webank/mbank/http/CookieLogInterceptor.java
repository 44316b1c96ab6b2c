package com.webank.mbank.http;

import com.webank.mbank.a.ak;
import com.webank.mbank.a.ao;

import java.io.IOException;

/**
 * Prints Cookie request headers through the shared logging interceptor's logger, only at HEADERS
 * or BODY level.
 */
public final class CookieLogInterceptor implements com.webank.mbank.a.aa {
    private HttpLoggingInterceptor loggingInterceptor;

    @Override
    public final ao a(com.webank.mbank.a.aa.a_2 chain) throws IOException {
        if ((this.loggingInterceptor.level == HttpLoggingInterceptor.LogLevel.HEADERS) || (this.loggingInterceptor.level == HttpLoggingInterceptor.LogLevel.BODY)) {
            ak request = chain.nG();
            com.webank.mbank.a.y headers = request.aDI;

            // Walks indices 0 to a.length / 2 - 1, the range over which name(i) and value(i) are
            // read.
            for (int i = 0; i < headers.a.length / 2; i++) {
                String name = headers.name(i);
                // Exact, case-sensitive match, so a header named "cookie" is not logged.
                if ("Cookie".equals(name)) {
                    LogTag loggingTag = request.E(LogTag.class);
                    loggingInterceptor.logger.log((loggingInterceptor.usePrefix && loggingTag != null ? loggingTag.prefix : "") + name + ":" + headers.value(i));
                }
            }
        }
        // The request is passed on unchanged, whatever the level.
        return chain.a(chain.nG());
    }

    public CookieLogInterceptor(HttpLoggingInterceptor loggingInterceptor) {
        this.loggingInterceptor = loggingInterceptor;
    }
}
