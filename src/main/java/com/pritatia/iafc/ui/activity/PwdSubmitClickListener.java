/*
 * Forwards a submit tap on the password screen to SetPwdActivity.onPwdSetSubmitClick. The
 * DebouncingOnClickListener base lets one tap through until its posted re-enable runs.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class PwdSubmitClickListener extends DebouncingOnClickListener {
    final SetPwdActivity$$ViewBinder binder;
    final SetPwdActivity target;

    PwdSubmitClickListener(SetPwdActivity$$ViewBinder setPwdActivity$$ViewBinder, SetPwdActivity setPwdActivity) {
        this.binder = setPwdActivity$$ViewBinder;
        this.target = setPwdActivity;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public final void doClick(View view) {
        this.target.onPwdSetSubmitClick();
    }
}
