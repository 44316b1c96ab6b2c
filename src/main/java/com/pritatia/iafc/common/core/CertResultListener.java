/*
 * Receives the outcome of a certificate request and measures the time since CertHandler started
 * it. It maps the result ID to a remark and a success flag on CertDownloader and shows a toast for
 * each failure. It then logs one DOWNCERT behavior record with those values. After a success with
 * forceDownload set, it posts a PositionHolder carrying requestType on the default EventBus.
 */
package com.pritatia.iafc.common.core;

import android.widget.Toast;

import cn.com.brivotia.mobile.android.result.Result;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

import org.greenrobot.eventbus.EventBus;

final class CertResultListener implements Result.ResultListener {
    final CertDownloader owner;

    CertResultListener(CertDownloader downloader) {
        owner = downloader;
    }

    @Override
    public final void handleResult(Result result) {
        owner.requestEndTime = System.currentTimeMillis();
        // Stored as a string because it is assigned to BehaviorEntity.consuming below.
        owner.elapsedMillis = ""+(owner.requestEndTime - owner.requestStartTime);
        switch (result.getResultID()) {
            // Only this ID counts as success; the two IE codes get their own messages, and every
            // other ID falls to default.
            case "000000":
                LogUtils.logError("", "证书下载成功:" + result.getResultDesc());
                owner.remark = "证书下载成功";
                owner.certSuccess = true;
                if (owner.forceDownload) {
                    PositionHolder positionHolder = new PositionHolder();
                    positionHolder.position = owner.requestType;
                    // Subscribers get the position passed to startForcedDownload, so they can tell
                    // which request finished.
                    EventBus.getDefault().post(positionHolder);
                }
                break;
            case "IE1009":
                Toast.makeText(owner.mContext, "证书下载过程中网络不可用", Toast.LENGTH_SHORT).show();
                LogUtils.logError("DownCert", "" + result.getResultDesc());
                owner.remark = "证书下载过程中网络不可用";
                owner.certSuccess = false;
                break;
            case "IE1008":
                Toast.makeText(owner.mContext, "证书下载过程中JSON解析异常", Toast.LENGTH_SHORT).show();
                LogUtils.logError("DownCert", "" + result.getResultDesc());
                owner.remark = "证书下载过程中JSON解析异常";
                owner.certSuccess = false;
                break;
            default:
                Toast.makeText(owner.mContext, "证书下载过程中出现未知异常", Toast.LENGTH_SHORT).show();
                LogUtils.logError("DownCert", "" + result.getResultDesc() + ",result.getResultID()=" + result.getResultID());
                if (result.getResultDesc().contains("")) {
                    Toast.makeText(owner.mContext, "请校准联网时间", Toast.LENGTH_SHORT).show();
                }
                // For unknown results the remark records both the description and the ID, so the
                // behavior log keeps the raw code.
                owner.remark = ""+result.getResultDesc() + ",result.getResultID()=" + result.getResultID();
                owner.certSuccess = false;
                break;
        }
        LogUtils.logError("", "证书下载成功:buriedPoint");
        BehaviorEntity behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "DOWNCERT");
        // certSuccess is assigned in every branch above, so it reflects only this result.
        if(owner.certSuccess){
            behaviorEntity.successOrFail = "success";
        }else{
            behaviorEntity.successOrFail = "fail";
        }
        behaviorEntity.consuming = owner.elapsedMillis;
        behaviorEntity.remark = owner.remark;
        BehaviorLogger.log(behaviorEntity);
    }
}
