/*
 * Static helpers that read device and app properties: the foreground task's package, the app
 * version name, display metrics, locale and time zone strings, the Android ID and the telephony
 * device id. One helper checks payload size. Version name and display metrics are cached in static
 * fields after the first successful lookup. Permission-gated reads go through hasPermission, which
 * asks PackageManager about this app's own package and returns false on any error.
 */
package com.webank.facelight.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.webank.normal.log.WeLogger;

import java.util.Locale;
import java.util.TimeZone;

/**
 *
 * 非核心参数，例如时区、语言等
 */
public class DeviceInfo2 {
    private static final String TAG = DeviceInfo2.class.getSimpleName();

    private static DisplayMetrics displayMetrics = null;
    private static String cachedVersionName = "";

    /**
     * Get top package nme
     *
     * @param context context
     * @return top package name
     */
    public static String getTopPackageName(Context context) {
        if (hasPermission(context, "android.permission.GET_TASKS")) {
            ActivityManager mManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Takes the first of at most one running task; no catch surrounds this, so an empty
            // list or a failing service call propagates to the caller.
            ActivityManager.RunningTaskInfo info = mManager.getRunningTasks(1).get(0);
            return info.topActivity.getPackageName();
        } else {
            WeLogger.e(TAG, "Could not get permission of android.permission.GET_TASKS");
        }
        return null;
    }

    /**
     * 取得App versionName
     */
    public static String getAppVersionName(Context context) {
        // A non-empty cached name skips the PackageManager lookup; a null versionName is cached as
        // null, so the lookup repeats on later calls, and this call returns empty.
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cachedVersionName = pinfo.versionName;

            if (cachedVersionName == null) {
                return "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            WeLogger.e(TAG, e.getMessage());
        }
        // After a lookup exception, returns the field as it was before the call.
        return cachedVersionName;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Filled once from the default display; later calls return the same object, so display
        // changes after the first call are not reflected.
        if (null == displayMetrics) {

            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * Check the permission of APP.
     *
     * @param context    context
     * @param permission permission
     * @return true is granted，otherwise false
     */
    private static boolean hasPermission(Context context, String permission) {
        boolean permissionGranted = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Checks against this app's own package name, so it reports what the host app itself
            // was granted.
            permissionGranted = pm.checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;


        } catch (Throwable e) {
            e.printStackTrace();
            WeLogger.e(TAG, e.getMessage());
        }
        return permissionGranted;
    }

    /**
     * Returns a String that represents the current locale. Example: zh_CN
     */
    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Joins language and country with an underscore, e.g. en and US give en_US; a locale
        // without a country yields en_.
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getTimeZoneName() {
        // The false argument asks for the standard-time name, not the daylight-saving one, of the
        // default time zone.
        String tzName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        return tzName;
    }

    /**
     * 获取android设备id
     *
     * @param context context
     * @return the Android Id.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");

        // Maps a null Android ID to empty so callers can concatenate without a null check.
        return (androidId == null) ? "" : androidId;
    }

    /**
     * Returns the Telephone Manager device id like (IMEI for GSM and MEID for CDMA phones).
     * This method returns null if the device id is not available.
     */
    public static String getDeviceId2(Context context) {
        try {
            // Returns null when the permission is missing, when the telephony id is null and when
            // the call throws, so callers must handle null.
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String tmDeviceId = telephonyManager.getDeviceId();
                if (tmDeviceId != null) {
                    return tmDeviceId;
                }
            } else {
                WeLogger.e(TAG, "Could not get permission of android.permission.READ_PHONE_STATE");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            WeLogger.e(TAG, "get device id error:" + e.getMessage());
        }
        return null;
    }

    /**
     * Sums string lengths of only the first three arguments, skipping nulls, and reports true
     * above 61440 characters (60 * 1024); fewer than three arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean exceedsSizeLimit(Object... objects) {
        int size = 0;

        for (int i = 0; i < 3; i++) {
            if (objects[i] != null) {
                size += objects[i].toString().length();
            }
        }
        if ((size) > 60 * 1024) {
            return true;
        } else {
            return false;
        }
    }

}
