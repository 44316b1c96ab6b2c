// Stand-in for the mPaaS monitor's SmoothnessMonitor (not served): the process's smoothness monitor.
package com.alipay.mobile.monitor.smoothness;

public class SmoothnessMonitor {
    private static final SmoothnessMonitor INSTANCE = new SmoothnessMonitor();
    private volatile ISmoothnessMonitor proxy;

    public static SmoothnessMonitor getInstance() {
        return INSTANCE;
    }

    public void setProxy(ISmoothnessMonitor proxy) {
        this.proxy = proxy;
    }
}
