/*
 * Click listener that passes each click, together with the clicked view, to the owning Captcha's
 * onViewClick.
 */
package com.pritatia.iafc.captcha;

import android.view.View;

final class CaptchaRefreshClickListener implements View.OnClickListener {
    final Captcha captcha;

    CaptchaRefreshClickListener(final Captcha captcha) {

        this.captcha = captcha;
    }

    @Override
    public final void onClick(final View view) {
        captcha.onViewClick(view);
    }
}
