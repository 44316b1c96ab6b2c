/*
 * Opens TripBillActivity for a user with a stored user id. Without one, it shows the unlogin toast
 * and starts the login flow instead. Unlike the listeners that use lastOfflineTime, it applies no
 * 3000 ms debounce.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ticket.activity.TripBillActivity;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;

final class TripBillClickListener implements View.OnClickListener {
    final RideFragment fragment;

    TripBillClickListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String result = DeviceUtils.getUserId(fragment.mContext);
        if (!TextUtils.isEmpty(result)) {
            fragment.startActivity(new Intent(fragment.mContext, TripBillActivity.class));
        } else {
            Toast.makeText(fragment.mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
            LoginPwdActivity.startForLogin(fragment.getActivity());
        }
    }
}
