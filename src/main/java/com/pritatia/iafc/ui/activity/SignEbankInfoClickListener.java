package com.pritatia.iafc.ui.activity;

import android.view.View;

final class SignEbankInfoClickListener implements View.OnClickListener {
    final SignManagerActivity activity;

    SignEbankInfoClickListener(SignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Index 2 marks the bank channel. Other states are handled by SignEbankClickListener.
        if (activity.ebankUser != null && "0".equals(activity.ebankUser.getVisible())) {
            SignInformationManagerActivity.launch(activity.mContext, 2, activity.ebankUser);
        }
    }
}
