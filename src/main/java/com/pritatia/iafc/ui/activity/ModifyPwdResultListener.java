/*
 * Result listener built around ModifyPwdActivity's ChangePasswordTask whose only effect is
 * logging. A result ID equal to "000000" logs success, and any other ID, including null, logs
 * failure.
 */
package com.pritatia.iafc.ui.activity;

import android.text.TextUtils;
import android.util.Log;

import cn.com.brivotia.mobile.android.result.Result;

class ModifyPwdResultListener implements Result.ResultListener {
    private final ModifyPwdActivity.ChangePasswordTask callback;

    ModifyPwdResultListener(ModifyPwdActivity.ChangePasswordTask callback) {
        this.callback = callback;
    }

    @Override
    public void handleResult(Result result) {
        String resultID = result.getResultID();
        if (TextUtils.equals("000000", resultID)) {

            Log.i("Log", "Delete Successfully");

        } else {
            Log.i("Log", "Delete faily");

        }
    }
}
