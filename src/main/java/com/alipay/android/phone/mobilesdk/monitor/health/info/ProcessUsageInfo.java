/*
 * Snapshot of one process: its CPU counters, its per-thread records and when it was taken.
 * toString nests the text of the CpuUsageInfo and of each ThreadUsageInfo, so one call prints the
 * whole tree.
 */
package com.alipay.android.phone.mobilesdk.monitor.health.info;

import java.util.List;

public class ProcessUsageInfo {
    public CpuUsageInfo cpuUsageInfo;
    public long captureTime;
    public long deviceUptimeMillis;
    public String name;
    public String pPid;
    public String pid;
    /**
     * May be null, in which case toString prints null.
     */
    public List<ThreadUsageInfo> threadUsageInfos;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ProcessUsageInfo{");
        sb.append("name='").append(this.name).append('\'');
        sb.append(", cpuUsageInfo=").append(this.cpuUsageInfo);
        sb.append(", pid='").append(this.pid).append('\'');
        sb.append(", pPid='").append(this.pPid).append('\'');
        sb.append(", threadUsageInfos=").append(this.threadUsageInfos);
        sb.append(", captureTime=").append(this.captureTime);
        sb.append(", deviceUptimeMillis=").append(this.deviceUptimeMillis);
        sb.append('}');
        return sb.toString();
    }
}
