package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 获取校验码 按键 onClick listener
 */
final class LoginGetCodeClickListener extends DebouncingOnClickListener {
    final LoginCodeActivity$$ViewBinder binder;
    final LoginCodeActivity activity;

    /**
     * Constructor for ViewBinder
     *
     * @param binder   ViewBinder instance
     * @param activity Activity
     */
    LoginGetCodeClickListener(final LoginCodeActivity$$ViewBinder binder,
                              final LoginCodeActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    // OnClick handler implementation
    @Override
    public final void doClick(View v) {
        // The base class ignores further clicks until it re-enables itself on the view's queue,
        // which guards against sending duplicate code requests.
        this.activity.onGetCheckCodeClick();
    }
}
