// Stand-in for mPaaS logging's PerformanceRender (not served): performance and key business records as log lines.
package com.alipay.mobile.common.logging.render;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

import java.util.Map;

public class PerformanceRender extends BaseRender {
    public PerformanceRender(LogContext logContext) {
        super(logContext);
    }

    public String render(String performanceId, Performance performance, Map<String, String> extParams) {
        StringBuilder sb = head(performanceId);
        append(sb, performance.getSubType());
        append(sb, performance.getParam1());
        append(sb, performance.getParam2());
        append(sb, performance.getParam3());
        append(sb, performance.getExtPramas());
        append(sb, extParams);
        return sb.toString();
    }

    public String render(PerformanceID performanceID, String param1, String param2, String param3, String param4,
                         Map<String, String> extParams) {
        StringBuilder sb = head(performanceID.getDes());
        append(sb, param1);
        append(sb, param2);
        append(sb, param3);
        append(sb, param4);
        append(sb, extParams);
        return sb.toString();
    }
}
