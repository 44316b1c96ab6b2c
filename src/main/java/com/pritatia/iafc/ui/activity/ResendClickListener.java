package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * Resending goes through the captcha dialog first, not straight to sending.
 */
final class ResendClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    ResendClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RegisterActivity.showCaptchaDialog(this.activity);
    }
}
