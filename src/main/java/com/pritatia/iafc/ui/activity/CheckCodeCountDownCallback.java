/*
 * Drives the check-code button from a countdown. Each tick shows the whole seconds left with a
 * resend-later label and keeps the button disabled. The finish re-enables the button with a
 * fetch-again label.
 */
package com.pritatia.iafc.ui.activity;

import com.pritatia.iafc.common.utils.LogUtils;

/**
 * CheckCodeCountDownCallback
 */
final class CheckCodeCountDownCallback implements com.pritatia.iafc.common.utils.CountdownTimer.CountdownListener {
    final CancelUserActivity activity;

    CheckCodeCountDownCallback(CancelUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTick2(Long millisUntilFinished) {
        LogUtils.logError("Register", "onTick");
        if (activity.mCheckCodeBtn != null) {
            // Integer division truncates, so 59999 ms shows 59 and the last tick under one second
            // shows 0. The boxed Long is unboxed here, so a null value would throw.
            activity.mCheckCodeBtn.setText((String.valueOf(millisUntilFinished / 1000) + "秒后重发"));
            activity.mCheckCodeBtn.setEnabled(false);
        }
    }

    @Override
    public final void onFinish() {
        LogUtils.logError("Register", "onFinish");
        if (activity.mCheckCodeBtn != null) {
            activity.mCheckCodeBtn.setText("重获验证码");
            activity.mCheckCodeBtn.setEnabled(true);
        }
    }
}
