/*
 * Click listener that opens the password login screen with the saved context, then finishes the
 * fragment's host activity; the login screen is opened first, before the activity is closed.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Context;
import android.view.View;

import com.pritatia.iafc.ui.activity.LoginPwdActivity;

final class LoginClickListener implements View.OnClickListener {

    final RideFragment rideFragment;
    final Context context;

    LoginClickListener(RideFragment rideFragment, Context context) {
        this.rideFragment = rideFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        LoginPwdActivity.open(context);
        rideFragment.mActivity.finish();
    }
}
