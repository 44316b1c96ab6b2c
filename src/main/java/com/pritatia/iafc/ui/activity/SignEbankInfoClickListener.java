/*
 * Opens the agreement details screen with type 2 for icbcUser, but only when that user exists with
 * visible flag "0". The alipay and weixin info listeners use types 0 and 1.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class SignEbankInfoClickListener implements View.OnClickListener {
    final SignManagerActivity activity;

    SignEbankInfoClickListener(SignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.icbcUser != null && "0".equals(activity.icbcUser.getVisible())) {
            SignInformationManagerActivity.start(activity.context, 2, activity.icbcUser);
        }
    }
}
