/*
 * Forwards a click on the cancel-user button to CancelUserActivity.cancel_user_btn. ButterKnife's
 * debouncing base ignores a repeat click until the current one has been handled, and the binder is
 * only stored.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class CancelUserButtonClickListener extends DebouncingOnClickListener {
    final CancelUserActivity$$ViewBinder binder;
    final CancelUserActivity activity;

    CancelUserButtonClickListener(CancelUserActivity$$ViewBinder binder, CancelUserActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.cancel_user_btn();
    }
}
