/*
 * Obtains a device certificate through InfosecCert. process reads the IMEI and certificate name;
 * if the certificate already exists it checks the PIN through CertPinCheckListener, otherwise it
 * calls requestCert directly. requestCert clears pending messages on mHandler and starts the
 * download with a CertRequestListener. Results reach the AgreementStatusCallback given to process.
 * onCreate must run before process because it creates certClient.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.brivotia.mobile.android.cert.InfosecCert;

import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

public class CertRequestPresenter implements AgreementContract {
    static String TAG = CertRequestPresenter.class.getSimpleName();

    AgreementStatusCallback callback;
    String imei, certName;
    long requestStartTime, checkStartTime;
    private InfosecCert certClient; //认证处理类
    private Context mContext;

    @Override
    public final void onCreate() {
        if (certClient == null) {
            certClient = new InfosecCert();
        }
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void process(AgreementStatusCallback callback, RequestParams params) {
        // The callback must itself be a Context; any other implementation fails this cast with
        // ClassCastException.
        mContext = (Context) callback;
        this.callback = callback;
        imei = DeviceUtils.getImei(mContext);
        certName = DeviceUtils.getCertName(mContext);

        LogUtils.logError(TAG, "imei = " + imei + ",CN = " + certName);
        // Both values are required because they are passed as the certificate name and the PIN
        // value. If either is null or empty, no check or download happens, and the failure is
        // reported and recorded as a "REQUESTCERTANDROID" fail entry.
        if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(certName)) {
            Boolean isCheckCertExist = certClient.checkCertExist(certName);
            LogUtils.logError(TAG, "isCheckCertExist = " + isCheckCertExist);
            //判断证书是否存在。若存在则再次判断PIN码是否可用。若PIN码不可用则需要重新下载证书
            if (isCheckCertExist) {
                String CN = certName;
                String imei = this.imei;
                CertPinCheckListener pinCheckListener = new CertPinCheckListener(this, imei, CN);
                certClient.checkPIN(CN, imei, pinCheckListener);
            } else {
                requestCert();
            }
        } else {
            callback.onFailure("CN或IMEI值错误,证书无法下载!", "request_cert");
            BehaviorEntity behaviorEntity2 = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "REQUESTCERTANDROID");
            behaviorEntity2.successOrFail = "fail";
            behaviorEntity2.remark = "imei=" + imei + "--cn=" + certName + " cn或者imei为空";
            BehaviorLogger.log(behaviorEntity2);
            LogUtil2.info("requestCert", behaviorEntity2.toString());
        }
    }

    /**
     * 执行证书下载函数
     */
    final void requestCert() {
        // Reached from process and from CertPinCheckListener. Without network the request is not
        // attempted and the failure goes to the callback.
        if (!AppHelper.isNetworkAvailable(mContext)) {
            callback.onFailure("网络连接不可用,无法下载证书信息!", "request_cert");
        } else {
            //请求证书前，先删除之前的消息体
            mHandler.removeCallbacksAndMessages(null);
            LogUtils.logInfo("debugLog", "requestCert task");
            requestStartTime = System.currentTimeMillis();
            //实际执行请求函数，参数：CN、摘要算法、certLen【证书长度】、PIN码可用的初始值。
            certClient.requestCert(certName, "SM3WithSM2", 256, imei, new CertRequestListener(this));
        }
    }

    /**
     * The field initializer runs at construction, so the handler exists before requestCert clears
     * it.
     */
    Handler mHandler = new CertRequestHandler(this);

    Message pendingMessage;
}
