/*
 * Holds one analytics event. create stamps a custom event with type 5, category $Track, the
 * current time in milliseconds and identifiers from the object that SdkConfig.getInstance returned
 * in the static initializer. Field initialisers separately capture a signature and the openId,
 * unionId and token from AnalyticsConfig. Equality and hashing use only event type, device id and
 * timestamp.
 */
package com.webank.facelight.analytics;

import java.util.Map;
import java.util.Objects;

/**
 * 具体的参数实体
 */
public final class TrackEvent {

    // 下列是自动添加的事件参数，无需业务侧设置
    private static SdkConfig deviceInfo;
    private String eventType; // 事件类型
    private String deviceId; // deviceId
    private String imei; // imei
    private String androidId; // android id
    private String timestamp; // 【数字】时间戳，毫秒级
    /**
     * Evaluated for every instance, including those made with the public no-arg constructor, so
     * each construction calls SignatureUtils.
     */
    private String sign = SignatureUtils.getSignature(StatService.resolveContext(null)); // 签名
    private String extra1; // 备用字段1
    private String extra2; // 备用字段2
    private String extra3; // 备用字段3
    private String openId = AnalyticsConfig.getOpenId(); // openId
    private String unionId = AnalyticsConfig.getUnionId(); // unionId
    private String token = AnalyticsConfig.getToken(); // token

    private String category; // 用户自定义事件类别
    private String key;     // 用户自定义事件 key
    private String value;   // 用户自定义事件 value
    private Map<Object,Object> properties;

    static {
        deviceInfo = SdkConfig.getInstance();
    }

    public TrackEvent() {
    }

    private TrackEvent(String eventType, String deviceId, String imei, String androidId, String timestamp, String customEventKey, String customEventId, Map<Object, Object> properties, String customEventType) {
        this.eventType = eventType;
        this.deviceId = deviceId;
        this.imei = imei;
        this.androidId = androidId;
        this.timestamp = timestamp;

        this.extra1 = null;
        this.extra2 = null;
        this.extra3 = null;

        this.key = customEventKey;
        this.value = customEventId;
        this.properties = properties;
        this.category = customEventType;
    }

    public static TrackEvent create(String customEventKey, String customEventId, Map<Object,Object> properties) {
        return new TrackEvent("5", deviceInfo.getDeviceId(), deviceInfo.getImei(), deviceInfo.getAndroidId(), String.valueOf(System.currentTimeMillis()),
                customEventKey, customEventId, properties, "$Track");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TrackEvent that = (TrackEvent) o;
        // Two events from one device in the same millisecond compare equal even when key, value or
        // properties differ; a null eventType or deviceId, as in a no-arg instance, makes this
        // throw.
        return eventType.equals(that.eventType) && deviceId.equals(that.deviceId) && timestamp.equals(that.timestamp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventType, deviceId, timestamp);
    }
}
