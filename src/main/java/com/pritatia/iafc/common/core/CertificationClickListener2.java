/*
 * Click handler that routes a banner tap by login and certificate state. Users with no stored user
 * id get a not-logged-in toast and the login screen. Logged-in users whose certificate status is
 * "1" go to the certification screen, and everyone else gets a short toast.
 */
package com.pritatia.iafc.common.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ui.activity.CertificationActivity;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;

final class CertificationClickListener2 implements View.OnClickListener
{
    final BannerController banner;

    CertificationClickListener2(BannerController bannercontroller)
    {
        banner = bannercontroller;
    }

    @Override
    public final void onClick(View view)
    {
        if(!TextUtils.isEmpty(DeviceUtils.getUserId(banner.mContext)))
        {
            // Only the exact string "1" opens certification, and any other status, including null,
            // leads to the toast.
            if("1".equals(DeviceUtils.getCertStatus(banner.mContext))) {
                // Starting a screen needs an Activity, so with mActivity null this branch does
                // nothing; 11 is passed as the request code.
                if(banner.mActivity != null)
                    CertificationActivity.start(banner.mActivity, 11);
            } else
            {
                Toast.makeText(banner.mContext, "您已实名！", 0).show();
            }
        } else
        {
            Toast.makeText(banner.mContext, R.string.unlogin, 0).show();
            if(banner.mActivity != null)
                LoginPwdActivity.startForLogin(banner.mActivity);
        }
    }
}
