// Stand-in for the crash reporter's strategy manager (class not in the tree): holds the strategy in force.
package com.tencent.bugly.webank.crashreport.common.strategy;

public final class b_2 {
    private static b_2 instance;
    private StrategyBean strategy = new StrategyBean();

    public static synchronized b_2 jC() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public synchronized StrategyBean jD() {
        return strategy;
    }
}
