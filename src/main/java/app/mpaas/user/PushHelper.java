/*
 * Keeps an ad token in the private "user_info" preferences and binds a push token to the current
 * user. bindPush checks both values, then calls the bind RPC on a new thread and announces the
 * result by posting a PushBindEvent on the default EventBus.
 */
package app.mpaas.user;

import alipay.yunpushcore.rpc.ResultPbPB;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.mas.adapter.api.MPLogger;
import com.pritatia.iafc.mpaasapi.event.PushBindEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送帮助类
 */
public class PushHelper {
    /**
     * 获取本地保存的adtoken
     */
    public static String getAdToken(Context context) {
        // Returns null when no token has been saved.
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("adtoken", null);
    }

    public static void saveAdToken(Context context, String adtoken) {
        // Null or empty tokens are ignored, so this method never clears a stored value.
        if (!TextUtils.isEmpty(adtoken)) {
            context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("adtoken", adtoken).apply();
        }
    }

    /**
     * 绑定Push服务
     */
    public static void bindPush(final Context context, final String token) {
        LoggerFactory.getTraceLogger().info("#devPushHelper", token);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Without a user id from MPLogger the call only logs and returns.
        final String userId = MPLogger.getUserId();
        if (TextUtils.isEmpty(userId)) {
            LoggerFactory.getTraceLogger().info("#devPushHelper", "userId is empty");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                //将用户id以及device token传递给服务端
                try {
                    com.alipay.pushsdk.rpc.BIND bind = new com.alipay.pushsdk.rpc.BIND();

                    ResultPbPB resultPbPB = bind.bind(context.getApplicationContext(), userId, token);
                    LoggerFactory.getTraceLogger().info("#devPushHelper", "resultPbPB : " + resultPbPB);
                    // Posted from the worker thread whenever bind returns, without checking its
                    // result; an exception skips the event and is only logged.
                    EventBus.getDefault().post(new PushBindEvent(userId, token));

                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error("#devPushHelper", e);
                }
            }
        }).start();
    }
}
