/*
 * Carries one colour value, fixed at construction, to the ActionFragment's button background, so
 * the change can be posted to the UI thread.
 */
package com.webank.facelight.ui.verify;

// 设置按钮颜色
final class SetButtonColorTask implements Runnable {
    final ActionFragment fragment;
    final int color;

    SetButtonColorTask(final ActionFragment fragment, final int color) {
        this.fragment = fragment;
        this.color = color;
    }

    @Override
    public final void run() {
        fragment.buttonBackground.setColor(this.color);
    }
}
