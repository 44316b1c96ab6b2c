// Stand-in for mPaaS logging's LogWriteInfo (not served): the record offered to LogCustomerControl.
package com.alipay.mobile.common.logging.api.customer;

public class LogWriteInfo {
    public String logCategory;
    public String logContent;

    public LogWriteInfo(String logCategory, String logContent) {
        this.logCategory = logCategory;
        this.logContent = logContent;
    }
}
