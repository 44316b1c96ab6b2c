// Stand-in for the mPaaS monitor's SpiderSilk (not served): the timed sections of one business flow.
package com.alipay.mobile.monitor.spider.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SpiderSilk {
    protected final String mBizName;
    protected final Map<String, SectionKey> sectionKeys = new ConcurrentHashMap<>();
    protected final Map<String, Long> timesMap = new ConcurrentHashMap<>();
    protected final Map<String, String> properties = new ConcurrentHashMap<>();

    protected SpiderSilk(String bizName) {
        mBizName = bizName;
    }

    public abstract void start(long startTime);

    public abstract void end(long endTime);

    public abstract void startSection(String section, long startTime);

    public abstract void endSection(String section, long endTime);

    public abstract void addProperty(String key, String value);

    public String getBizName() {
        return mBizName;
    }

    public Map<String, SectionKey> getSectionKeys() {
        return sectionKeys;
    }

    public Map<String, Long> getTimesMap() {
        return timesMap;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
