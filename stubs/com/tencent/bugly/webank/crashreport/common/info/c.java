// Stand-in for the crash reporter's app and device information (class not in the tree): what every crash record says about where it happened.
package com.tencent.bugly.webank.crashreport.common.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.tencent.bugly.webank.crashreport.crash.jni.NativeCrashHandler;

public final class c {
    private static c instance;
    /** app package name */
    public final String c;
    /** app version name */
    public String j;
    /** the crash reporter's app id: the package name unless the app sets one */
    public String jy;
    public final String deviceId;
    public final String deviceModel = Build.MODEL;
    public final String osVersion = "Android " + Build.VERSION.RELEASE + ",level " + Build.VERSION.SDK_INT;
    public final long startTime = System.currentTimeMillis();
    public NativeCrashHandler adk;

    private c(Context context) {
        c = context.getPackageName();
        jy = c;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(c, 0);
            j = info.versionName;
        } catch (Exception e) {
            j = "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = androidId == null ? "" : androidId;
    }

    public static synchronized c ad(Context context) {
        if (instance == null) {
            instance = new c(context);
        }
        return instance;
    }

    public static synchronized c iV() {
        return instance;
    }
}
