/*
 * Carries one tip string to the ActionFragment's tip text view so it can be posted to the UI
 * thread.
 */
package com.webank.facelight.ui.verify;

// 设置提示
final class SetTextTask implements Runnable {
    final ActionFragment fragment;
    final String text;

    SetTextTask(final ActionFragment fragment, final String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        fragment.tipText.setText(this.text);
    }
}
