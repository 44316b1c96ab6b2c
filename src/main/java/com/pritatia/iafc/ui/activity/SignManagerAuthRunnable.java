/*
 * Runs the Alipay SDK's blocking AuthTask.authV2 call with the given authInfo, so it belongs off
 * the main thread. It then posts the result map as message 0 to the activity's authHandler, where
 * SignManagerAuthHandler processes it.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

/**
 * 认证run
 */
final class SignManagerAuthRunnable implements Runnable {
    final SignManagerActivity activity;
    final String authInfo;

    SignManagerAuthRunnable(SignManagerActivity activity, String authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    @Override
    public final void run() {
        // 构造AuthTask 对象
        AuthTask authTask = new AuthTask((Activity) activity.mContext);
        Map<String, String> result = authTask.authV2(authInfo, true);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        activity.authHandler.sendMessage(msg);
    }
}
