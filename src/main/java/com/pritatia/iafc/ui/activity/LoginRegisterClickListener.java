package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 注册按键 onClick listener
 */
final class LoginRegisterClickListener extends DebouncingOnClickListener {
    final LoginCodeActivity$$ViewBinder binder;
    final LoginCodeActivity activity;

    /**
     * Constructor for ViewBinder
     *
     * @param binder   ViewBinder instance
     * @param activity Activity
     */
    LoginRegisterClickListener(final LoginCodeActivity$$ViewBinder binder,
                               final LoginCodeActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    // OnClick handler implementation
    @Override
    public final void doClick(View v) {
        // The base class drops clicks until it re-enables itself on the view's queue, so
        // registration opens once per tap burst.
        this.activity.onRegisterClick();
    }
}
