/*
 * Handles the result of deleting a certificate. On "000000" it logs the success and, only when
 * constructed with applyCode true, reinitialises signing and posts message 3 to mHandler after
 * 2000 ms. On any other ID it only logs the IMSError fields and the result, without retrying.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSError;
import cn.com.brivotia.mobile.android.result.Result;

import com.pritatia.iafc.common.utils.LogUtils;

final class DeleteCertResultListener implements Result.ResultListener {

    final RideFragment rideFragment;

    DeleteCertResultListener(RideFragment rideFragment, boolean applyCode) {
        this.rideFragment = rideFragment;
        this.applyCode = applyCode;
    }

    private final boolean applyCode;

    @Override
    public final void handleResult(Result result) {
        if (TextUtils.equals("000000", result.getResultID())) {
            LogUtils.logInfo("appLog", "Delete Successfully applyCode=" + applyCode);
            RideFragment.logEvent("DELETECERT", "Delete Successfully applyCode=" + applyCode);

            if (applyCode) {
                // initSign is called before the delayed message is posted, so it has been invoked
                // before message 3 is handled two seconds later.
                rideFragment.initSign();
                rideFragment.mHandler.sendEmptyMessageDelayed(3, 2000);
            }
        } else {
            String tips = " 错误信息:" + IMSError.errCode + ", " + IMSError.errMessage + ", " + IMSError.errDetail;
            String resultInfo = "resultID=" + result.getResultID() + ",resultStr=" + result.getResultDesc();
            LogUtils.logInfo("appLog", "Delete fail! erroStr=" + tips + "," + resultInfo);
        }
    }
}
