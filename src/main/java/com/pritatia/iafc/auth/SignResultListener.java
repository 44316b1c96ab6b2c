/*
 * Receives the outcome of the signing started by ProcessDataUpdater.requestSign. On success it
 * replaces the owner's processTask with a new UpdateProcessTask, which runs on the owner's
 * executor. Otherwise it logs the error details and may force a certificate download.
 */
package com.pritatia.iafc.auth;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSError;
import cn.com.brivotia.mobile.android.result.Result;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.common.core.CertDownloader;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;

final class SignResultListener implements Result.ResultListener {

    private final ProcessDataUpdater owner;
    /**
     * sessionKey holds the card ID and nonce holds the timestamp, as passed in by requestSign.
     * They become params[0] and params[1] of the fetch.
     */
    final String sessionKey;
    final String nonce;

    SignResultListener(ProcessDataUpdater owner, String sessionKey, String nonce) {
        this.owner = owner;
        this.sessionKey = sessionKey;
        this.nonce = nonce;
    }

    @Override
    public void handleResult(Result result) {
        // 000000 成功 其他 失败
        if (TextUtils.equals("000000", result.getResultID())) {
            String data = result.getResultDesc(); // 加签结果
            // Any task still running is cancelled before the reference is replaced, so no earlier
            // fetch is left untracked.
            AsyncTaskUtils.cancel(owner.processTask);
            owner.processTask = owner.new UpdateProcessTask(owner.mContext);
            owner.processTask.executeOnExecutor(owner.executor, sessionKey, nonce, "2102", data);
        } else {
            String details = "SIGNDOMIN 错误信息:" + IMSError.errCode
                    + ", " + IMSError.errMessage + ", "
                    + IMSError.errDetail;

            details += ",resultID="
                    + result.getResultID() + ",resultStr="
                    + result.getResultDesc();

            LogUtils.logInfo("wjfLog",
                    details);

            // A forced certificate download happens only when the stored flag is exactly "1".
            // Otherwise the sign failure is only logged.
            if ("1".equals(DeviceUtils.getCertDownloadFlag(owner.mContext))) {
                new CertDownloader(owner.mContext).startForcedDownload(0);
            }
        }
    }
}
