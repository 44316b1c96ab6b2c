package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 拖动验证 onClick listener
 */
final class LoginScrollVerifyClickListener extends DebouncingOnClickListener {
    final LoginCodeActivity$$ViewBinder binder;
    final LoginCodeActivity activity;

    /**
     * Constructor for ViewBinder
     *
     * @param binder   ViewBinder instance
     * @param activity Activity
     */
    LoginScrollVerifyClickListener(final LoginCodeActivity$$ViewBinder binder,
                                   final LoginCodeActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    // OnClick handler implementation
    @Override
    public final void doClick(View v) {
        // Debouncing in the base class means a quick double tap calls onScrollVertifyClick only
        // once before the view re-enables clicks.
        this.activity.onScrollVertifyClick();
    }
}
