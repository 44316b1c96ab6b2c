/*
 * Forwards each line from the HTTP logging interceptor to WeLogger's debug output under a fixed
 * tag.
 */
package com.webank.facelight.params;

import com.webank.mbank.http.HttpLoggingInterceptor;
import com.webank.normal.log.WeLogger;

/**
 * log for score request
 */
final class ScoreLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public final void log(String message) {
        WeLogger.debug("GetReflcetLightScore", message);
    }
}
