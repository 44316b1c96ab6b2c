// Stand-in for mPaaS logging's UploadResultInfo (not served): whether the log store may upload.
package com.alipay.mobile.common.logging.api.customer;

public class UploadResultInfo {
    public boolean isUpload = true;
}
