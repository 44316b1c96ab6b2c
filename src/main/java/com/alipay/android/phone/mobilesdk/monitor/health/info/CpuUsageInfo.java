/*
 * Plain record of CPU time counters for one process or thread, with a helper that adds the
 * counters up and a toString for logs.
 */
package com.alipay.android.phone.mobilesdk.monitor.health.info;

public class CpuUsageInfo {
    /**
     * Stored separately and not part of getTotalTimeSlice, which sums only this object's own
     * counters.
     */
    public long deviceTotalTimeSlice;
    public long deviceUptimeMillis;
    public long guestTimeSlice;
    public long idleTimeSlice;
    public long iowaitTimeSlice;
    public long irqTimeSlice;
    public String name;
    public int nice;
    public long niceTimeSlice;
    public int priority;
    public long softirqTimeSlice;
    public long stealstolenTimeSlice;
    public long captureTime;
    /**
     * Not printed by toString.
     */
    public long faultCount;
    public long systemTimeSlice;
    public long userTimeSlice;

    /**
     * Adds the nine time-slice counters and leaves out nice and priority. For example, user 100,
     * system 50 and idle 800 with the rest at 0 give 950. Unset fields count as 0, and the long
     * sum wraps on overflow without a check.
     */
    public final long getTotalTimeSlice() {
        return this.userTimeSlice + this.systemTimeSlice + this.niceTimeSlice + this.idleTimeSlice + this.iowaitTimeSlice + this.irqTimeSlice + this.softirqTimeSlice + this.stealstolenTimeSlice + this.guestTimeSlice;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CpuUsageInfo{");
        sb.append("name='").append(this.name).append('\'');
        sb.append(", userTimeSlice=").append(this.userTimeSlice);
        sb.append(", systemTimeSlice=").append(this.systemTimeSlice);
        sb.append(", nice=").append(this.nice);
        sb.append(", priority=").append(this.priority);
        sb.append(", niceTimeSlice=").append(this.niceTimeSlice);
        sb.append(", idleTimeSlice=").append(this.idleTimeSlice);
        sb.append(", iowaitTimeSlice=").append(this.iowaitTimeSlice);
        sb.append(", irqTimeSlice=").append(this.irqTimeSlice);
        sb.append(", softirqTimeSlice=").append(this.softirqTimeSlice);
        sb.append(", stealstolenTimeSlice=").append(this.stealstolenTimeSlice);
        sb.append(", guestTimeSlice=").append(this.guestTimeSlice);
        sb.append(", deviceTotalTimeSlice=").append(this.deviceTotalTimeSlice);
        sb.append(", captureTime=").append(this.captureTime);
        sb.append(", deviceUptimeMillis=").append(this.deviceUptimeMillis);
        sb.append('}');
        return sb.toString();
    }
}
