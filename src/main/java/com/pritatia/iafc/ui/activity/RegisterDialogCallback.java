/*
 * Reacts to the captcha dialog on the registration screen. Every outcome dismisses the dialog, and
 * only success goes on to request the random code.
 */
package com.pritatia.iafc.ui.activity;

import com.pritatia.iafc.common.utils.CaptchaDialogBuilder.CaptchaResultListener;

final class RegisterDialogCallback implements CaptchaResultListener {
    final RegisterActivity activity;

    RegisterDialogCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String onSuccess() {
        this.activity.dialogHelper.dialog.dismiss();
        this.activity.requestRandomCode();
        // All three outcomes return null.
        return null;
    }

    @Override
    public final String onFail() {
        this.activity.dialogHelper.dialog.dismiss();
        return null;
    }

    @Override
    public final String onOverLimit() {
        this.activity.dialogHelper.dialog.dismiss();
        return null;
    }
}
