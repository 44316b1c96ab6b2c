/*
 * Forwards a click on the check-code button to CancelUserActivity.onGetCheckCodeClick.
 * ButterKnife's debouncing base drops a second click posted before the first is handled, and the
 * binder is stored but not read.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class CancelUserCheckCodeClickListener extends DebouncingOnClickListener {
    final CancelUserActivity$$ViewBinder binder;
    final CancelUserActivity activity;

    CancelUserCheckCodeClickListener(CancelUserActivity$$ViewBinder binder, CancelUserActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.onGetCheckCodeClick();
    }
}
