package com.webank.mbank.http;

/**
 * Default sink: sends each line to Platform.get().log with priority 4 and no throwable.
 */
final class DefaultLogger implements HttpLoggingInterceptor.Logger {
    DefaultLogger() {
    }

    @Override
    public final void log(String message) {
        okhttp3.internal.platform.Platform.get().log(okhttp3.internal.platform.Platform.INFO, message, null);
    }
}
