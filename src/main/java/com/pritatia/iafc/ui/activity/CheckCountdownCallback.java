/*
 * Countdown listener for CheckActivity's get-code button: each tick shows the remaining seconds
 * and keeps the button disabled, and the finish re-enables it with resend text.
 */
package com.pritatia.iafc.ui.activity;

import com.pritatia.iafc.common.utils.CountdownTimer;

final class CheckCountdownCallback implements CountdownTimer.CountdownListener {

    final CheckActivity activity;

    CheckCountdownCallback(CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTick2(Long millisUntilFinished) {
        // Skips the update while the button is not bound.
        if (activity.getCodeButton != null) {
            // Integer division truncates, so 4500 ms left shows as 4.
            long seconds = millisUntilFinished / 1000;
            activity.getCodeButton.setText((seconds) + "秒后重发");
            activity.getCodeButton.setEnabled(false);
        }
    }

    @Override
    public final void onFinish() {
        if (activity.getCodeButton != null) {
            activity.getCodeButton.setText("重获验证码");
            activity.getCodeButton.setEnabled(true);
        }
    }
}
