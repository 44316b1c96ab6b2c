/*
 * Sends a click on the activation screen to ActivateActivity.onEBankClick. The
 * DebouncingOnClickListener base lets one click through, then ignores more until the re-enable it
 * posts to the view has run.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class EBankClickListener extends DebouncingOnClickListener {
    final ActivateActivity$$ViewBinder binder;
    final ActivateActivity target;

    EBankClickListener(ActivateActivity$$ViewBinder activateActivity$$ViewBinder, ActivateActivity activateActivity) {
        this.binder = activateActivity$$ViewBinder;
        this.target = activateActivity;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public final void doClick(View view) {
        this.target.onEBankClick();
    }
}
