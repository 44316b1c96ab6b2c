/*
 * Routes a click on the renewal screen's out-station control to
 * RenewalPromotActivity.onOutstationClick. ButterKnife's debouncing base ignores repeat taps until
 * its posted re-enable runs.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class OutstationClickListener extends DebouncingOnClickListener {
    final RenewalPromotActivity$$ViewBinder binder;
    final RenewalPromotActivity target;

    OutstationClickListener(RenewalPromotActivity$$ViewBinder renewalPromotActivity$$ViewBinder, RenewalPromotActivity renewalPromotActivity) {
        this.binder = renewalPromotActivity$$ViewBinder;
        this.target = renewalPromotActivity;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public final void doClick(View view) {
        this.target.onOutstationClick();
    }
}
