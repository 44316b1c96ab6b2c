/*
 * Button handler for the retry dialog that RetryDialogTask shows. Cancel dismisses the dialog,
 * logs an analytics event of the task's code and extra, reports a failed ResultData with the
 * task's domain, code, message and extra, and finishes the activity. Confirm dismisses the dialog,
 * calls the fragment's retry and returns the state machine to PREVIEW.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.analytics.StatService;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.result.ResultData;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.facelight.ui.component.PermissionDialog;

final class RetryDialogListener implements PermissionDialog.PermissionDialogListener {
    final RetryDialogTask task;

    @Override
    public final void onCancel() {
        if (this.task.fragment.retryDialog != null) {
            this.task.fragment.retryDialog.dismiss();
        }
        // Analytics and finish both need the activity and are skipped when it is gone, but the
        // result is still reported.
        if (this.task.fragment.getActivity() != null) {
            // The event value joins code and extra with a comma, so code "A" with extra "B" is
            // sent as "A,B".
            StatService.trackCustomKVEvent(this.task.fragment.getActivity().getApplicationContext(), "active_returnresult", this.task.code + "," + this.task.extra, null);
        }
        this.task.fragment.verifyManager.started = true;
        if (this.task.fragment.verifyManager.verifyConfig != null) {
            ResultData resultData = new ResultData();
            resultData.success = false;
            resultData.orderNo = this.task.fragment.verifyManager.inputData.agreementNo;
            // A result given up from this dialog never carries a sign.
            resultData.sign = null;
            ErrorResult errorResult = new ErrorResult();
            errorResult.domain = this.task.domain;
            errorResult.code = this.task.code;
            errorResult.desc = this.task.message;
            errorResult.detail = this.task.extra;
            resultData.error = errorResult;
            this.task.fragment.verifyManager.verifyConfig.onResult(resultData);
        }
        if (this.task.fragment.getActivity() != null) {
            this.task.fragment.getActivity().finish();
        }
    }

    RetryDialogListener(RetryDialogTask task) {
        this.task = task;
    }

    @Override
    public final void onConfirm() {
        if (this.task.fragment.retryDialog != null) {
            this.task.fragment.retryDialog.dismiss();
        }
        // retry is called before the state is set back to PREVIEW, so detection restarts only
        // after the fragment has run its retry.
        this.task.fragment.retry();
        this.task.fragment.stateMachine.setState(FaceVerifyModel.DetectState.PREVIEW);
    }
}
