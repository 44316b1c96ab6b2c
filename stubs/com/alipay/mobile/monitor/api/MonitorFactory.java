// Stand-in for the mPaaS monitor's MonitorFactory (not served): holds what MonitorFactoryBinder binds.
package com.alipay.mobile.monitor.api;

import com.alipay.mobile.monitor.traffic.MpaasTrafficMonitor;

public class MonitorFactory {
    private static volatile MonitorContext sMonitorContext;
    private static volatile TimestampInfo sTimestampInfo;
    private static volatile MpaasTrafficMonitor sMpaasTrafficMonitor;

    public static void bind(MonitorContext monitorContext, TimestampInfo timestampInfo, MpaasTrafficMonitor trafficMonitor) {
        sMonitorContext = monitorContext;
        sTimestampInfo = timestampInfo;
        sMpaasTrafficMonitor = trafficMonitor;
    }

    public static MonitorContext getMonitorContext() {
        return sMonitorContext;
    }

    public static TimestampInfo getTimestampInfo() {
        return sTimestampInfo;
    }

    public static MpaasTrafficMonitor getMpaasTrafficMonitor() {
        return sMpaasTrafficMonitor;
    }
}
