// Stand-in for mPaaS logging's DelayUploadConfig (not served): after the log gateway answers 503, uploads wait
// 30 minutes; store flood and the flood rate header stay off until configured.
package com.alipay.mobile.common.logging.strategy;

public class DelayUploadConfig {
    private static final long SERVER_503_DELAY_MILLIS = 30 * 60 * 1000L;

    private long server503Timestamp;
    private boolean storeFloodEnabled;
    private boolean floodRateHeaderEnabled;

    public void resetServer503State() {
        server503Timestamp = 0;
    }

    public void setServer503Timestamp(long timestamp) {
        server503Timestamp = timestamp;
    }

    public boolean shouldDelayByServer503() {
        return server503Timestamp > 0 && System.currentTimeMillis() - server503Timestamp < SERVER_503_DELAY_MILLIS;
    }

    public boolean isStoreFloodEnabled() {
        return storeFloodEnabled;
    }

    public boolean isFloodRateHeaderEnabled() {
        return floodRateHeaderEnabled;
    }
}
