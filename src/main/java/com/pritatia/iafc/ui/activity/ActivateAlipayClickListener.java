/*
 * Debounced click handler that forwards a tap to ActivateActivity.onAlipyBoxClick. The view binder
 * builds it with the binder and the activity, but a click only uses the activity.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Alipayment access
 */
final class ActivateAlipayClickListener extends DebouncingOnClickListener {
    final ActivateActivity$$ViewBinder binder;
    final ActivateActivity activity;

    /**
     * Constructor
     *
     * @param binder   ViewBinder instance
     * @param activity activity
     */
    ActivateAlipayClickListener(final ActivateActivity$$ViewBinder binder,
                                final ActivateActivity activity) {
        super();
        this.binder = binder;
        this.activity = activity;
    }

    /**
     * DebouncingOnClickListener calls doClick in place of onClick once it lets a click through, so
     * rapid repeat taps are filtered before they reach the activity.
     */
    @Override
    public final void doClick(View v) {
        this.activity.onAlipyBoxClick();
    }
}
