/*
 * Sends a scan-button click on the renewal screen to RenewalPromotActivity.onScan. ButterKnife's
 * debouncing base calls doClick once and ignores taps until the re-enable posted to the view has
 * run.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ScanClickListener extends DebouncingOnClickListener {
    final RenewalPromotActivity$$ViewBinder binder;
    final RenewalPromotActivity target;

    ScanClickListener(RenewalPromotActivity$$ViewBinder renewalPromotActivity$$ViewBinder, RenewalPromotActivity renewalPromotActivity) {
        this.binder = renewalPromotActivity$$ViewBinder;
        this.target = renewalPromotActivity;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public final void doClick(View view) {
        this.target.onScan();
    }
}
