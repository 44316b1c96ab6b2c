/*
 * Opens the city list on tap, debounced by 3000 ms on the fragment's own lastCityClickTime. A
 * logged-in user with a network connection gets RideFragment.access$15500 followed by a new
 * "GainOpenCityList" AuthActionRouter request. A logged-in user without network gets a toast, and
 * a user with no stored id is sent to login.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.auth.AuthActionRouter;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;

import java.util.Calendar;

final class CityListClickListener implements View.OnClickListener {
    final RideFragment fragment;

    CityListClickListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (Math.abs(currentTime - fragment.lastCityClickTime) > 3000) {
            // The time is recorded before the login and network checks, so a tap that only shows a
            // toast or opens login still blocks taps for the next 3 s.
            fragment.lastCityClickTime = currentTime;
            String result = DeviceUtils.getUserId(fragment.mContext);
            if (!TextUtils.isEmpty(result)) {
                if (!AppHelper.isNetworkAvailable(fragment.mContext)) {
                    Toast.makeText(fragment.mContext, "网络连接不可用,请检查网络是否链接?", Toast.LENGTH_SHORT).show();
                } else {
                    RideFragment.access$15500(fragment);
                    // A new router is built for each accepted tap and stored in cityListRequest,
                    // replacing the reference to any earlier request.
                    fragment.cityListRequest = new AuthActionRouter(fragment, "GainOpenCityList");
                    fragment.cityListRequest.start(null);
                }

            } else {
                Toast.makeText(fragment.mContext, R.string.unlogin,
                        Toast.LENGTH_SHORT).show();
                LoginPwdActivity.startForLogin(fragment.getActivity());
            }
        }
    }
}
