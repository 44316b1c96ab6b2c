/*
 * Handles message 0 from CertDownloader by checking whether a certificate exists. When none
 * exists, or a forced download was asked for, it requests one with SM3WithSM2 and a key length of
 * 256, passing a CertResultListener for the result. It needs both an IMEI and a certificate
 * number; without either it does nothing, and other message codes are ignored.
 */
package com.pritatia.iafc.common.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.brivotia.mobile.android.cert.InfosecCert;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

final class CertHandler extends Handler {
    final CertDownloader owner;

    CertHandler(CertDownloader downloader) {
        owner = downloader;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                // Created lazily and kept on the owner, so later messages reuse the same
                // certificate manager.
                if (owner.certManager == null) {
                    owner.certManager = new InfosecCert();
                }
                // The existence check uses the certNo held before the refresh on the next lines,
                // which is the value TimeSyncTask stored just before posting this message.
                final Boolean isCheckCertExist = owner.certManager.checkCertExist(CertDownloader.certNo);
                CertDownloader.imei = DeviceUtils.getImei(owner.mContext);
                CertDownloader.certNo = DeviceUtils.getCertNo(owner.mContext);
                LogUtils.logError("", "imei = " + CertDownloader.imei + "" + CertDownloader.certNo + ",isCheckCertExist=" + isCheckCertExist);
                if (!TextUtils.isEmpty(CertDownloader.imei) && !TextUtils.isEmpty(CertDownloader.certNo)) {
                    if (!isCheckCertExist || owner.forceDownload) {
                        // Restarting the timer here makes CertResultListener's elapsed time cover
                        // only the certificate request, not the time sync.
                        owner.requestStartTime = System.currentTimeMillis();
                        //记录埋点日志
                        BehaviorEntity behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "DOWNCERT");
                        behaviorEntity.remark = "requestCert start";
                        BehaviorLogger.log(behaviorEntity);
                        owner.certManager.requestCert(CertDownloader.certNo, "SM3WithSM2", 256, CertDownloader.imei, new CertResultListener(owner));
                    }
                    return;
                }
                return;
            default:
                break;
        }
    }
}
