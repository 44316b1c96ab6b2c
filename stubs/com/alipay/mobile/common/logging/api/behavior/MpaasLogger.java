// Stand-in for mPaaS logging's MpaasLogger interface (not served): the mPaaS components' own records.
package com.alipay.mobile.common.logging.api.behavior;

import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.monitor.Performance;

import java.util.Map;

public interface MpaasLogger {
    void behavior(String seedID, BizType bizType, String sdkVer, Map<String, String> actionParam);

    void behavior(String seedID, BizType bizType, Map<String, String> actionParam);

    void behavior(String seedID, BizType bizType, String sdkVer);

    void behavior(String seedID, BizType bizType);

    void behavior(String seedID, String bizType, String sdkVer, Map<String, String> actionParam);

    void behavior(Behavor behavor, BizType bizType, String version);

    void behavior(Behavor behavor, BizType bizType, String version, String eventLevel);

    void performance(Performance performance, String performanceId, Map<String, String> extParams, BizType bizType, String sdkVer);

    void clientLaunch();

    void userLogin(String userId);

    void event(String eventId, String bizType, Map<String, String> extParams);

    void launchTime(long loglaunch, boolean isColdLaunch);

    void lag(Map<String, String> extParams);

    void anr(Map<String, String> extParams);

    void launchAnr(Map<String, String> extParams);

    void autoOpenPage(Behavor behavor);

    void autoEvent(Behavor behavor);

    void autoClick(Behavor behavor);

    void traffic(Map<String, String> extParams);

    void rpc(Map<String, String> extParams);

    void customNet(String op, long rt, int code);
}
