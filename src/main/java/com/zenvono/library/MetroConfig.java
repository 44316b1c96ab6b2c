/*
 * Process-wide static settings for the SDK. `init` stores the activity, city and mobile number. It
 * also resets the pay type to 1, the uid and process key to null, and the workspace to
 * `defaultEnv`. `MetroSdk.start` later copies these values to build its file paths, and the
 * network tasks compare `getWorkspaceType` with `defaultEnv` to pick a header.
 */
package com.zenvono.library;

import android.app.Activity;

/**
 * sdk配置
 */
@SuppressWarnings("all")
public class MetroConfig {
    public static boolean started;
    /**
     * Read only at `init` time, so changing it afterwards has no effect on `workspaceType` until
     * `init` runs again.
     */
    public static int defaultEnv = 1;
    private static String cityName;
    private static String userMobile;//用户手机号
    private static int payType;//1 2 3
    private static String metroUid;
    private static String processKey;
    private static Activity activity;
    private static boolean connected;
    private static int workspaceType;

    /**
     * Always throws, so the class is used only through its static members.
     */
    public MetroConfig() {
        throw new UnsupportedOperationException("该类不支持实例化");
    }

    /**
     * Must run before `MetroSdk.start`, which reads these values; calling it again discards any
     * pay type set since.
     */
    public static void init(Activity activity, String cityName, String userMobile) {
        MetroConfig.activity = activity;
        MetroConfig.connected = true;
        MetroConfig.cityName = cityName;
        MetroConfig.userMobile = userMobile;
        MetroConfig.payType = 1;
        MetroConfig.metroUid = null;
        MetroConfig.processKey = null;
        MetroConfig.workspaceType = MetroConfig.defaultEnv;
    }

    public static void setPayType(int payType) {
        MetroConfig.payType = payType;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getCityName() {
        return cityName;
    }

    public static String getMetroUid() {
        return metroUid;
    }

    public static int getPayType() {
        return payType;
    }

    public static String getUserMobile() {
        return userMobile;
    }

    /**
     * Nothing in these files reads `started`; it is only set here.
     */
    public static void setStarted() {
        started = true;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static String getProcessKey() {
        return processKey;
    }

    public static int getWorkspaceType() {
        return workspaceType;
    }
}
