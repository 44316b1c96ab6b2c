// Stand-in for mPaaS logging's LogStrategyManager (not served): the per category strategies and the real time
// config; none are configured until the server sends some.
package com.alipay.mobile.common.logging.strategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogStrategyManager {
    private static final LogStrategyManager INSTANCE = new LogStrategyManager();

    private final Map<String, LogStrategyInfo> logStrategyInfos = new ConcurrentHashMap<>();
    private final RealTimeConfig realTimeConfig = new RealTimeConfig();

    public static LogStrategyManager getInstance() {
        return INSTANCE;
    }

    public Map<String, LogStrategyInfo> getLogStrategyInfos() {
        return logStrategyInfos;
    }

    public boolean isDelayUploadCategory(String category) {
        LogStrategyInfo info = logStrategyInfos.get(category);
        return info != null && info.isDelayUploadCategory;
    }

    public RealTimeConfig getRealTimeConfig() {
        return realTimeConfig;
    }
}
