/*
 * Handles the Alipay auth result that SignManagerAuthRunnable posts as message 0. A successful
 * auth sends the auth code and Alipay user id, together with the app's user id, through an
 * "UpdateUserInfoByAPMPAuthCode" router held in pendingSignRequestAlt. Either way the handler then
 * calls startAlipaySign, so a failed auth still proceeds to signing. Other message codes are
 * ignored.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pritatia.iafc.auth.AuthActionRouter;
import com.pritatia.iafc.auth.AuthCodeUpdater;
import com.pritatia.iafc.common.core.AlipayAuthResult;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;

import java.util.Map;

/**
 * AuthHandler
 */
final class SignManagerAuthHandler extends Handler {
    final SignManagerActivity activity;

    SignManagerAuthHandler(SignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // msg.obj is the result map that AuthTask.authV2 returned in
                // SignManagerAuthRunnable.
                AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj);
                // resultStatus 为“9000”且result_code 为“200”代表授权成功
                if (TextUtils.equals(authResult.resultStatus, "9000")
                        && TextUtils.equals(authResult.resultCode, "200")) {
                    Log.i("appLog", "authResult.getAuthCode()=" + authResult.authCode
                            + ",authResult.getAlipayOpenId()=" + authResult.alipayOpenId
                            + ",authResult.getUser_id=" + authResult.user_id);
                    // The update is sent only when both codes match; for example, status "9000"
                    // paired with any result code other than "200" goes to the failure log
                    // instead.
                    activity.pendingSignRequestAlt = new AuthActionRouter(activity, "UpdateUserInfoByAPMPAuthCode");
                    activity.pendingSignRequestAlt.start(new AuthCodeUpdater.AuthCodeParams(
                            DeviceUtils.getUserId(activity.mContext), authResult.authCode, authResult.user_id));

                } else {
                    // 其他状态值则为授权失败
                    LogUtils.logInfo("appLog", "授权失败 authCode=" + authResult.authCode);

                }
                // This runs after either branch, so signing starts whether or not the auth code
                // update was sent.
                activity.startAlipaySign();
                break;
            default:
                break;
        }
    }
}
