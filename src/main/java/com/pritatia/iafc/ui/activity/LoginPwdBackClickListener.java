/*
 * Back button for LoginPwdActivity. When needLogin is true, only this screen closes. Otherwise
 * ActivityManagerUtil exits the app's activities and System.exit(0) ends the process.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.common.utils.ActivityManagerUtil;

class LoginPwdBackClickListener implements View.OnClickListener {
    private final LoginPwdActivity activity;

    LoginPwdBackClickListener(LoginPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.needLogin) {
            activity.finish();
        } else {
            ActivityManagerUtil.exitApp();
            System.exit(0);
        }

    }
}
