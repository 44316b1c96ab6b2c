/*
 * Routes a click on the renewal submit screen to RenewalSubmitActivity.onSelectClick. The
 * debouncing base drops repeat taps until the re-enable it posts to the view has executed.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SelectClickListener extends DebouncingOnClickListener {
    final RenewalSubmitActivity$$ViewBinder binder;
    final RenewalSubmitActivity target;

    SelectClickListener(RenewalSubmitActivity$$ViewBinder renewalSubmitActivity$$ViewBinder, RenewalSubmitActivity renewalSubmitActivity) {
        this.binder = renewalSubmitActivity$$ViewBinder;
        this.target = renewalSubmitActivity;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public final void doClick(View view) {
        this.target.onSelectClick();
    }
}
