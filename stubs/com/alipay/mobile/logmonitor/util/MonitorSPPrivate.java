// Stand-in for the mPaaS monitor's private preferences (not served): switches, one-time flags and the last
// foreground time of this process.
package com.alipay.mobile.logmonitor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MonitorSPPrivate {
    private static MonitorSPPrivate instance;
    private final SharedPreferences prefs;

    private MonitorSPPrivate(Context context) {
        prefs = context.getSharedPreferences("monitor_private", Context.MODE_PRIVATE);
    }

    public static synchronized MonitorSPPrivate createInstance(Context context) {
        if (instance == null) {
            instance = new MonitorSPPrivate(context.getApplicationContext());
        }
        return instance;
    }

    public static MonitorSPPrivate getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance before use");
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean hasFlag(String flag) {
        return prefs.getBoolean("flag_" + flag, false);
    }

    public void setFlag(String flag) {
        prefs.edit().putBoolean("flag_" + flag, true).apply();
    }

    public void onForeground() {
        prefs.edit().putLong("last_foreground_time", System.currentTimeMillis()).apply();
    }
}
