/*
 * Opens sign management from the account page only for a logged-in user. Otherwise it shows the
 * unlogin toast and sends the user to LoginPwdActivity.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;
import com.pritatia.iafc.ui.activity.SignManagerActivity;

final class ContractClickListener implements View.OnClickListener {

    final MeFragment meFragment;

    ContractClickListener(MeFragment meFragment) {
        this.meFragment = meFragment;
    }

    @Override
    public final void onClick(View view) {
        // The id is reread on each click instead of trusting the value cached in initViews, so a
        // login made since the view was built is seen. Both null and empty count as logged out.
        meFragment.userId = DeviceUtils.getUserId(meFragment.mContext);
        if (!TextUtils.isEmpty(meFragment.userId)) {
            SignManagerActivity.start(meFragment.getActivity());
        } else {
            Toast.makeText(meFragment.mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
            LoginPwdActivity.startForLogin(meFragment.getActivity());
        }
    }
}
