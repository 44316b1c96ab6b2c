/*
 * Forwards a debounced click to the registration screen's scroll verification handler.
 * ButterKnife's base class drops clicks that follow another too closely.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ScrollVerifyClickAction extends DebouncingOnClickListener {
    final RegisterActivity$$ViewBinder binder;
    final RegisterActivity activity;

    ScrollVerifyClickAction(RegisterActivity$$ViewBinder binder, RegisterActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.onScrollVertifyClick();
    }
}
