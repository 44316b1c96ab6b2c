/*
 * Captcha result listener for ForgetPwdActivity: every outcome dismisses dialogHelper's dialog,
 * only success goes on to onVerifyDone, and each method returns null.
 */
package com.pritatia.iafc.ui.activity;

import com.pritatia.iafc.common.utils.CaptchaDialogBuilder;

final class ForgetPwdDialogCallback implements CaptchaDialogBuilder.CaptchaResultListener {

    final ForgetPwdActivity activity;

    ForgetPwdDialogCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * 验证成功回调，dialog消失
     */
    @Override
    public final String onSuccess() {
        activity.dialogHelper.dialog.dismiss();
        // The dialog is dismissed before onVerifyDone runs, so the next step starts with the
        // captcha closed.
        activity.onVerifyDone();
        return null;
    }

    /**
     * 验证失败回调，dialog消失
     */
    @Override
    public final String onFail() {
        activity.dialogHelper.dialog.dismiss();
        return null;
    }

    /**
     * 验证超过限制回调，dialog消失，不需要进行其他操作
     */
    @Override
    public final String onOverLimit() {
        activity.dialogHelper.dialog.dismiss();
        return null;
    }

}
