/*
 * Turns the picture view's verification result into changes on the Captcha. Success shows the
 * success view and, if a listener is set, its pass text. Failure disables the confirm button and
 * touches on the picture, counts the failure and shows either the listener's fail hint or its
 * over-limit hint.
 */
package com.pritatia.iafc.captcha;

import android.view.View;

final class CaptchaViewStateListener implements PictureVertifyView.ViewStateListener {
    final Captcha captcha;

    CaptchaViewStateListener(final Captcha captcha) {
        this.captcha = captcha;
    }

    @Override
    public final void onSuccess() {

        // With no listener the tip text stays unchanged and only the views switch visibility.
        if (captcha.captchaListener != null) {
            String passText = captcha.captchaListener.onSuccess();
            captcha.tipText.setText(passText);
        }
        captcha.successView.setVisibility(View.VISIBLE);
        captcha.failView.setVisibility(View.GONE);
    }

    @Override
    public final void onFail() {
        captcha.confirmButton.setEnabled(false);
        captcha.pictureView.touchEnabled = false;
        // Adds one per failure; a count already at or above maxFailCount is held at maxFailCount.
        captcha.failCount = captcha.failCount >= captcha.maxFailCount ? captcha.maxFailCount : captcha.failCount + 1;
        captcha.failView.setVisibility(View.VISIBLE);
        captcha.successView.setVisibility(View.GONE);
        if (captcha.captchaListener != null) {
            // Because failCount is capped, equality holds on the failure that reaches maxFailCount
            // and on every later one; with maxFailCount 3, failures 1 and 2 call onFail, and 3, 4
            // and so on call onOverLimit.
            if (captcha.failCount == captcha.maxFailCount) {
                String hintText = captcha.captchaListener.onOverLimit();
                captcha.hintText.setText(hintText);
            } else {
                String hintText = captcha.captchaListener.onFail();
                captcha.hintText.setText(hintText);
            }
        }
    }
}
