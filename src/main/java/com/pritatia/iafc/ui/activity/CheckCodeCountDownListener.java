/*
 * Drives the verification code button during its resend countdown. Each tick shows the whole
 * seconds left and keeps the button disabled. The finish re-enables it and shows retry text.
 */
package com.pritatia.iafc.ui.activity;

import com.pritatia.iafc.common.utils.CountdownTimer.CountdownListener;
import com.pritatia.iafc.common.utils.LogUtils;

final class CheckCodeCountDownListener implements CountdownListener {
    final RegisterActivity activity;

    CheckCodeCountDownListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTick2(Long millisUntilFinished) {
        LogUtils.logError("Register", "onTick");
        // The null check skips the update when the button is not bound at the moment the timer
        // fires.
        if (null != this.activity.mCheckCodeBtn) {
            // Integer division floors the value, so 4999 ms left shows as 4.
            this.activity.mCheckCodeBtn.setText((millisUntilFinished / 1000L) + "秒后重发");
            this.activity.mCheckCodeBtn.setEnabled(false);
        }

    }

    @Override
    public final void onFinish() {
        LogUtils.logError("Register", "onFinish");
        if (null != this.activity.mCheckCodeBtn) {
            this.activity.mCheckCodeBtn.setText("重获验证码");
            this.activity.mCheckCodeBtn.setEnabled(true);
        }

    }
}
