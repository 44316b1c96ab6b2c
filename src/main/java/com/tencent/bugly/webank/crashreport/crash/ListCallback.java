package com.tencent.bugly.webank.crashreport.crash;

import com.tencent.bugly.webank.a.UploadListener;

import java.util.List;

/**
 * Passes the onUploadResult(boolean) callback to the static CrashRecorder.removeUploaded together with the list captured at
 * construction.
 */
final class ListCallback implements UploadListener {
    private CrashRecorder owner;
    private List reports;

    ListCallback(CrashRecorder listener, List list) {
        this.owner = listener;
        this.reports = list;
    }

    @Override
    public final void onUploadResult(boolean success) {
        CrashRecorder.removeUploaded(success, this.reports);
    }
}
