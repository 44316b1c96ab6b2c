// Stand-in for mPaaS logging's GlobalLogConfigService (not served): whether flood discharge is on (off until
// configured).
package com.alipay.mobile.common.logging.strategy;

public class GlobalLogConfigService {
    private static final GlobalLogConfigService INSTANCE = new GlobalLogConfigService();
    private static volatile boolean sFloodDischargeEnabled;

    public static GlobalLogConfigService getInstance() {
        return INSTANCE;
    }

    public static boolean isFloodDischargeEnabled() {
        return sFloodDischargeEnabled;
    }
}
