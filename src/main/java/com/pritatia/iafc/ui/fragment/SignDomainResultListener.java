/*
 * Handles the result of signing a domain code, in parallel with SignAuthorResultListener but with
 * its own fields. On "000000" it sets lastSyncTime, logs a SIGNDOMIN behavior event and an APPLY
 * result, and starts a new ApplyQrCodeTask in applyQrTaskAlt. On other IDs it logs the error and,
 * if the force-download flag is "1", starts a forced download with argument 0.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSError;
import cn.com.brivotia.mobile.android.result.Result;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.core.CertDownloader;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

final class SignDomainResultListener implements Result.ResultListener  {

    final RideFragment rideFragment;

    SignDomainResultListener(RideFragment rideFragment, String certCode, String certData) {
        this.rideFragment = rideFragment;
        this.certCode = certCode;
        this.certData = certData;
    }

    private final String certCode;
    private final String certData;

    @Override
    public final void handleResult(Result result) {
        if (TextUtils.equals("000000", result.getResultID())) {

            // "2102" is the result ID handed to ApplyQrCodeTask in place of the SDK's "000000".
            String resultID = 2102 + "";
            String resultStr = result.getResultDesc();
            BehaviorEntity behaviorEntity;

            rideFragment.lastSyncTime = System.currentTimeMillis();
            behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
                    .getApplicationContext(), "SIGNDOMIN");
            behaviorEntity.successOrFail = "success";
            // Measured from applyStartTime rather than signStartTime; for example, applyStartTime
            // 2000 and lastSyncTime 2600 give "600".
            String spandTime = (rideFragment.lastSyncTime - rideFragment.applyStartTime) + "";
            behaviorEntity.consuming = spandTime;
            BehaviorLogger.log(behaviorEntity);
            LogUtils.logInfo("appLog", "SignQRcode DMOIN_CODE 耗时" + (rideFragment.lastSyncTime - rideFragment.applyStartTime));
            RideFragment.logResult("APPLY", "2102", true);
            // Uses applyQrTaskAlt, separate from applyQrTask, so cancelling here never touches the
            // task held by the authorization listener. A fresh instance is needed because an
            // AsyncTask runs only once.
            AsyncTaskUtils.cancelTask(rideFragment.applyQrTaskAlt);
            rideFragment.applyQrTaskAlt = rideFragment.new ApplyQrCodeTask(rideFragment.mContext);
            rideFragment.applyQrTaskAlt.executeOnExecutor(rideFragment.taskExecutor, new String[]{certCode, certData, resultID, resultStr});
        } else {
            String erroStr = "SIGNDOMIN 错误信息:" + IMSError.errCode + ", " + IMSError.errMessage + ", " + IMSError.errDetail;
            String resultDesc = ",resultID=" + result.getResultID() + ",resultStr=" + result.getResultDesc();
            RideFragment.logResult("SIGNDOMIN", erroStr + resultDesc, false);
            LogUtils.logInfo("appLog", erroStr + resultDesc);
            String value = DeviceUtils.getForceDownloadFlag(rideFragment.mContext);
            if ("1".equals(value)) {
                CertDownloader certDownloader = new CertDownloader(rideFragment.mContext);
                certDownloader.startForcedDownload(0);
            }
        }
    }
}
