// Stand-in for the mPaaS monitor's UploadTaskStatus (not served): the result callback of a diagnosis upload.
package com.alipay.mobile.monitor.analysis.diagnose;

public interface UploadTaskStatus {
    void onSuccess(String message);

    void onFail(Code code, String message);

    enum Code {
        PARAM_INVALID, NO_TARGET_FILE, ZIPPING_ERROR, NETWORK_ERROR, NET_NOT_MATCH, FILE_UPLOADING, TASK_BY_MANUAL
    }
}
