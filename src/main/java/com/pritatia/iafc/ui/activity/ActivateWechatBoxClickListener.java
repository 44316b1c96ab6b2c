/*
 * Debounced click handler for ActivateActivity's WeChat box; ButterKnife's base class calls
 * doClick only once per burst of taps, which forwards to onWechatBoxClick.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ActivateWechatBoxClickListener extends DebouncingOnClickListener {

    final ActivateActivity$$ViewBinder binder;
    final ActivateActivity activity;

    ActivateWechatBoxClickListener(ActivateActivity$$ViewBinder binder, ActivateActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.onWechatBoxClick();
    }
}
