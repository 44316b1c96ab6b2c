// Stand-in for mPaaS logging's PerformanceID (not served): the kinds of performance records.
package com.alipay.mobile.common.logging.api.monitor;

public enum PerformanceID {
    MONITORPOINT_PERFORMANCE("performance"),
    MONITORPOINT_KEYBIZTRACE("keybiztrace");

    private final String des;

    PerformanceID(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }
}
