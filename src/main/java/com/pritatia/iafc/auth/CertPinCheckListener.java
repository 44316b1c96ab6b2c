/*
 * Handles the result of a PIN check on a certificate already on the device. Result ID "000000"
 * reports success to the presenter's callback, and any other ID makes the presenter request the
 * certificate again. Either way, the result ID, description, IMEI and certificate name are then
 * logged and recorded as a "CHCKPIN" behavior entry.
 */
package com.pritatia.iafc.auth;

import cn.com.brivotia.mobile.android.result.Result;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

/**
 * 校验已存在证书的PIN码，失败时重新请求证书
 */
final class CertPinCheckListener implements Result.ResultListener {
    /**
     * Presenter that started the check. Its callback field and requestCert are used here, so its
     * process method must already have run.
     */
    final CertRequestPresenter owner;
    final String imei;
    final String certName;
    CertPinCheckListener(CertRequestPresenter owner, String imei, String certName){
        this.owner = owner;
        this.imei = imei;
        this.certName = certName;
    }

    @Override
    public void handleResult(Result object) {
        String resultID = object.getResultID();
        String resultStr = object.getResultDesc();
        if ("000000".equals(resultID)) {
            //证书存在
            owner.callback.onSuccess("证书已存在!", "request_cert");
        } else {
            //请求证书
            owner.requestCert();
        }
        LogUtils.logInfo("debugLog", "resultID=" + resultID + ",resultStr=" + resultStr);
        BehaviorEntity behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "CHCKPIN");
        behaviorEntity.remark = "imei=" + imei + "--cn=" + certName + ",resultID=" + resultID + ",resultStr=" + resultStr;
        BehaviorLogger.log(behaviorEntity);
    }
}
