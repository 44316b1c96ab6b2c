/*
 * Resets the action screen to its verifying look when the upload countdown ends. It reads views
 * and settings from the timer's ActionFragment and must run on the UI thread.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.R;

// 修改UI
final class ResultUiUpdateTask implements Runnable {
    final UploadCountDownTimer timer;

    @Override
    public final void run() {
        timer.fragment.actionText.setText(R.string.wbcf_verify);
        timer.fragment.buttonBackground.setColor(timer.fragment.resolveColor(R.color.wbcf_initial_border));
        timer.fragment.tipText.setText(timer.fragment.verifyManager.pendingText);
        // Text colour follows colorMode: "white" gives black text, and any other mode gives white
        // text. equals is called on colorMode, so colorMode must not be null here.
        if (timer.fragment.verifyManager.colorMode.equals("white")) {
            timer.fragment.actionText.setTextColor(timer.fragment.resolveColor(R.color.wbcf_black_text));
        } else {
            timer.fragment.actionText.setTextColor(timer.fragment.resolveColor(R.color.wbcf_white));
        }
    }

    ResultUiUpdateTask(final UploadCountDownTimer timer) {
        this.timer = timer;
    }
}
