/*
 * Clears the stored login_flag preference to an empty string, then branches on voucher_id. If it
 * is null or empty, the handler opens the password-login screen and finishes MainActivity.
 * Otherwise it starts voucherTask with a null argument.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.pritatia.iafc.common.core.SharedPrefsUtil;
import com.pritatia.iafc.common.utils.LogUtils;

class MainLoginRunnable implements Runnable {
    private final MainActivity activity;

    MainLoginRunnable(MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public void run() {
        SharedPrefsUtil.putPreference(activity, "login_flag", "");
        LogUtils.logError(MainActivity.TAG, "voucher_id = " + activity.voucher_id);
        if (TextUtils.isEmpty(activity.voucher_id)) {
            activity.startActivity(new Intent(activity, LoginPwdActivity.class));
            activity.finish();
        } else {
            activity.voucherTask.start(null);
        }
    }
}
