/*
 * Handles the top-left back button on the guide screen. It records an exit analytics event chosen
 * by the activity's flow type, marks the shared instance as started, and reports a failed result
 * carrying a user-cancel error to the registered result callback when one exists. Then it finishes
 * the activity. No event is recorded when the flow type is neither ACT nor REFLECTION.
 */
package com.webank.facelight.ui;

import android.view.View;

import com.webank.facelight.analytics.StatService;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.result.ResultData;
import com.webank.normal.log.WeLogger;

final class FaceGuideBackListener implements View.OnClickListener {

    final FaceGuideActivity activity;

    @Override
    public final void onClick(View pView) {
        WeLogger.debug("FaceGuideActivity", "左上角返回键，无上一页，退出授权sdk");
        if (this.activity.verifyMode.equals(FaceVerifyModel.FlowType.ACT)) {
            StatService.trackCustomKVEvent(activity.getApplicationContext(), "active_authpage_exit_self", "左上角返回", null);
        } else if (this.activity.verifyMode.equals(FaceVerifyModel.FlowType.REFLECTION)) {
            StatService.trackCustomKVEvent(activity.getApplicationContext(), "light_authpage_exit_self", "左上角返回", null);
        }
        // Set before the result is delivered, so the flag is already true when onResult runs.
        this.activity.instance.started = true;
        // Report the user's cancellation to the caller before closing the page
        if (this.activity.instance.verifyConfig != null) {
            ResultData resultData = new ResultData();
            resultData.success = false;
            resultData.orderNo = this.activity.instance.inputData.agreementNo;
            // No signature is returned for a cancelled run.
            resultData.sign = null;
            ErrorResult errorResult = new ErrorResult();
            errorResult.domain = "WBFaceErrorDomainNativeProcess";
            errorResult.code = "41000";
            errorResult.desc = "用户取消";
            errorResult.detail = "左上角返回键：用户授权中取消";
            resultData.error = errorResult;
            this.activity.instance.verifyConfig.onResult(resultData);
        }
        this.activity.finish();
    }

    FaceGuideBackListener(FaceGuideActivity pFaceGuideActivity) {
        this.activity = pFaceGuideActivity;
    }
}
