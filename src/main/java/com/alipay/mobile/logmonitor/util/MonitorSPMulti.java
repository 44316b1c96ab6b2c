/*
 * Singleton over the prefs file "MonitorMulti", with the same call order as MonitorSPCache.
 * getInstance stores the context, and requireInstance opens the file and must come before any
 * accessor. Every write here uses apply, which updates memory at once and queues the disk write.
 */
package com.alipay.mobile.logmonitor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MonitorSPMulti {
    private Context appContext;
    private SharedPreferences prefs;

    private static MonitorSPMulti instance;
    /**
     * Only the first call's context is kept; later contexts are ignored.
     */
    public static synchronized MonitorSPMulti getInstance(Context context) {
        if (instance == null) {
            instance = new MonitorSPMulti(context);
        }
        return instance;
    }

    public static MonitorSPMulti requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        instance.initPrefs();
        return instance;
    }

    private MonitorSPMulti(Context context) {
        appContext = context;
    }

    private void initPrefs() {
        prefs = appContext.getSharedPreferences("MonitorMulti", Context.MODE_MULTI_PROCESS);
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Returns 0 when the key is absent.
     */
    public final int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public final long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }
}
