package com.tencent.bugly.webank.crashreport.crash;

import com.tencent.bugly.webank.a.UploadListener;

import java.util.List;

/**
 * Passes the onUploadResult(boolean) callback to the static d.a together with the list captured at
 * construction.
 */
final class ListCallback implements UploadListener {
    private d owner;
    private List reports;

    ListCallback(d listener, List list) {
        this.owner = listener;
        this.reports = list;
    }

    @Override
    public final void onUploadResult(boolean success) {
        d.a(success, this.reports);
    }
}
