/*
 * Forwards each line from the HTTP client's logging interceptor to WeLogger under the WeHttp tag.
 */
package com.webank.facelight.detect;

import com.webank.mbank.http.HttpLoggingInterceptor;
import com.webank.normal.log.WeLogger;

final class HttpLogger implements HttpLoggingInterceptor.Logger {
    final FaceVerifyManager verifyManager;

    HttpLogger(FaceVerifyManager verifyManager) {
        this.verifyManager = verifyManager;
    }

    @Override
    public final void log(String message) {
        WeLogger.d("WeHttp",message);
    }
}
