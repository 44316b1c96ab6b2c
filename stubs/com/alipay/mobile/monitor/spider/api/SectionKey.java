// Stand-in for the mPaaS monitor's spider SectionKey (not served): names the start, end and cost keys of a
// timed section.
package com.alipay.mobile.monitor.spider.api;

public class SectionKey {
    public String bizType;
    public String sectionName;
    public String startThread;
    public String endThread;

    private String base() {
        return sectionName == null ? bizType : bizType + "_" + sectionName;
    }

    public String getStartKey() {
        return base() + "_start";
    }

    public String getEndKey() {
        return base() + "_end";
    }

    public String getResultKey() {
        return base() + "_cost";
    }
}
