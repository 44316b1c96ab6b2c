/*
 * Receives each MpaasTraffic sample from AOPHelper.handleTraffic; also accepts byte limits, common
 * or per domain.
 */
package com.alipay.mobile.monitor.traffic;

import java.util.Map;

public interface MpaasTrafficMonitor {

    void setCommonLengthLimit(long commonLengthLimit);

    void addDomainLengthLimit(String domain, long lengthLimit);

    void setDomainLengthLimits(Map<String, Long> domainLengthLimitMap);

    void handleTraffic(MpaasTraffic traffic);

    void report(long delay);

}
