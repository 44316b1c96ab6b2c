/*
 * Handles the hardware back key during the action check. On release of the back key it marks
 * detection finished, reports a cancelled result to the configured callback, dismisses any retry
 * dialog and closes the hosting activity. It reads and writes state held on the ActionFragment it
 * was built with.
 */
package com.webank.facelight.ui.verify;

import android.view.KeyEvent;
import android.view.View;

import com.webank.facelight.analytics.StatService;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.result.ResultData;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.normal.log.WeLogger;

final class BackKeyListener2 implements View.OnKeyListener {
    final ActionFragment fragment;

    @Override
    public final boolean onKey(final View view, final int n, final KeyEvent keyEvent) {
        boolean b = true;
        // Only the key-up (action 1, ACTION_UP) of KEYCODE_BACK (4) is consumed. Key-down and
        // every other key return false, so the view's normal handling still runs for them.
        if (keyEvent.getAction() == 1 && n == 4) {
            WeLogger.d("FaceRecordFragment", "KEYCODE_BACK");
            this.fragment.stateMachine.setState(FaceVerifyModel.DetectState.FINISHED);
            this.fragment.verifyManager.started = true;
            // The result is sent only when a verifyConfig exists. With none, the fragment still
            // finishes, but no callback is told.
            if (this.fragment.verifyManager.verifyConfig != null) {
                StatService.trackCustomKVEvent(this.fragment.getActivity().getApplicationContext(), "active_facepage_exit_self", "手机返回键", null);
                final ResultData resultData = new ResultData();
                resultData.success = false;
                // The failed result carries the input agreement number as orderNo and a null sign,
                // with code 41000 in the native-process domain.
                resultData.orderNo = this.fragment.verifyManager.inputData.agreementNo;
                resultData.sign = null;
                final ErrorResult error = new ErrorResult();
                error.domain = "WBFaceErrorDomainNativeProcess";
                error.code = "41000";
                error.desc = "\u7528\u6237\u53d6\u6d88";
                error.detail = "\u624b\u673a\u8fd4\u56de\u952e\uff1a\u7528\u6237\u9a8c\u8bc1\u4e2d\u53d6\u6d88";
                resultData.error = error;
                this.fragment.verifyManager.verifyConfig.onResult(resultData);
            }
            if (this.fragment.retryDialog != null) {
                this.fragment.retryDialog.dismiss();
                // The field is cleared after dismiss, so a later pass through this branch finds
                // null and skips the dialog.
                this.fragment.retryDialog = null;
            }
            if (this.fragment.getActivity() != null) {
                this.fragment.getActivity().finish();
            }
        } else {
            b = false;
        }
        return b;
    }

    BackKeyListener2(final ActionFragment fragment) {
        this.fragment = fragment;
    }
}
