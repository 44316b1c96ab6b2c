/*
 * Key listener on the result fragment's root view that handles a back-key release like a button
 * press. Guarded by the fragment's clicked flag, it reports a success ResultData when
 * uploadSuccess is set. Otherwise it reports a failure classified by faceCode. It then finishes
 * the activity. Every other key event is returned unconsumed.
 */
package com.webank.facelight.ui.verify;

import android.view.KeyEvent;
import android.view.View;

import com.webank.facelight.R;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.result.ResultData;

final class ResultKeyListener implements View.OnKeyListener {
    final FaceResultFragment fragment;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean consumed = true;
        // Action 1 is KeyEvent.ACTION_UP and key code 4 is KEYCODE_BACK, so only the release of
        // back acts, and only before any button or earlier back press set clicked.
        if (keyEvent.getAction() == 1 && keyCode == 4 && !this.fragment.clicked) {
            this.fragment.clicked = true;
            if (this.fragment.uploadSuccess) {
                this.fragment.verifyManager.started = true;
                if (this.fragment.verifyManager.verifyConfig != null) {
                    ResultData successData = new ResultData();
                    successData.success = true;
                    successData.orderNo = this.fragment.verifyManager.inputData.agreementNo;
                    successData.sign = this.fragment.sign;
                    successData.liveRate = this.fragment.liveRate;
                    successData.similarity = this.fragment.similarity;
                    successData.error = null;
                    this.fragment.verifyManager.verifyConfig.onResult(successData);
                }

                // The key counts as consumed even when there is no activity to finish.
                if (this.fragment.getActivity() == null) {
                    return consumed;
                }
            } else {
                // On failure the activity is checked before reporting, so a detached fragment
                // reports no result.
                if (this.fragment.getActivity() == null) {
                    return consumed;
                }

                // started is set on the shared manager before the failure is reported, matching
                // the exit button.
                this.fragment.verifyManager.started = true;
                if (this.fragment.verifyManager.verifyConfig != null) {
                    ResultData failData = new ResultData();
                    failData.success = false;
                    failData.orderNo = this.fragment.verifyManager.inputData.agreementNo;
                    failData.sign = this.fragment.sign;
                    failData.liveRate = this.fragment.liveRate;
                    failData.similarity = this.fragment.similarity;
                    ErrorResult errorResult = new ErrorResult();
                    // Same mapping as the exit button: 51100 or 51200 give the network domain with
                    // the request-failure text, and any other code, null included, gives the
                    // server domain with faceMsg.
                    if (!"51100".equals(this.fragment.faceCode) && !"51200".equals(this.fragment.faceCode)) {
                        errorResult.domain = "WBFaceErrorDomainCompareServer";
                        errorResult.code = this.fragment.faceCode;
                        errorResult.desc = this.fragment.faceMsg;
                    } else {
                        errorResult.domain = "WBFaceErrorDomainCompareNetwork";
                        errorResult.code = this.fragment.faceCode;
                        errorResult.desc = this.fragment.getStringSafe(R.string.wbcf_request_fail);
                    }
                    errorResult.detail = this.fragment.faceMsg;
                    failData.error = errorResult;
                    this.fragment.verifyManager.verifyConfig.onResult(failData);
                }
            }
            this.fragment.getActivity().finish();
        } else {
            // Key-down events, other keys and presses after the first are left to other handlers.
            consumed = false;
        }
        return consumed;

    }

    ResultKeyListener(FaceResultFragment fragment) {
        this.fragment = fragment;
    }
}
