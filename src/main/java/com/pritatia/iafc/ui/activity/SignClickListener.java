/*
 * Opens the sign-manager screen with the activity's city_no, city_sub_no and agreeStatus for a
 * logged-in user. With no user it shows the not-logged-in toast and starts password login.
 */
package com.pritatia.iafc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;

final class SignClickListener implements View.OnClickListener {
    final SDKOutSideActivity84 activity;

    SignClickListener(SDKOutSideActivity84 activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Unlike the throttled sign listener, this one checks login on every click and applies no
        // time limit.
        if (!TextUtils.isEmpty(DeviceUtils.getUserId(this.activity.mContext))) {
            ShanghaiSignManagerActivity.launch(this.activity, this.activity.city_no, this.activity.city_sub_no, this.activity.agreeStatus);
        } else {
            Toast.makeText(this.activity.mContext, R.string.unlogin, 0).show();
            LoginPwdActivity.startForLogin(this.activity);
        }
    }
}
