/*
 * Forwards a click on the slide-verify control to CancelUserActivity.onScrollVertifyClick.
 * ButterKnife's debouncing listener ignores a repeat click until the current one is processed, and
 * the binder is only stored.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class CancelUserScrollVerifyClickListener extends DebouncingOnClickListener {
    final CancelUserActivity$$ViewBinder binder;
    final CancelUserActivity activity;

    CancelUserScrollVerifyClickListener(CancelUserActivity$$ViewBinder binder, CancelUserActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.onScrollVertifyClick();
    }
}
