// Stand-in for the mPaaS framework's ApplicationDescription (not served): how a micro application is run.
package com.alipay.mobile.framework.app;

public class ApplicationDescription {
    private String engineType;

    public String getEngineType() {
        return engineType;
    }
}
