/*
 * Handles the result of signing an authorization code. On "000000" it records timing, logs a
 * SIGNAUTHOR behavior event and an APPLYCODE result, then starts a new ApplyQrCodeTask with the
 * saved certificate code and data. On any other ID it logs the IMSError fields and, if the
 * force-download flag is "1", starts a forced download with argument 1.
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

final class SignAuthorResultListener implements Result.ResultListener {

    final RideFragment rideFragment;

    SignAuthorResultListener(RideFragment rideFragment, String certCode, String certData) {
        this.rideFragment = rideFragment;
        this.certCode = certCode;
        this.certData = certData;
    }

    private final String certCode;
    private final String certData;

    @Override
    public final void handleResult(Result result) {
        if (TextUtils.equals("000000", result.getResultID())) {
            // The fixed ID "2100" replaces the SDK's "000000" before being passed to
            // ApplyQrCodeTask; the description is passed on unchanged.
            String resultID = 2100 + "";
            String resultStr = result.getResultDesc();
            BehaviorEntity behaviorEntity;
            LogUtils.logInfo("appLog", "OPERATION_SUCCEED");
            rideFragment.signTimeRecord = System.currentTimeMillis();
            behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "SIGNAUTHOR");
            behaviorEntity.successOrFail = "success";
            // Elapsed time since the fragment's signStartTime: a start of 1000 ms and a record of
            // 1350 ms give consuming "350".
            String publicTime = (rideFragment.signTimeRecord - rideFragment.signStartTime) + "";
            behaviorEntity.consuming = publicTime;
            BehaviorLogger.log(behaviorEntity);
            LogUtils.logInfo("appLog", "SignQRcode AUTHORIZATION_CODE 耗时" + (rideFragment.signTimeRecord - rideFragment.signStartTime));
            RideFragment.logResult("APPLYCODE", "2100", true);

            // Any earlier task in applyQrTask is passed to cancelTask before being replaced. Each
            // result needs a new instance, because an AsyncTask instance can execute only once.
            // The parameters go in the order code, data, result ID, description.
            AsyncTaskUtils.cancelTask(rideFragment.applyQrTask);
            rideFragment.applyQrTask = rideFragment.new ApplyQrCodeTask(rideFragment.mContext);
            rideFragment.applyQrTask.executeOnExecutor(rideFragment.taskExecutor, new String[]{certCode, certData, resultID, resultStr});
        } else {
            String erroStr = " Sign 错误信息:" + IMSError.errCode + ", " + IMSError.errMessage + ", " + IMSError.errDetail + ",result.getResultID()=" + result.getResultID() + result.getResultDesc();
            LogUtils.logInfo("appLog", "erroStr=" + erroStr);
            RideFragment.logResult("SIGNAUTHOR", erroStr, false);
            String value = DeviceUtils.getForceDownloadFlag(rideFragment.mContext);
            if ("1".equals(value)) {
                CertDownloader certDownloader = new CertDownloader(rideFragment.mContext);
                certDownloader.startForcedDownload(1);
            }
        }
    }
}
