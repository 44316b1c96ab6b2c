package com.webank.mbank.http;

/**
 * Default sink: sends each line to c.ok().log with priority 4 and no throwable.
 */
final class DefaultLogger implements HttpLoggingInterceptor.Logger {
    DefaultLogger() {
    }

    @Override
    public final void log(String str) {
        com.webank.mbank.a.a.g.c.ok().log(4, str, null);
    }
}
