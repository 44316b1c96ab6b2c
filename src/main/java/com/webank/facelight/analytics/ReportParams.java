/*
 * Holds the report payload. CommonParams extends AnalyticsConfig so its constructor can copy the
 * package-visible static settings into public fields, adding a fixed SDK version and platform;
 * events is left null for the caller.
 */
package com.webank.facelight.analytics;

import java.util.List;

/**
 * 活体检测SDK上报参数实体
 */
public final class ReportParams {

    public static final class CommonParams extends AnalyticsConfig{

        public String appKey2; // appKey
        public String app_id; //appid
        public String sessionId2; // sessionId
        public String appName2; // appName 应用名
        public String sdkVersion; // sdk版本号
        public String deviceBrand2; // 设备厂商
        public String deviceModel2; // 设备型号
        public String imei; // imei
        public String deviceId2; // deviceId
        public String deviceName2; // 设备名称
        public String platform; // 操作系统名称（传固定值android）
        public String osVersion2; // 操作系统版本
        public String carrier2; // 运营商名称
        public String packageName2; // 客户应用包名
        public String versionName2; // 客户应用版本
        public String channel2; // 渠道号
        public String timezone; //时区
        public List<TrackEvent> events;

        /**
         * Snapshot at construction: later AnalyticsConfig changes are not seen, and unset values
         * copy as null except deviceId and imei, which have non-null defaults.
         */
        public CommonParams(){
            this.appKey2 = appKey;
            this.app_id = appId;
            this.sessionId2 = sessionId;
            this.appName2 = appName;
            this.sdkVersion = "v3.3.14";
            this.deviceBrand2 = deviceBrand;
            this.deviceModel2 = deviceModel;
            // Qualified because the instance field imei shadows the inherited static; unqualified,
            // it would read this object's own null field.
            this.imei = AnalyticsConfig.imei;
            this.deviceId2 = deviceId;
            this.deviceName2 = deviceName;
            this.platform = "android";
            this.osVersion2 = osVersion;
            this.carrier2 = carrier;
            this.packageName2 = packageName;
            this.versionName2 = versionName;
            this.channel2 = channel;
            this.timezone = AnalyticsConfig.timezone;
        }
    }

}
