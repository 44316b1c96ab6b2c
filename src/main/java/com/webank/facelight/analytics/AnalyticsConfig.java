/*
 * Holds the process-wide analytics context in static fields. Callers fill it through the static
 * setters. ReportParams.CommonParams, a subclass, copies the package-visible fields into each
 * report object when it is constructed. TrackEvent reads openId, unionId and token through the
 * getters when its fields are initialised. Values are captured only at construction, so setters
 * must run before the objects that should carry them are created. Later changes do not alter
 * objects already built.
 */
package com.webank.facelight.analytics;

/**
 * 自定义埋点参数收集和初始化
 */
public abstract class AnalyticsConfig {
    static String appId;
    /**
     * Starts as an empty string rather than null, so a CommonParams built before setDeviceId
     * carries an empty deviceId2.
     */
    static String deviceId = ""; // deviceId
    /**
     * Stays in place until setImei is called; CommonParams copies it into its own imei field.
     */
    static String imei = "000000000000000"; // imei

    static String sessionId; // sessionId
    static String appName; // 应用名
    /**
     * Private and only ever written here, so CommonParams, which copies the package-visible
     * fields, cannot pick it up; the same holds for userName.
     */
    private static String appVersion; // 应用版本号

    static String deviceBrand; // 设备厂商
    static String deviceModel; // 设备型号
    static String osVersion; // 【数字】操作系统版本号
    static String deviceName;// 设备名称

    static String channel; // 渠道号
    static String carrier; // 运营商名称
    static String packageName;// 客户应用包名
    static String versionName; // 客户应用版本号
    static String timezone; // 时区

    private static String userName; // userName
    private static String openId; // openId
    private static String unionId; // unionId
    private static String token; // token
    /**
     * Copied into CommonParams.appKey2 when a report object is constructed.
     */
    static String appKey;

    public static void setTimezone(String timezone) {
        AnalyticsConfig.timezone = timezone;
    }

    public static void setSessionId(String sessionId) {
        AnalyticsConfig.sessionId = sessionId;
    }

    public static void setDeviceBrand(String deviceBrand) {
        AnalyticsConfig.deviceBrand = deviceBrand;
    }

    public static void setDeviceModel(String deviceModel) {
        AnalyticsConfig.deviceModel = deviceModel;
    }

    public static void setAppName(String appName) {
        AnalyticsConfig.appName = appName;
    }

    public static void setOpenId(String openId) {
        AnalyticsConfig.openId = openId;
    }

    public static void setUnionId(String unionId) {
        AnalyticsConfig.unionId = unionId;
    }

    public static void setToken(String token) {
        AnalyticsConfig.token = token;
    }

    public static void setUserName(String userName) {
        AnalyticsConfig.userName = userName;
    }

    public static void setOsVersion(String osVersion) {
        AnalyticsConfig.osVersion = osVersion;
    }

    public static void setDeviceName(String deviceName) {
        AnalyticsConfig.deviceName = deviceName;
    }

    public static void setChannel(String channel) {
        AnalyticsConfig.channel = channel;
    }

    public static void setCarrier(String carrier) {
        AnalyticsConfig.carrier = carrier;
    }

    public static void setPackageName(String packageName) {
        AnalyticsConfig.packageName = packageName;
    }

    public static void setVersionName(String versionName) {
        AnalyticsConfig.versionName = versionName;
    }
    public static void setAppKey(String appKey) {
        AnalyticsConfig.appKey = appKey;
    }
    /**
     * Getters exist only for openId, unionId and token because TrackEvent, which is not a
     * subclass, reads these three private fields to initialise its own.
     */
    public static String getOpenId(){
        return openId;
    }
    public static String getUnionId() {
        return unionId;
    }
    public static String getToken() {
        return token;
    }


    public static void setAppId(String appId) {
        AnalyticsConfig.appId = appId;
    }

    public static void setAppVersion(String appVersion) {
        AnalyticsConfig.appVersion = appVersion;
    }

    public static void setDeviceId(String deviceId) {
        AnalyticsConfig.deviceId = deviceId;
    }

    public static void setImei(String imei) {
        AnalyticsConfig.imei = imei;
    }
}
