/*
 * Debounced click handler for ForgetPwdActivity's get-code button; ButterKnife's base class
 * filters repeated taps and doClick forwards the tap to onGetCheckCodeClick.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ForgetPwdCheckCodeClickListener extends DebouncingOnClickListener {

    final ForgetPwdActivity$$ViewBinder binder;
    final ForgetPwdActivity activity;

    ForgetPwdCheckCodeClickListener(ForgetPwdActivity$$ViewBinder binder, ForgetPwdActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.onGetCheckCodeClick();
    }
}
