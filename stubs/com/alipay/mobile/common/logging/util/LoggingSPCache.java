// Stand-in for mPaaS logging's LoggingSPCache (not served): the logging settings kept in SharedPreferences.
package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LoggingSPCache {
    private static LoggingSPCache sInstance;
    private final SharedPreferences sp;

    private LoggingSPCache(Context context) {
        sp = context.getSharedPreferences("mpaas_logging", Context.MODE_PRIVATE);
    }

    public static synchronized void createInstance(Context context) {
        sInstance = new LoggingSPCache(context);
    }

    public static synchronized LoggingSPCache getInstance() {
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putStringApply(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
