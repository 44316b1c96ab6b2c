/*
 * Builds one diagnostic string about the device and app, which is kept in the static field info
 * and logged. init collects screen size, external storage state, app version code, HCE support and
 * several android.os.Build values as "key:value" pairs joined by commas. getInfo returns "" until
 * init has run. Each helper catches its own exceptions and returns a placeholder such as
 * "metrics:null", so one failing probe does not stop the rest.
 */
package com.pritatia.iafc.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public final class DeviceInfoUtils {
    /**
     * Static state shared by the whole process; each call to init replaces it completely.
     */
    public static String info = "";

    public static void init(Context context) {
        String metrics = getMetrics(context);
        String sdcard = isSDCardAvailable();
        String versionCode = getVersionCode(context);
        String isSupportHce = isSupportHce(context);
        // This value is fixed and does not reflect the real build type.
        String debug = "isDebug:false";
        String brand = "brand:" + android.os.Build.BRAND;
        String model = "model:" + android.os.Build.MODEL;
        String product = "product:" + android.os.Build.PRODUCT;
        String release = "release:" + android.os.Build.VERSION.RELEASE;
        String sdk = "sdk:" + android.os.Build.VERSION.SDK_INT;
        // Joins the board name and the manufacturer with a dash under a single key, for example
        // "manufacturer:msm8998-Xiaomi".
        String manufacturer = "manufacturer:" + android.os.Build.BOARD + "-" + android.os.Build.MANUFACTURER;
        String device = "device:" + android.os.Build.DEVICE;
        String hardware = "hardware:" + android.os.Build.HARDWARE;

        // The result looks like "metrics:(width :1080,height :
        // 1920),sdcard:true,versionCode:12,...", and the build values are not escaped, so a comma
        // inside a build value would blur the field boundaries.
        info = metrics + "," +
                sdcard + "," +
                versionCode + "," +
                isSupportHce + "," +
                debug + "," +
                brand + "," +
                model + "," +
                product + "," +
                release + "," +
                sdk + "," +
                manufacturer + "," +
                device + "," +
                hardware;

        // The summary is written at error level through LogUtils.
        LogUtils.logError("InfoUtil", "info : " + info);
    }

    public static String getInfo() {
        return info;
    }


    /**
     * 获取手机屏幕分辨率
     *
     * @param context
     * @return
     */
    private static String getMetrics(Context context) {
        String result = "metrics:null";
        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            // getSize reports the size of the default display in pixels as the app sees it, which
            // can be smaller than the physical panel.
            display.getSize(size);
            int x = size.x;
            int y = size.y;
            int[] r = {x, y};
            result = "metrics:(width :" + x + ",height : " + y + ")";
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 手机是否有Sd卡
     *
     * @return
     */
    private static String isSDCardAvailable() {
        String result = "sdcard:null";
        try {
            boolean userSDCaniHave = android.os.Environment
                    .getExternalStorageState().equals(
                            android.os.Environment.MEDIA_MOUNTED);
            result = "sdcard:" + userSDCaniHave;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取版本号
     *
     * @return VersionCode
     */
    private static String getVersionCode(Context context) {
        // When the package lookup fails, the output becomes "versionCode:" with an empty value
        // instead of a null placeholder.
        String versionCode = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "versionCode:" + versionCode;
    }


    /**
     * 是否支持HCE功能
     *
     * @param context
     * @return
     */
    private static String isSupportHce(Context context) {
        String result = "isSupportHce:null";
        try {
            boolean hasHce = context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
            result = "isSupportHce:" + hasHce;
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Does the same check as isSupportHce but returns a boolean, which is false when the lookup
     * throws.
     */
    public static boolean ifSupportHce(Context context) {
        boolean supportHce = false;

        try {
            supportHce = context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
        } catch (Exception e) {
        }
        return supportHce;
    }


}
