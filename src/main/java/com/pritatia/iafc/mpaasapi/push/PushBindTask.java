/*
 * Runnable that binds a push token off the calling thread. It sends the user id and token through
 * the push SDK's BIND call and logs the result. It then posts a PushBindEvent with the same pair,
 * so subscribers learn which token is now linked.
 */
package com.pritatia.iafc.mpaasapi.push;

import alipay.yunpushcore.rpc.ResultPbPB;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.pushsdk.rpc.BIND;
import com.pritatia.iafc.mpaasapi.event.PushBindEvent;

import org.greenrobot.eventbus.EventBus;

final class PushBindTask implements Runnable {
    final Context context;
    final String userId;
    final String pushToken;

    PushBindTask(Context context, String userId, String pushToken) {
        this.context = context;
        this.userId = userId;
        this.pushToken = pushToken;
    }

    @Override
    public final void run() {
        try {
            //调用推送 SDK 的 BIND 能力，将用户ID和 token 一同传到服务端进行绑定。
            ResultPbPB resultPbPB = (new BIND()).bind(context.getApplicationContext(), userId, pushToken);
            LoggerFactory.getTraceLogger().info("#xdqPushHelper", "resultPbPB : " + resultPbPB);
            EventBus.getDefault().post(new PushBindEvent(userId, pushToken));
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("#xdqPushHelper", e);
        }
    }
}
