// Stand-in for the crash reporter's strategy manager (class not in the tree): holds the strategy in force.
package com.tencent.bugly.webank.crashreport.common.strategy;

public final class StrategyManager {
    private static StrategyManager instance;
    private StrategyBean strategy = new StrategyBean();

    public static synchronized StrategyManager getInstance() {
        if (instance == null) {
            instance = new StrategyManager();
        }
        return instance;
    }

    public synchronized StrategyBean getStrategy() {
        return strategy;
    }
}
