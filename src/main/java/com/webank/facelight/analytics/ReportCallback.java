/*
 * Callback for report HTTP calls that only writes each stage to the debug log: start, error with
 * type, code and message, success and finish. It neither retries nor inspects the response, and
 * the stored ReportClient is not read.
 */
package com.webank.facelight.analytics;

import com.webank.mbank.http.Callbacks;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

/**
 * 事件数据上报统一回调
 */
final class ReportCallback implements Callbacks.SimpleCallback<Object>{

    final ReportClient client;

    ReportCallback(ReportClient client) {
        this.client = client;
    }

    @Override
    public void onStart(Callbacks callbacks) {
        WeLogger.d("ReportWBAEvents", "onStart");
    }

    @Override
    public void onError(Callbacks callbacks, Callbacks.ErrorType type, int code, String msg, IOException ex) {
        WeLogger.d("ReportWBAEvents", "WBCF onFailed:" + type + "," + code + "," + msg);
    }

    @Override
    public void onSuccess(Callbacks callbacks, Object response) {
        WeLogger.d("ReportWBAEvents", "onSuccess");
    }

    @Override
    public void onFinish() {
        WeLogger.d("ReportWBAEvents", "onFinish");
    }
}
