/*
 * Click handler that branches on the stored user ID. Logged-in users go to RenewalPromotActivity
 * only when their renewal flag is exactly "1", and any other flag does nothing. Users without an
 * ID see the unlogin toast and are sent to the password login screen.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;
import com.pritatia.iafc.ui.activity.RenewalPromotActivity;

// Referenced classes of package com.pritatia.iafc.ui.fragment:
//            RideFragment

final class RideLoginCheckListener implements View.OnClickListener {

    final RideFragment fragment;

    RideLoginCheckListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        String userId = DeviceUtils.getUserId(fragment.mContext);
        // TextUtils.isEmpty treats both null and "" as no user, so either leads to the login
        // branch.
        if(!TextUtils.isEmpty(userId)) {
            String renewalFlag = DeviceUtils.getRenewalFlag(fragment.mContext);
            if("1".equals(renewalFlag))
                RenewalPromotActivity.start(fragment.mActivity);
        } else {
            Toast.makeText(fragment.mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
            LoginPwdActivity.startForLogin(fragment.getActivity());
        }
    }
}
