/*
 * Tapping the portrait starts login only when no user id is stored. For a logged-in user, the
 * click only refreshes the shared userId, and unlike the other gated rows no toast is shown.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;

final class PortraitClickListener implements View.OnClickListener {

    final MeFragment meFragment;

    PortraitClickListener(MeFragment meFragment) {
        this.meFragment = meFragment;
    }

    @Override
    public final void onClick(View view) {
        meFragment.userId = DeviceUtils.getUserId(meFragment.mContext);
        if (TextUtils.isEmpty(meFragment.userId)) {
            LoginPwdActivity.startForLogin(meFragment.getActivity());
        }
    }
}
