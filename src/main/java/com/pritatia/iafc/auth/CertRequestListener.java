/*
 * Turns a certificate request's result into a message on the presenter's handler, then logs a
 * behavior record with the outcome, elapsed time, result ID and description; the timing relies on
 * the presenter's requestStartTime being set before the request.
 */
package com.pritatia.iafc.auth;

import cn.com.brivotia.mobile.android.result.Result;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

/**
 * 证书下载结果：交给 CertRequestHandler 在主线程回调，并记录耗时
 */
final class CertRequestListener implements Result.ResultListener {
    final CertRequestPresenter owner;

    CertRequestListener(CertRequestPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void handleResult(Result result) {
        // Only the result ID "000000" counts as success; any other ID, null included, is a
        // failure.
        boolean success = "000000".equals(result.getResultID());
        owner.pendingMessage = owner.mHandler.obtainMessage(success ? CertRequestHandler.CERT_SUCCESS : CertRequestHandler.CERT_FAIL,
                result.getResultDesc());
        owner.mHandler.sendMessage(owner.pendingMessage);
        BehaviorEntity behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "REQUESTCERTANDROID");
        behaviorEntity.successOrFail = success ? "success" : "fail";
        // Elapsed milliseconds as text, e.g. start 1000 and now 1250 give "250".
        behaviorEntity.consuming = "" + (System.currentTimeMillis() - owner.requestStartTime);
        behaviorEntity.remark = "resultID=" + result.getResultID() + ",resultStr=" + result.getResultDesc();
        BehaviorLogger.log(behaviorEntity);
    }
}
