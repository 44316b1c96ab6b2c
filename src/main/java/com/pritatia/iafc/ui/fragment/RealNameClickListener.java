/*
 * Opens real-name certification for a logged-in user whose certification status is "1". Other
 * logged-in users get a toast saying they are already verified, and logged-out users get the
 * unlogin toast and the login screen.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ui.activity.CertificationActivity;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;

final class RealNameClickListener implements View.OnClickListener {

    final MeFragment meFragment;

    RealNameClickListener(MeFragment meFragment) {
        this.meFragment = meFragment;
    }

    @Override
    public final void onClick(View view) {
        meFragment.userId = DeviceUtils.getUserId(meFragment.mContext);
        if (!TextUtils.isEmpty(meFragment.userId)) {
            // Because the comparison is written as "1".equals(...), a null status falls into the
            // already-verified toast instead of throwing.
            if ("1".equals(DeviceUtils.getCertificationStatus(meFragment.mContext))) {
                CertificationActivity.start(meFragment.getActivity(), 11);
            } else {
                Toast.makeText(meFragment.mContext, "您已实名！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(meFragment.mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
            LoginPwdActivity.startForLogin(meFragment.getActivity());
        }
    }
}
