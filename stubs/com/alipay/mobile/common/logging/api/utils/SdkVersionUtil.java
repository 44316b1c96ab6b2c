// Stand-in for mPaaS logging's SdkVersionUtil (not served): the version of an mPaaS component, read from
// meta-data "<component>.version" (no meta-data: empty).
package com.alipay.mobile.common.logging.api.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class SdkVersionUtil {
    public static String getVersion(String component) {
        try {
            android.content.Context context = LoggerFactory.getLogContext().getApplicationContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString(component + ".version") != null) {
                return info.metaData.getString(component + ".version");
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("SdkVersionUtil", e);
        }
        return "";
    }
}
