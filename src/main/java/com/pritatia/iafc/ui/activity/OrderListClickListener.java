/*
 * Opens ShanghaiOrderListActivity when a user id is stored. The activity's city_no, city_sub_no
 * and channel_type go along as extras under the same key names. With no user it shows the
 * not-logged-in toast and starts password login.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ticket.activity.ShanghaiOrderListActivity;

final class OrderListClickListener implements View.OnClickListener {
    final SDKOutSideActivity84 activity;

    OrderListClickListener(SDKOutSideActivity84 activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The user id is read fresh on each click and not stored; null and "" both send the user
        // to login.
        if (!TextUtils.isEmpty(DeviceUtils.getUserId(this.activity.mContext))) {
            Intent intent = new Intent(this.activity.mContext, ShanghaiOrderListActivity.class);
            intent.putExtra("city_no", this.activity.city_no);
            intent.putExtra("city_sub_no", this.activity.city_sub_no);
            intent.putExtra("channel_type", this.activity.channel_type);
            this.activity.startActivity(intent);
            // Returning here keeps a logged-in click from also reaching the toast and login below.
            return;
        }
        Toast.makeText(this.activity.mContext, R.string.unlogin, 0).show();
        LoginPwdActivity.startForLogin(this.activity);
    }
}
