// Stand-in for mPaaS logging's LogStrategyInfo (not served): one category's upload strategy.
package com.alipay.mobile.common.logging.strategy;

public class LogStrategyInfo {
    public boolean isDelayUploadCategory;
    public int floodRate;
}
