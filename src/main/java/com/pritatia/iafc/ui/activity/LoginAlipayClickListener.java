package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 支付宝登陆申请 onClick listener
 */
final class LoginAlipayClickListener extends DebouncingOnClickListener {
    final LoginCodeActivity$$ViewBinder binder;
    final LoginCodeActivity activity;

    /**
     * Constructor for ViewBinder
     *
     * @param binder   ViewBinder instance
     * @param activity Activity
     */
    LoginAlipayClickListener(final LoginCodeActivity$$ViewBinder binder,
                             final LoginCodeActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    // OnClick handler implementation
    @Override
    public final void doClick(View v) {
        // The base class ignores repeat clicks until it re-enables itself on the view's queue, so
        // onAlipyLoginClick runs once per burst.
        this.activity.onAlipyLoginClick();
    }
}
