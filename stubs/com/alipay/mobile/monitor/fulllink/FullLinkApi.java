// Stand-in for the mPaaS full-link API (not served): keeps the values put into the current chain.
package com.alipay.mobile.monitor.fulllink;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FullLinkApi {
    private static final FullLinkApi INSTANCE = new FullLinkApi();
    private final Map<String, String> chain = new ConcurrentHashMap<>();

    public static FullLinkApi getInstance() {
        return INSTANCE;
    }

    public void putInChain(String key, String value) {
        if (key != null && value != null) {
            chain.put(key, value);
        }
    }
}
