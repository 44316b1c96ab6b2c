/*
 * Drives the resend-code button during a countdown. Each tick shows the remaining whole seconds
 * and keeps the button disabled. Finishing restores the resend label and enables the button again.
 */
package com.pritatia.iafc.ui.activity;

import com.pritatia.iafc.common.utils.CountdownTimer;
import com.pritatia.iafc.common.utils.LogUtils;

class LoginCodeCountdownCallback implements CountdownTimer.CountdownListener {
    private final LoginCodeActivity activity;

    LoginCodeCountdownCallback(LoginCodeActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onTick2(Long millisUntilFinished) {
        LogUtils.logError("Register", "onTick");
        // If the button field is null, the update is skipped instead of failing.
        if (activity.mCheckCodeBtn != null) {
            // Integer division truncates, so 59,900 ms left shows as 59 seconds.
            activity.mCheckCodeBtn.setText(String.valueOf(millisUntilFinished/1000) +
                    "秒后重发");
            activity.mCheckCodeBtn.setEnabled(false);
        }
    }

    @Override
    public void onFinish() {
        LogUtils.logError("Register", "onFinish");
        if (activity.mCheckCodeBtn != null) {
            activity.mCheckCodeBtn.setText("重获验证码");
            activity.mCheckCodeBtn.setEnabled(true);
        }
    }
}
