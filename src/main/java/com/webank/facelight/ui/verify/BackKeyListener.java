/*
 * Handles the hardware back key on the live-face screen. It finishes the detect model, sends a
 * failed result with domain WBFaceErrorDomainNativeProcess and code 41000 to the configured result
 * callback, clears the progress mask in state 0, and closes the host activity.
 */
package com.webank.facelight.ui.verify;

import android.view.KeyEvent;
import android.view.View;

import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.result.ResultData;
import com.webank.facelight.analytics.StatService;
import com.webank.facelight.ui.FaceVerifyModel.DetectState;

/**
 * Releasing the back key cancels the verification and reports it as cancelled by the user.
 */
final class BackKeyListener implements View.OnKeyListener {

    final FaceLiveFragment fragment;

    BackKeyListener(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Action 1 is KeyEvent.ACTION_UP and key code 4 is KEYCODE_BACK; the key-down event and
        // every other key return false, so normal view handling still runs.
        if (event.getAction() != 1 || keyCode != 4) {
            return false;
        }
        // State is changed before the result is delivered, so code that reacts to the result
        // already sees the session as finished.
        this.fragment.verifyModel.setState(DetectState.FINISHED);
        this.fragment.verifySdk.started = true;
        // Without a verifyConfig, no analytics event or result is sent, but the activity is still
        // closed below.
        if (this.fragment.verifySdk.verifyConfig != null) {
            StatService.trackCustomKVEvent(this.fragment.getActivity().getApplicationContext(), "light_facepage_exit_self", "手机返回键", null);
            ResultData result = new ResultData();
            result.success = false;
            result.orderNo = this.fragment.verifySdk.inputData.agreementNo;
            result.sign = null;
            ErrorResult errorResult = new ErrorResult();
            errorResult.domain = "WBFaceErrorDomainNativeProcess";
            errorResult.code = "41000";
            errorResult.desc = "用户取消";
            errorResult.detail = "手机返回键：用户验证中取消";
            result.error = errorResult;
            this.fragment.verifySdk.verifyConfig.onResult(result);
        }
        if (this.fragment.state == 0) {
            this.fragment.progressView.clearMask();
        }
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().finish();
        }
        // Returning true consumes the back key-up event.
        return true;
    }
}
