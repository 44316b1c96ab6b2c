// Stand-in for mPaaS logging's MonitorLogger interface (not served): performance, footprint, business and
// traffic/power records.
package com.alipay.mobile.common.logging.api.monitor;

import java.util.Map;

public interface MonitorLogger {
    void performance(PerformanceID performanceID, Performance performance);

    void footprint(String bizId, String seedId, String param1, String param2, String param3, Map<String, String> extParams);

    void mtBizReport(String bizName, String subName, String failCode, Map<String, String> extParams);

    void keyBizTrace(String bizId, String seedId, String param, Map<String, String> extParams);

    void apm(String type, String subType, Throwable throwable, Map<String, String> extParams);

    void mergeLog(String mergeMsg, int sampleRate);

    void setUploadSize(String category, int size);

    void dataflow(DataflowModel model);

    void battery(BatteryModel model);
}
