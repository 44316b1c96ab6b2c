/*
 * Holds the strategy settings that StrategyFactory parses from JSON or builds as its defaults:
 * per-timing delays, retry limits and resource types, per-network diff size limits, a request
 * duration and a Wi-Fi flag.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StrategyDef {

    public String userTag;

    /**
     * Request duration. Zero means the default duration is used.
     */
    public long duration;

    static class TimingConfig implements Serializable {
        /**
         * start schedule delay.
         */
        public long delay;
        /**
         * download start schedule delay.
         */
        public long downloadDelay;
        /**
         * max retry times.
         */
        public int maxRetry;

        /**
         * Stores integer codes rather than enum constants; the varargs constructor converts each
         * DynamicResourceBizType with getValue.
         */
        public List<Integer> types = new ArrayList<>();

        public TimingConfig() {

        }

        public TimingConfig(long delay, long downloadDelay, int maxRetry, DynamicResourceBizType... types) {
            this.delay = delay;
            this.downloadDelay = downloadDelay;
            this.maxRetry = maxRetry;
            if (types != null) {
                for (DynamicResourceBizType type : types) {
                    this.types.add(type.getValue());
                }
            }
        }


    }

    /**
     * Keyed by a NetworkUtil.NetworkLevel description, as the factory defaults fill it.
     */
    public Map<String, Integer> maxDiffSize = new HashMap<>();

    /**
     * Keyed by StartTiming.getValue codes.
     */
    public Map<Integer, TimingConfig> timingConfigs = new HashMap<>();

    public boolean setOnlyWifiRequest = true;
}
