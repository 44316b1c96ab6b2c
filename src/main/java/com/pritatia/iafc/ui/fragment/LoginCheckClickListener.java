/*
 * Sends a user with no stored user id to the login screen, unless the tap comes within 3000 ms of
 * the fragment's lastOfflineTime; a logged-in user sees no effect.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;

import java.util.Calendar;

final class LoginCheckClickListener implements View.OnClickListener {
    final RideFragment fragment;

    LoginCheckClickListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String result = DeviceUtils.getUserId(fragment.mContext);
        // This listener reads lastOfflineTime but never updates it, so its own repeated taps are
        // not throttled.
        if (Math.abs(currentTime - fragment.lastOfflineTime) > 3000) {
            if (TextUtils.isEmpty(result)) {
                LoginPwdActivity.startForLogin(fragment.getActivity());
            }
        }
    }
}
