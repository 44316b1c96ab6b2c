/*
 * Turns CERT_SUCCESS and CERT_FAIL messages into calls on the owner's callback with the tag
 * request_cert, on the thread of the looper it was created with; any other what value is ignored.
 */
package com.pritatia.iafc.auth;

import android.os.Handler;
import android.os.Message;

/**
 * 在主线程把证书下载结果回调给请求方
 */
final class CertRequestHandler extends Handler {
    static final int CERT_SUCCESS = 1;
    static final int CERT_FAIL = 2;
    final CertRequestPresenter owner;

    CertRequestHandler(CertRequestPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CERT_SUCCESS) {
            owner.callback.onSuccess("证书下载成功!", "request_cert");
        } else if (msg.what == CERT_FAIL) {
            owner.callback.onFailure("证书下载失败:" + msg.obj, "request_cert");
        }
    }
}
