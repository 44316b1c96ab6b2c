package com.alipay.mobile.logmonitor.analysis.power;

import android.os.BatteryStats;

/**
 * collection for uid power usage.
*/
public class BatterySipper implements Comparable{
    //power usage info
    public double value;
    public double[] values;
    public String tag;
    public long count;

    /** Stats about the UID */
    public BatteryStats.Uid uid;

    /** A label associated with this item */
    public String label;

    /** Final combined value of running time */
    public long usageTime;
    /** Final combined value of cpu time */
    public long cpuTime;
    /** Final combined value of cpu foreground time */
    public long cpuFgTime;
    /** Final combined value of wake time */
    public long wakeLockTime;
    /** Final combined value of gps time */
    public long gpsTime;
    /** Final combined value of wifi run time */
    public long wifiRunningTime;
    /** Final combined value of wifi scan time */
    public long wifiScanningTime;
    /** Final combined value of wifi lock time */
    public long wifiLockTime;
    /** Final combined value of sensor time */
    public long sensorTime;

    public long tcpBytesReceived;

    public long tcpBytesSent;

    public double tcpPower;

    public double percentage;
    public double weight;
    public PowerUsageInfo.DrainType drainType;

    /**
     * values must hold at least one element, because value is taken from values[0]; the array is
     * kept as passed.
     */
    public BatterySipper(PowerUsageInfo.DrainType dt, BatteryStats.Uid u, double[] values) {
        this.values = values;
        drainType = dt;
        value = values[0];
        uid = u;
    }
    
    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException if compared with anything other than a BatterySipper.
        return compareByValue((BatterySipper)another);
    }
    
    // sorts by value, highest first
    private int compareByValue(BatterySipper a) {
        // Subtracts this value from the other one, so a larger value sorts first. Equal values, or
        // a NaN on either side, give 0.
        final double diff = a.value - value;
        return diff < 0 ? -1 : diff > 0 ? 1 : 0;
    }

    @Override
    public String toString() {
        return "usageTime:" + usageTime + " cpuTime:" + cpuTime + " gpsTime:" + gpsTime + " wifiRunningTime:" + wifiRunningTime + " cpuFgTime: "
                + cpuFgTime + " wakeLockTime:" + wakeLockTime + " tcpBytesReceived:" + tcpBytesReceived + " tcpBytesSent:" + tcpBytesSent
                + " wifiscanningTime:" + wifiScanningTime + " tcppower:" + tcpPower + " wifilocktime:" + wifiLockTime + " sensorTime:" + sensorTime
                + " value:" + value;
    }
}
