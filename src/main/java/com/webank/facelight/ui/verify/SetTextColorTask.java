/*
 * Carries one colour value, fixed at construction, to the ActionFragment's action text, to be
 * posted to the UI thread.
 */
package com.webank.facelight.ui.verify;

// 设置字体颜色
final class SetTextColorTask implements Runnable {
    final ActionFragment fragment;
    final int color;

    SetTextColorTask(final ActionFragment fragment, final int color) {
        this.fragment = fragment;
        this.color = color;
    }

    @Override
    public final void run() {
        fragment.actionText.setTextColor(this.color);
    }
}
