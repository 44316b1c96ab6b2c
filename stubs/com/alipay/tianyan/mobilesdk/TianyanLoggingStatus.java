// Stand-in for the Tianyan SDK's logging status (not served): the background flags and the monitor's config
// values (kept in SharedPreferences "tianyan_config"; none until the server sends some).
package com.alipay.tianyan.mobilesdk;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class TianyanLoggingStatus {
    public static boolean isMonitorBackground() {
        return TianyanLoggingDelegator.sMonitorBackground;
    }

    public static boolean isFrameworkBackground() {
        return TianyanLoggingDelegator.sFrameworkBackground;
    }

    public static boolean isStrictBackground() {
        return TianyanLoggingDelegator.sStrictBackground;
    }

    public static boolean isRelaxedBackground() {
        return TianyanLoggingDelegator.sRelaxedBackground;
    }

    public static void acceptTimeTicksMadly() {
        TianyanLoggingDelegator.CommonSimpleDelegate delegate = TianyanLoggingDelegator.sCommonSimpleDelegate;
        if (delegate != null) {
            delegate.acceptTimeTicksMadly();
        }
    }

    public static String getConfigValueByKey(String key, String defaultValue) {
        if (LoggerFactory.getLogContext() == null) {
            return defaultValue;
        }
        Context context = LoggerFactory.getLogContext().getApplicationContext();
        return context.getSharedPreferences("tianyan_config", Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
