/*
 * Click listener for the order list: with a non-empty login account it starts OrderListActivity;
 * otherwise it shows the unlogin toast and starts the login flow from the host activity.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ticket.activity.OrderListActivity;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;

final class OrderListClickListener implements View.OnClickListener {

    final RideFragment rideFragment;

    OrderListClickListener(RideFragment rideFragment) {
        this.rideFragment = rideFragment;
    }

    @Override
    public final void onClick(View v) {
        // TextUtils.isEmpty treats null and "" alike, so both lead to the login branch.
        if (!TextUtils.isEmpty(DeviceUtils.getLoginAccount(rideFragment.mContext))) {
            rideFragment.startActivity(new Intent(rideFragment.mContext, OrderListActivity.class));
        } else {
            Toast.makeText(rideFragment.mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
            LoginPwdActivity.startForLogin(rideFragment.getActivity());
        }
    }
}
