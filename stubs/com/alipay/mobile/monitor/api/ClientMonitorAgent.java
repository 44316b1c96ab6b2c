// Stand-in for the mPaaS monitor's ClientMonitorAgent (not served): startup facts shared by the monitors.
package com.alipay.mobile.monitor.api;

import java.util.HashMap;
import java.util.Map;

public class ClientMonitorAgent {
    /** Set when the last resume came with the app's start. */
    public static volatile boolean isResumeByStartup;
    private static final Map<String, Object> sStartupPerfData = new HashMap<>();

    public static synchronized Map<String, Object> getStartupPerfData() {
        return new HashMap<>(sStartupPerfData);
    }

    /** The timestamps of this start as key=value text ('^' separated), with or without the reboot time. */
    public static String buildLinkedExtParams(boolean withReboot) {
        TimestampInfo info = MonitorFactory.getTimestampInfo();
        if (info == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("clientStartup=").append(info.getClientCurrentStartupTime());
        sb.append("^processLaunch=").append(info.getProcessCurrentLaunchNaturalTime());
        if (withReboot) {
            sb.append("^reboot=").append(info.getDeviceCurrentRebootExactTime());
        }
        return sb.toString();
    }
}
