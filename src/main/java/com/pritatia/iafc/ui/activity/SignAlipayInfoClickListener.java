/*
 * Opens the agreement details screen with type 0 for alipayUser, but only when that user exists
 * with visible flag "0". This is the exact complement of SignAlipayClickListener's test, so a tap
 * either shows details or signs.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * 签约信息点击监听
 */
final class SignAlipayInfoClickListener implements View.OnClickListener {
    final SignManagerActivity activity;

    SignAlipayInfoClickListener(SignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.alipayUser != null && "0".equals(activity.alipayUser.getVisible())) {
            SignInformationManagerActivity.start(activity.context, 0, activity.alipayUser);
        }
    }
}
