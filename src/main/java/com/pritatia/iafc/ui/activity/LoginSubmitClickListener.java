package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 登陆 按键 onClick listener
 */
final class LoginSubmitClickListener extends DebouncingOnClickListener {
    final LoginCodeActivity$$ViewBinder binder;
    final LoginCodeActivity activity;

    /**
     * Constructor for ViewBinder
     *
     * @param binder   ViewBinder instance
     * @param activity Activity
     */
    LoginSubmitClickListener(final LoginCodeActivity$$ViewBinder binder,
                             final LoginCodeActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    // OnClick handler implementation
    @Override
    public final void doClick(View v) {
        // Debouncing in the base class lets one tap burst reach onLoginClick only once, so a login
        // is not submitted twice.
        this.activity.onLoginClick();
    }
}
