// Stand-in for the crash reporter's server strategy (class not in the tree): whether crashes are reported and where they go.
package com.tencent.bugly.webank.crashreport.common.strategy;

public final class StrategyBean {
    public boolean enableCrashReport = true;
    public String crashUploadUrl = System.getProperty("webank.bugly.url", "https://bugly.example/rqd/async");
}
