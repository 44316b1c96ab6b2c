/*
 * Runs on the analytics handler thread right after it starts and fills AnalyticsConfig with app,
 * user and device details: app name and version, ids from BaseParams, OS level, model, Android ID,
 * IMEI, a unique device id, carrier, screen size, density, locale and time zone. It then touches
 * the ReportClient singleton before any event task queued behind it runs.
 */
package com.webank.facelight.analytics;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.webank.facelight.params.BaseParams;
import com.webank.normal.log.WeLogger;

final class InitTask implements Runnable {

    final Context context;

    InitTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        AnalyticsConfig.setAppName(DeviceInfo2.getTopPackageName(context));
        AnalyticsConfig.setAppVersion(DeviceInfo2.getAppVersionName(context));
        AnalyticsConfig.setDeviceBrand("WBCF WBAnalytics SDK");
        AnalyticsConfig.setDeviceModel("v3.3.14");

        // 用户相关信息
        AnalyticsConfig.setOpenId(BaseParams.appId + BaseParams.appIdSuffix);
        // The open id is the app id joined with its suffix, and the user id from BaseParams goes
        // into the union id slot.
        AnalyticsConfig.setUnionId(BaseParams.userId);
        AnalyticsConfig.setToken("");

        AnalyticsConfig.setUserName("Android");
        AnalyticsConfig.setOsVersion(String.valueOf(android.os.Build.VERSION.SDK_INT));
        AnalyticsConfig.setDeviceName(android.os.Build.MODEL);

        String android_id = DeviceInfo2.getAndroidId(context);
        // An empty Android ID is replaced by a fixed sixteen-digit fallback so the field is not
        // left blank.
        AnalyticsConfig.setDeviceId(("".equals(android_id)) ? "0000000000000000" : android_id);
        String imei = DeviceInfo2.getDeviceId2(context);
        // Any IMEI that DeviceIdentifier.isValidImei rejects gets the same fallback value.
        if (!DeviceIdentifier.isValidImei(imei)) {
            imei = "0000000000000000";
        }
        AnalyticsConfig.setImei(imei);

        final String device_id = DeviceIdentifier.getUniqueId(context);
        WeLogger.d(StatService.TAG, "wba_device_id=" + device_id);
        // The unique id is stored in the package-name slot of AnalyticsConfig.
        AnalyticsConfig.setPackageName(device_id);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        AnalyticsConfig.setCarrier(tm.getNetworkOperatorName());
        int w = DeviceInfo2.getDisplayMetrics(context).widthPixels;
        int h = DeviceInfo2.getDisplayMetrics(context).heightPixels;
        float density = DeviceInfo2.getDisplayMetrics(context).density;
        // Screen size is joined as width and height, e.g. 1080 and 2340 give "1080x2340", and
        // stored as the version name; density, e.g. 3.0, goes in as the app key.
        AnalyticsConfig.setVersionName(w + "x" + h);
        AnalyticsConfig.setAppKey(String.valueOf(density));
        AnalyticsConfig.setChannel(DeviceInfo2.getLocale(context));
        AnalyticsConfig.setTimezone(DeviceInfo2.getTimeZoneName());

        // Called for its side effect of creating the ReportClient singleton, if not yet made,
        // ahead of the first tracked event.
        ReportClient.getInstance();
        WeLogger.d(StatService.TAG, "Init WBAService success!");
    }
}
