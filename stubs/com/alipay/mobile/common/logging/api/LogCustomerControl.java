// Stand-in for mPaaS logging's LogCustomerControl (not served): lets the app take records and stop uploads.
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.common.logging.api.customer.LogUploadInfo;
import com.alipay.mobile.common.logging.api.customer.LogWriteInfo;
import com.alipay.mobile.common.logging.api.customer.UploadResultInfo;

public interface LogCustomerControl {
    /** True when the app has taken the record itself, so the log store does not write it. */
    boolean isLogWrite(LogWriteInfo logWriteInfo);

    UploadResultInfo isLogUpload(LogUploadInfo logUploadInfo);
}
