/*
 * Runnable that sets the fragment's tip text view to the string resource held in textResId.
 */
package com.webank.facelight.ui.verify;

final class SetTextResTask implements Runnable {
    final ActionFragment fragment;
    final int textResId;

    SetTextResTask(ActionFragment fragment, int textResId) {
        this.fragment = fragment;
        this.textResId = textResId;
    }

    @Override
    public final void run() {
        this.fragment.tipText.setText(this.textResId);
    }
}
