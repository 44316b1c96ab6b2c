// Stand-in for the ride SDK's device report that goes with an uploaded log file.
package com.torderix.sdk.core.model;

public class DeviceInfo {
    public String userId;
    public String phone;
    public String deviceId;
    public String imei;
    public String imsi;
    public String macAddress;
    public String totalDisk;
    public String usedDisk;
    public String networkType;
    public String longitude;
    public String latitude;
    public String cardId;
    public String appName;
    public String bundleId;
    public String appVersion;
    public String appVersionCode;
    public String jailbreaking;
    public String resolution;
    public String file;
    public String fileName;
}
