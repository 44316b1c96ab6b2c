// Stand-in for the push SDK's DeviceInfo2 (not served): the device facts the push reports; no phone identifiers
// are read (Android keeps them from apps), so IMEI and IMSI come back empty.
package com.alipay.pushsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class DeviceInfo2 {
    private final Context context;

    private DeviceInfo2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceInfo2 getInstance(Context context) {
        return new DeviceInfo2(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public String getImei() {
        return "";
    }

    public String getImsi() {
        return "";
    }

    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
