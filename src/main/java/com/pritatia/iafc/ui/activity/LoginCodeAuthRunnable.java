/*
 * Runs Alipay authorization for LoginCodeActivity with a prepared auth-info string and gives the
 * resulting map back to the activity's handler as a message instead of acting on it here.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

class LoginCodeAuthRunnable implements Runnable {
    private final LoginCodeActivity activity;
    private final String authInfo;

    LoginCodeAuthRunnable(LoginCodeActivity activity, String authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    @Override
    public void run() {
        // 构造AuthTask 对象
        AuthTask authTask = new AuthTask((Activity) activity.mContext);
        // 调用授权接口，获取授权结果
        Map<String, String> result = authTask.authV2(authInfo, true);

        // A what value of 2 is the one LoginCodeHandler reads as an Alipay result. The raw map
        // travels in obj and is wrapped into AlipayAuthResult there.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = result;
        activity.mHandler.sendMessage(msg);
    }
}
