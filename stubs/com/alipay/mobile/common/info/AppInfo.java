// Stand-in for mPaaS common's AppInfo (not served): the app's package, version name and version code, read once.
package com.alipay.mobile.common.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    private static AppInfo instance;
    private final String packageName;
    private final String versionName;
    private final long versionCode;

    private AppInfo(Context context) {
        packageName = context.getPackageName();
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // stays without a version
        }
        versionName = info == null ? null : info.versionName;
        versionCode = info == null ? 0 : info.versionCode;
    }

    public static synchronized AppInfo createInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public String toString() {
        return packageName + " " + versionName + " (" + versionCode + ")";
    }
}
