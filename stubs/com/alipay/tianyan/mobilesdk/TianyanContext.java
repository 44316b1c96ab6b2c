// Stand-in for the Tianyan SDK's context interface (not served): framework events the monitor hears about.
package com.alipay.tianyan.mobilesdk;

public interface TianyanContext {
    void onFrameworkBroughtToForeground();

    void onFrameworkActivityUserLeavehint();

    void onFrameworkActivityResume(String name);

    void onActivityAllStopped();

    void onPipelineClientStartup();
}
