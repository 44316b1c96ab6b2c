// Stand-in for mPaaS logging's RealTimeConfig (not served): which categories upload in real time and how often.
package com.alipay.mobile.common.logging.strategy;

import java.util.HashMap;
import java.util.Map;

public class RealTimeConfig {
    private boolean enable;
    private int interval = 60;
    private final Map<String, Boolean> realtimeCategory = new HashMap<>();

    public boolean isEnable() {
        return enable;
    }

    public int getInterval() {
        return interval;
    }

    public Map<String, Boolean> getRealtimeCategory() {
        return realtimeCategory;
    }
}
