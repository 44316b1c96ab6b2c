// Stand-in for mPaaS logging's BatteryID (not served): the kinds of power use records.
package com.alipay.mobile.common.logging.api.monitor;

public enum BatteryID {
    LOCATION, SAMPLE_STATS, SEND_BROADCAST, STATISTIC
}
