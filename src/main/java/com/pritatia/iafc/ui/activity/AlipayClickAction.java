/*
 * Forwards a debounced click to the activation screen's Alipay handler. ButterKnife's
 * DebouncingOnClickListener drops clicks that follow another too closely and only then calls
 * doClick.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class AlipayClickAction extends DebouncingOnClickListener {
    final ActivateActivity$$ViewBinder binder;
    final ActivateActivity activity;

    AlipayClickAction(ActivateActivity$$ViewBinder binder, ActivateActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.onAlipyClick();
    }
}
