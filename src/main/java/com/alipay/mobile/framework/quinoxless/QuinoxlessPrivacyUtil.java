/*
 * Wraps the logging library's privacy-consent flag in class-level locks, so its reads and writes
 * and the consent broadcast do not interleave, and reads a boolean privacy switch from the app's
 * manifest meta-data.
 */
package com.alipay.mobile.framework.quinoxless;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;

public class QuinoxlessPrivacyUtil {
    public synchronized static boolean isUserAgreed(Context context) {
        return PrivacyUtil.isUserAgreed(context);
    }

    public synchronized static void setUserAgreedState(Context context, boolean agreed) {
        PrivacyUtil.setAgreed(context, agreed);
    }

    /**
     * Consent is stored as true before the "privacy_agreed" broadcast is sent, so any receiver
     * that checks the flag sees it already set.
     */
    public synchronized static void sendPrivacyAgreedBroadcast(Context context) {
        PrivacyUtil.setAgreed(context, true);
        Intent intent = new Intent("privacy_agreed");
        context.sendBroadcast(intent);
    }

    static synchronized boolean getPrivacySwitcher(Context context) {
        try {
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (Throwable ex) {
                Log.w("Quinoxless", "QuinoxlessPrivacyUtil.getPrivacySwitcher get appInfo failed.");
            }
            // Missing app info or meta-data, or any thrown error, falls through to false; a bundle
            // without the key also yields false, since getBoolean defaults to false.
            if (appInfo != null && appInfo.metaData != null) {
                boolean switcher = appInfo.metaData.getBoolean("privacy_switcher");
                Log.i("Quinoxless", "QuinoxlessPrivacyUtil.getPrivacySwitcher switcher:" + switcher);
                return switcher;
            }
        } catch (Throwable e) {
            Log.w("Quinoxless", "QuinoxlessPrivacyUtil.getPrivacySwitcher failed:" + e);
        }
        return false;
    }
}
