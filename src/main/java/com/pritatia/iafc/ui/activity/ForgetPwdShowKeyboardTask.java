/*
 * TimerTask that asks the input method service to show the soft keyboard for ForgetPwdActivity's
 * phone_et, with flag 0; it runs on the Timer's thread.
 */
package com.pritatia.iafc.ui.activity;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ForgetPwdShowKeyboardTask extends TimerTask {

    final ForgetPwdActivity activity;

    ForgetPwdShowKeyboardTask(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        InputMethodManager inputManager = (InputMethodManager) activity.phone_et.getContext()
                .getSystemService("input_method");
        inputManager.showSoftInput(activity.phone_et, 0);
    }
}
