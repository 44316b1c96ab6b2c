// Stand-in for the crash reporter's app and device information (class not in the tree): what every crash record says about where it happened.
package com.tencent.bugly.webank.crashreport.common.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.tencent.bugly.webank.crashreport.crash.jni.NativeCrashHandler;

public final class AppInfo {
    private static AppInfo instance;
    /** app package name */
    public final String packageName;
    /** app version name */
    public String versionName;
    /** the crash reporter's app id: the package name unless the app sets one */
    public String appId;
    public final String deviceId;
    public final String deviceModel = Build.MODEL;
    public final String osVersion = "Android " + Build.VERSION.RELEASE + ",level " + Build.VERSION.SDK_INT;
    public final long startTime = System.currentTimeMillis();
    public NativeCrashHandler nativeCrashHandler;

    private AppInfo(Context context) {
        packageName = context.getPackageName();
        appId = packageName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (Exception e) {
            versionName = "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = androidId == null ? "" : androidId;
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        }
        return instance;
    }

    public static synchronized AppInfo getInstance() {
        return instance;
    }
}
