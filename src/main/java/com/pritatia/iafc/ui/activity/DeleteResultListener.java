/*
 * Result callback that only logs whether a delete request succeeded, with result id "000000"
 * counted as success.
 */
package com.pritatia.iafc.ui.activity;

import android.text.TextUtils;
import android.util.Log;

import cn.com.brivotia.mobile.android.result.Result;

final class DeleteResultListener implements Result.ResultListener {
    final SetPwdActivity.PwdSubmitTask task;

    DeleteResultListener(SetPwdActivity.PwdSubmitTask task) {
        this.task = task;
    }

    @Override // cn.com.brivotia.mobile.android.result.Result.ResultListener
    public final void handleResult(Result result) {
        // TextUtils.equals returns false for a null id, so a null result id is logged as a failure
        // and does not throw.
        if (TextUtils.equals("000000", result.getResultID())) {
            Log.i("Log", "Delete Successfully");
        } else {
            Log.i("Log", "Delete faily");
        }
    }
}
