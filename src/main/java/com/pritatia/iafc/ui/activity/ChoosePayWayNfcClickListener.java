/*
 * Debounced click handler for ChoosePayWayActivity's NFC option; ButterKnife's base class filters
 * repeated taps and doClick forwards the tap to onNfcClick.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ChoosePayWayNfcClickListener extends DebouncingOnClickListener {

    final ChoosePayWayActivity$$ViewBinder binder;
    final ChoosePayWayActivity activity;

    ChoosePayWayNfcClickListener(ChoosePayWayActivity$$ViewBinder binder, ChoosePayWayActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.onNfcClick();
    }
}
