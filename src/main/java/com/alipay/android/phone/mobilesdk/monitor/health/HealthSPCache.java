/*
 * Opens SharedPreferences by name from the logging context's application context, either private
 * to the app (mode 0) or with the multi-process flag (mode 4).
 */
package com.alipay.android.phone.mobilesdk.monitor.health;

import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class HealthSPCache {
    public static SharedPreferences getPrivatePreferences(String name) {
        return LoggerFactory.getLogContext().getApplicationContext().getSharedPreferences(name, 0);
    }

    public static SharedPreferences getMultiProcessPreferences(String name) {
        return LoggerFactory.getLogContext().getApplicationContext().getSharedPreferences(name, 4);
    }
}
