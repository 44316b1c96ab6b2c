// Stand-in for the ride SDK's terminal description that is sent, encrypted, with session and certificate requests.
package com.torderix.sdk.model;

public class TerminalInfo {
    public String deviceId;
    public String osType;
    public String terminalId;
    public String deviceName;
    public String uniqueId;
    public String model;
    public String osVersion;
    public String brand;
    public String appVersion;
    public String manufacturer;
    public String cpuAbi;
    public String longitude;
    public String latitude;
}
