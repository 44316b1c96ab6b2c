// Stand-in for mPaaS logging's LogUploadInfo (not served): the upload offered to LogCustomerControl.
package com.alipay.mobile.common.logging.api.customer;

public class LogUploadInfo {
    public String logCategory;
    public String filePath;

    public LogUploadInfo(String logCategory, String filePath) {
        this.logCategory = logCategory;
        this.filePath = filePath;
    }
}
