/*
 * Opens the agreement details screen with type 1 for weixinUser when it exists with visible flag
 * "0". This is the complement of SignWeixinClickListener's test, so one tap either shows details
 * or starts signing.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class SignWeixinInfoClickListener implements View.OnClickListener {
    final SignManagerActivity activity;

    SignWeixinInfoClickListener(SignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.weixinUser != null && "0".equals(activity.weixinUser.getVisible())) {
            SignInformationManagerActivity.start(activity.context, 1, activity.weixinUser);
        }

    }
}
