/*
 * TimerTask that raises the soft keyboard for the registration screen's phone field once the timer
 * it is scheduled on fires.
 */
package com.pritatia.iafc.ui.activity;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
    final RegisterActivity activity;

    ShowKeyboardTask(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    /**
     * "input_method" is Context.INPUT_METHOD_SERVICE, and flag 0 requests the keyboard with no
     * extra flags.
     */
    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        ((InputMethodManager) this.activity.phone_et.getContext().getSystemService("input_method")).showSoftInput(this.activity.phone_et, 0);
    }
}
