/*
 * Lists the push channels, each with a channel name and a numeric code, and maps a code back to
 * its channel.
 */
package com.alipay.pushsdk.data;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public enum PushOsType {
    UNKNOWN("unknown", 0),
    @Deprecated
    GCM("gcm", 3),
    XIAOMI("xiaomi", 4),
    HUAWEI("huawei", 5),
    /**
     * This entry's name is fcm, which channelId returns for it.
     */
    ANDROID("fcm", 6),
    OPPO("oppo", 7),
    VIVO("vivo", 8),
    ;
    private final String name;
    private final int value;

    private PushOsType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final int value() {
        return value;
    }

    /**
     * Only codes 4 to 8 map to a channel; 0, 3 for GCM and any other number give UNKNOWN.
     */
    public static PushOsType create(int value) {
        switch (value) {
            case 4:
                return XIAOMI;
            case 5:
                return HUAWEI;
            case 6:
                return ANDROID;
            case 7:
                return OPPO;
            case 8:
                return VIVO;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Returns the enum's name string, e.g. xiaomi for XIAOMI, not the constant's Java name.
     */
    public static String channelId(PushOsType pushOsType) {
        return pushOsType.getName();
    }

    @Override
    public final String toString() {
        return "PushOsType{" +
                "name='" + name + '\'' +
                ", value=" + value +
                '}';
    }
}
