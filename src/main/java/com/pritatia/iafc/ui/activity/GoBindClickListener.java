/*
 * Butter Knife click binding that forwards a debounced click to ActivateActivity.onGoBindClick.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ActivateActivity$$ViewBinder 绑定的 onGoBindClick 点击监听。
 */
final class GoBindClickListener extends DebouncingOnClickListener {
    final ActivateActivity$$ViewBinder binder;
    final ActivateActivity activity;

    GoBindClickListener(ActivateActivity$$ViewBinder binder, ActivateActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    /**
     * DebouncingOnClickListener calls doClick in place of onClick and drops rapid repeat taps
     * before they reach the activity.
     */
    @Override
    public final void doClick(View view) {
        activity.onGoBindClick();
    }
}
