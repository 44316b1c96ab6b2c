package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Submit 按键　onClick listener
 */
final class JieYueSubmitClickListener extends DebouncingOnClickListener {
    final JieYueActivity$$ViewBinder binder;
    final JieYueActivity activity;

    /**
     * Constructor for ViewBinder
     *
     * @param binder   ViewBinder instance
     * @param activity activity
     */
    JieYueSubmitClickListener(final JieYueActivity$$ViewBinder binder,
                              final JieYueActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    /**
     * The base class drops repeat taps until it re-enables itself on the view's queue, so one
     * burst of taps gives one onSubmitClick.
     */
    @Override
    public final void doClick(View v) {
        this.activity.onSubmitClick();
    }
}
