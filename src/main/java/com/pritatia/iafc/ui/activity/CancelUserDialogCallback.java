/*
 * Handles the captcha dialog's result for CancelUserActivity. Every outcome dismisses the dialog
 * held in verifyDialogHelper, and only a success goes on to call activity.action(). Each of the
 * three methods returns null.
 */
package com.pritatia.iafc.ui.activity;

/**
 * 验证结果响应
 */
final class CancelUserDialogCallback implements com.pritatia.iafc.common.utils.CaptchaDialogBuilder.CaptchaResultListener {
    final CancelUserActivity activity;

    CancelUserDialogCallback(CancelUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public String onSuccess() {
        activity.verifyDialogHelper.dialog.dismiss();
        activity.action();
        return null;
    }

    @Override
    public String onFail() {
        activity.verifyDialogHelper.dialog.dismiss();
        return null;
    }

    @Override
    public String onOverLimit() {
        activity.verifyDialogHelper.dialog.dismiss();
        return null;
    }
}
