/*
 * Handles the result of a PIN check for one certificate. On result ID "000000" it applies the
 * certificate through applyOneCert with the saved code and data. On any other ID it starts a
 * forced certificate download with argument 1, but only when the device's force-download flag
 * reads "1". Both branches then log the outcome and record a CHCKPIN behavior event.
 */
package com.pritatia.iafc.ui.fragment;

import cn.com.brivotia.mobile.android.result.Result;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.core.CertDownloader;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

final class CheckPinResultListener implements Result.ResultListener {

    final RideFragment rideFragment;

    CheckPinResultListener(RideFragment rideFragment, String certCode, String certData, String imei, String cn) {
        this.rideFragment = rideFragment;
        this.certCode = certCode;
        this.certData = certData;
        this.imei = imei;
        this.cn = cn;
    }

    private final String certCode;
    private final String certData;
    private final String imei;
    private final String cn;

    @Override
    public final void handleResult(Result result) {
        String resultID = result.getResultID();
        String resultStr = result.getResultDesc();
        if ("000000".equals(resultID)) {
            rideFragment.applyOneCert(certCode, certData);
        } else {
            // Any flag value other than "1", including null, skips the download, and the check is
            // not retried here.
            String value = DeviceUtils.getForceDownloadFlag(rideFragment.mContext);
            if ("1".equals(value)) {
                CertDownloader certDownloader = new CertDownloader(rideFragment.mContext);
                certDownloader.startForcedDownload(1);
            }
        }
        LogUtils.logInfo("appLog", "resultID=" + resultID + ",resultStr=" + resultStr);
        BehaviorEntity behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "CHCKPIN");
        // The remark joins the IMEI and CN given at construction with the result, for example
        // imei=X--cn=Y,resultID=Z,resultStr=W.
        behaviorEntity.remark = "imei=" + imei + "--cn=" + cn + ",resultID=" + resultID + ",resultStr=" + resultStr;
        BehaviorLogger.log(behaviorEntity);
    }
}
