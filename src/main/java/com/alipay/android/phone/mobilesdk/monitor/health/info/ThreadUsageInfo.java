/*
 * Snapshot of one thread's CPU counters and identifiers, optionally linked to Java threads
 * together with their stack traces.
 */
package com.alipay.android.phone.mobilesdk.monitor.health.info;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class ThreadUsageInfo {
    public CpuUsageInfo cpuUsageInfo;
    public long captureTime;
    public long deviceUptimeMillis;
    public List<JavaThreadInfo> javaThreadInfos;
    public String name;
    public String pPid;
    public String pid;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ThreadUsageInfo{");
        sb.append("name='").append(this.name).append('\'');
        sb.append(", pid='").append(this.pid).append('\'');
        sb.append(", pPid='").append(this.pPid).append('\'');
        sb.append(", cpuUsageInfo=").append(this.cpuUsageInfo);
        sb.append(", javaThreadInfos=").append(this.javaThreadInfos);
        sb.append(", captureTime=").append(this.captureTime);
        sb.append(", deviceUptimeMillis=").append(this.deviceUptimeMillis);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Pairs a thread with a stack trace. The thread is held only weakly, so this record does not
     * keep a finished thread from being collected, and toString prints null for it once that
     * happens.
     */
    public static class JavaThreadInfo {
        public StackTraceElement[] stackTraceElements;
        public WeakReference<Thread> threadRef;

        public JavaThreadInfo(Thread thread, StackTraceElement[] stackTraceElements) {
            this.threadRef = new WeakReference<>(thread);
            // The array is stored as passed, so later changes the caller makes to it show up here.
            this.stackTraceElements = stackTraceElements;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("JavaThreadInfo{");
            sb.append("thread=").append(this.threadRef.get());
            sb.append(", stackTraceElements=").append(Arrays.toString(this.stackTraceElements));
            sb.append('}');
            return sb.toString();
        }
    }
}
