/*
 * Opens UNPayListActivity from the account page when a user id is stored. Otherwise it shows the
 * unlogin toast and starts login.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;
import com.pritatia.iafc.ui.activity.UNPayListActivity;

final class UnpayOrderClickListener implements View.OnClickListener {

    final MeFragment meFragment;

    UnpayOrderClickListener(MeFragment meFragment) {
        this.meFragment = meFragment;
    }

    @Override
    public final void onClick(View view) {
        // TextUtils.isEmpty treats both null and an empty string as logged out, so either one
        // sends the user to LoginPwdActivity instead of the list.
        meFragment.userId = DeviceUtils.getUserId(meFragment.mContext);
        if (!TextUtils.isEmpty(meFragment.userId)) {
            Intent in = new Intent(meFragment.mContext, UNPayListActivity.class);
            meFragment.startActivity(in);
        } else {
            Toast.makeText(meFragment.mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
            LoginPwdActivity.startForLogin(meFragment.getActivity());
        }
    }
}
