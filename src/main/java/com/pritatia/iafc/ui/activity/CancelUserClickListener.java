/*
 * Opens the account-cancellation screen for a logged-in user; with no stored user id it shows the
 * not-logged-in toast and starts password login.
 */
package com.pritatia.iafc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;

final class CancelUserClickListener implements View.OnClickListener {
    final SettingsActivity2 activity;

    CancelUserClickListener(SettingsActivity2 activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The user id is reread on every click and written to the activity's shared loggedInUser
        // field, so a login made after the screen opened counts; TextUtils.isEmpty treats null and
        // "" alike.
        this.activity.loggedInUser = DeviceUtils.getUserId(this.activity.mContext);
        if (!TextUtils.isEmpty(this.activity.loggedInUser)) {
            CancelUserActivity.launch(this.activity);
        } else {
            Toast.makeText(this.activity.mContext, R.string.unlogin, 0).show();
            LoginPwdActivity.startForLogin(this.activity);
        }
    }
}
