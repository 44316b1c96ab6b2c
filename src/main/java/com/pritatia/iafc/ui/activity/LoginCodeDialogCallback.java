/*
 * Reacts to the slide-captcha dialog's outcome for LoginCodeActivity. Every outcome dismisses the
 * dialog, only success goes on to send the SMS code, and each method returns null.
 */
package com.pritatia.iafc.ui.activity;

import com.pritatia.iafc.common.utils.CaptchaDialogBuilder;

class LoginCodeDialogCallback implements CaptchaDialogBuilder.CaptchaResultListener {
    private final LoginCodeActivity activity;

    LoginCodeDialogCallback(LoginCodeActivity activity) {
        this.activity = activity;

    }

    @Override
    public String onSuccess() {
        // The dialog is closed before the send begins.
        activity.slideVerifier.dialog.dismiss();
        activity.sendCheckCode();
        return null;
    }

    @Override
    public String onFail() {
        activity.slideVerifier.dialog.dismiss();
        return null;
    }

    @Override
    public String onOverLimit() {
        activity.slideVerifier.dialog.dismiss();
        return null;
    }

}
