/*
 * Countdown listener for ForgetPwdActivity's check-code button: each tick shows the remaining
 * seconds and keeps it disabled, and the finish restores the resend text and enables it.
 */
package com.pritatia.iafc.ui.activity;

import com.pritatia.iafc.common.utils.CountdownTimer;
import com.pritatia.iafc.common.utils.LogUtils;

final class ForgetPwdCountdownCallback implements CountdownTimer.CountdownListener {

    final ForgetPwdActivity activity;

    ForgetPwdCountdownCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTick2(Long millisUntilFinished) {
        // Logged at error level under the Register tag on every tick and at the finish.
        LogUtils.logError("Register", "onTick");
        if (activity.mCheckCodeBtn != null) {
            // Integer division truncates, so 59999 ms left shows as 59.
            long seconds = millisUntilFinished / 1000;
            activity.mCheckCodeBtn.setText((seconds) + "秒后重发");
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
