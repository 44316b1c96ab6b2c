/*
 * Declining real-name auth does not abort: it still calls startAlipaySign, so signing goes ahead
 * without auth.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * AuthCancelClickListener
 */
final class SignAuthCancelClickListener implements View.OnClickListener {
    final SignManagerActivity activity;

    SignAuthCancelClickListener(SignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startAlipaySign();
    }
}
