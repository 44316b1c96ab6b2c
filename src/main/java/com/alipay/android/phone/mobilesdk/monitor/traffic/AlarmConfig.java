/*
 * Holds the byte-length thresholds used to flag oversized traffic: one common limit and a map of
 * per-prefix limits. A caller first turns a URL into a key with findMatchingDomain, which returns
 * a configured key the URL starts with. It then reads that key's limit with getDomainLengthLimit,
 * which looks up the key exactly and returns -1 when it is absent. On -1 the caller falls back to
 * getCommonLengthLimit.
 */
package com.alipay.android.phone.mobilesdk.monitor.traffic;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 告警配置，包括默认的阈值  和 设置的自定义阈值
 *
 */
public class AlarmConfig {

    /**
     * 默认流量阈值
     */
    private long commonLengthLimit = 800L * 1024L;

    /**
     * 自定义阈值,key为url或者他的局部描述
     */
    private Map<String, Long> domainLengthLimits = new HashMap<String, Long>();


    /**
     * 获取流量阈值
     */
    public final long getCommonLengthLimit() {
        return commonLengthLimit;
    }


    /**
     * 设置流量阈值
     * @param commonLengthLimit  流量阈值
     */
    public final void setCommonLengthLimit(long commonLengthLimit) {
        this.commonLengthLimit = commonLengthLimit;
    }

    /**
     * 设置自定义流量阈值
     * @param domainLengthLimitsMap   自定义流量阈值
     */
    public final void setDomainLengthLimits(Map<String, Long> domainLengthLimitsMap) {
        // Stores the caller's map itself rather than a copy, so later addDomainLengthLimit calls
        // write into that same map, and a null map makes later adds and lookups throw
        // NullPointerException.
        this.domainLengthLimits = domainLengthLimitsMap;
    }

    /**
     * 添加某个自定义流量阈值
     * @param key 关键字
     * @param value 阈值
     */
    public final void addDomainLengthLimit(String key, long value) {
        this.domainLengthLimits.put(key, value);
    }

    @Override
    public String toString() {
        return "AlarmConfig{" +
                "commonLengthLimit=" + commonLengthLimit +
                ", domainLengthLimits=" + domainLengthLimits +
                '}';
    }

    /**
     * 用url或者domain去找他是否以某些关键字开头，返回匹配的关键字
     * @param domain 被匹配的字符串
     * @return 返回匹配的关键字
     */
    public final String findMatchingDomain(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            // HashMap iteration order is unspecified, so if both "api" and "api.x" are keys and
            // the domain is "api.x/y", either one may be returned.
            for (String configuredKey : domainLengthLimits.keySet()) {
                if (domain.startsWith(configuredKey)) {
                    return configuredKey;
                }
            }
        }
        return null;
    }

    /**
     * 获取url 或 domain的阈值
     * @param domain  url或domain
     * @return 阈值
     */
    public final long getDomainLengthLimit(String domain) {
        Long value = this.domainLengthLimits.get(domain);
        // -1 is the "not configured" marker, so a limit explicitly stored as -1 behaves exactly
        // like a missing entry.
        return value == null ? -1L : value;
    }



}
