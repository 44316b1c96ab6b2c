/*
 * Sends alarm and trace reports to one replaceable static provider, which starts as a default
 * instance and can be swapped by injection. Any throwable raised by the provider is caught here
 * and logged rather than reaching the caller.
 */
package com.alibaba.sqlcrypto.sqlite.switcher;

import android.util.Log;

public class DBSwitcherProviderProxy {

    private static final String TAG = "DBSwitcherProviderProxy";

    /**
     * Volatile, so a provider injected on one thread is seen by callers on other threads.
     */
    private static volatile DbSwitcherProvider sDbSwitcherProvider = new DbSwitcherProvider();

    private DBSwitcherProviderProxy() {
    }

    public static void injectDbSwitcherProvider(DbSwitcherProvider dbSwitcherProvider) {
        // Null is ignored, so the field never becomes null.
        if (null != dbSwitcherProvider) {
            sDbSwitcherProvider = dbSwitcherProvider;
        }
    }

    public static void alarm(String errMsg, Throwable throwable) {
        try {
            sDbSwitcherProvider.alarm(errMsg, throwable);
        } catch (Throwable errThrowable) {
            if(Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "alarm error: ", errThrowable);
            }
            // A failed alarm falls back to trace; a throwable from this call propagates to the
            // caller.
            sDbSwitcherProvider.trace("alarm error: ", errThrowable);
        }
    }

    public static void trace(String msg, Throwable throwable) {
        try {
            sDbSwitcherProvider.trace(msg, throwable);
        } catch (Throwable errThrowable) {
            if(Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "trace error: ", errThrowable);
            }
        }
    }

}
