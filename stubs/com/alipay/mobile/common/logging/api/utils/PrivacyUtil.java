// Stand-in for mPaaS logging's PrivacyUtil (not served): whether the new privacy mode is on (meta-data
// privacy_switcher) and whether the user agreed, kept in SharedPreferences.
package com.alipay.mobile.common.logging.api.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PrivacyUtil {
    private static final String SP_NAME = "mpaas_privacy";
    private static final String KEY_AGREED = "privacy_agreed";

    /** True when the app asks for consent before its guarded work (meta-data privacy_switcher). */
    public static volatile boolean NEW_PRIVACY = false;

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            NEW_PRIVACY = info.metaData != null && info.metaData.getBoolean("privacy_switcher");
        } catch (Exception e) {
            NEW_PRIVACY = false;
        }
    }

    public static boolean isUserAgreed(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).commit();
    }
}
