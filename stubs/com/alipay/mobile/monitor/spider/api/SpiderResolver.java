// Stand-in for the mPaaS monitor's SpiderResolver interface (not served): times business flows and dumps them.
package com.alipay.mobile.monitor.spider.api;

import java.util.Set;

public interface SpiderResolver {
    void setSpiderSilk(String bizType, SpiderSilk spiderSilk);

    boolean containsSpiderSilk(String bizType);

    SpiderSilk getSpiderSilk(String bizType);

    SpiderwebResult getDumpSpiderweb(Set<String> sectionsWhitelist, Set<String> sectionsBlacklist, SpiderSilk... silks);

    SpiderwebResult getDumpSpiderweb(Set<String> sectionsWhitelist, Set<String> sectionsBlacklist, String... silkNames);

    void dumpSpiderweb(SpiderSilk... silks);

    void dumpSpiderweb(String... silkNames);

    void start(String bizName, long timestamp);

    void end(String bizName, long timestamp);

    void startSection(String bizName, String section, long timestamp);

    void endSection(String bizName, String section, long timestamp);

    void addProperty(String bizName, String key, String value);
}
