// Stand-in for mPaaS logging's ClientEventHelper (not served): when this process was set up.
package com.alipay.mobile.common.logging.event;

public class ClientEventHelper {
    private static final ClientEventHelper INSTANCE = new ClientEventHelper();

    public final long processSetupTimestamp = System.currentTimeMillis();

    public static ClientEventHelper getInstance() {
        return INSTANCE;
    }
}
