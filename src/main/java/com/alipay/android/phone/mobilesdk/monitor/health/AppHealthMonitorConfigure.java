/*
 * Holds the tunable settings for app health monitoring as public mutable fields with built-in
 * defaults, plus a toString that prints all of them for logging.
 */
package com.alipay.android.phone.mobilesdk.monitor.health;

import java.util.Arrays;

public final class AppHealthMonitorConfigure {
    /**
     * Null until assigned; toString prints a null array as the text null through Arrays.toString.
     */
    public String[] backgroundCpuIgnoreThreads;
    public StackTraceElement[] backgroundCpuIgnoreStackTraces;
    /**
     * The defaults are plain numbers with no validation, and any holder of this object can
     * overwrite them.
     */
    public long processAliveTimeGap = 1800000;
    public long backgroundCpuTimeGap = 3600000;
    public long healthTickTimeGap = 600000;
    public long healthFlushTimeGap = 600000;
    public int bgHighCpuOccupancyRateForProcess = 20;
    public int bgHighCpuOccupancyRateForThread = 5;
    public long backgroundCpuShortTimeGap = 300000;
    public int backgroundCpuSampleCount = 3;

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("AppHealthMonitorConfigure{");
        sb.append("monitorProcessAliveTimeGap=").append(this.processAliveTimeGap);
        sb.append(", monitorBackgroundCpuTimeGap=").append(this.backgroundCpuTimeGap);
        sb.append(", monitorHealthTickTimeGap=").append(this.healthTickTimeGap);
        sb.append(", monitorHealthFlushTimeGap=").append(this.healthFlushTimeGap);
        sb.append(", monitorBackgroundCpuIgnoreThreads=").append(Arrays.toString(this.backgroundCpuIgnoreThreads));
        sb.append(", monitorBackgroundCpuIgnoreStackTraces=").append(Arrays.toString(this.backgroundCpuIgnoreStackTraces));
        sb.append(", monitorBgHighCpuOccupancyRateForProcess=").append(this.bgHighCpuOccupancyRateForProcess);
        sb.append(", monitorBgHighCpuOccupancyRateForThread=").append(this.bgHighCpuOccupancyRateForThread);
        sb.append(", monitorBackgroundCpuShortTimeGap=").append(this.backgroundCpuShortTimeGap);
        sb.append(", monitorBackgroundCpuSampleCount=").append(this.backgroundCpuSampleCount);
        sb.append('}');
        return sb.toString();
    }
}
