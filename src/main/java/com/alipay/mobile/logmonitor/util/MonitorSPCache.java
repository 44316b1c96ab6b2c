/*
 * Process-wide singleton around the SharedPreferences file "MonitorCache", opened in multi-process
 * mode. getInstance must run first to store the Context. requireInstance then reopens the prefs on
 * every call and returns the instance, or throws IllegalStateException if getInstance never ran.
 * prefs stays null until requireInstance has been called, so every accessor depends on that call.
 */
package com.alipay.mobile.logmonitor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MonitorSPCache {

    private static MonitorSPCache instance;
    private Context appContext;
    private SharedPreferences prefs;

    /**
     * Only the first call's context is kept; later contexts are ignored.
     */
    public static synchronized MonitorSPCache getInstance(Context context) {
        if (instance == null) {
            instance = new MonitorSPCache(context);
        }
        return instance;
    }

    public static MonitorSPCache requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        instance.initPrefs();
        return instance;
    }

    private MonitorSPCache(Context context) {
        this.appContext = context;
    }

    private void initPrefs() {
        prefs = this.appContext.getSharedPreferences("MonitorCache", Context.MODE_MULTI_PROCESS);
    }

    public final SharedPreferences getPrefs() {
        return this.prefs;
    }

    public final SharedPreferences.Editor edit() {
        return this.prefs.edit();
    }

    public final void removeKey(String key) {
        // commit writes to disk synchronously and blocks the caller. putLongAsync uses apply to
        // queue the write instead.
        this.prefs.edit().remove(key).commit();
    }

    public final String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    public final void putLongSync(String key, long value) {
        this.prefs.edit().putLong(key, value).commit();
    }

    public final void putLongAsync(String key, long val) {
        this.prefs.edit().putLong(key, val).apply();
    }

    public final long getLong(String key, long defValue) {
        return this.prefs.getLong(key, defValue);
    }

}
