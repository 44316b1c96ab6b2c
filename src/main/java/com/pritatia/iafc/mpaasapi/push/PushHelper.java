/*
 * Links a device push token to the signed-in user. An empty token is ignored and an empty MPLogger
 * user id is only logged. Otherwise a new thread runs PushBindTask, so the network bind never
 * blocks the caller, which is often the push service.
 */
package com.pritatia.iafc.mpaasapi.push;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.mas.adapter.api.MPLogger;

/**
 * 推送工具类。
 */
public final class PushHelper {

    /**
     * 将 token 与当前用户绑定
     * @param context
     * @param token      能够标识设备的 token
     */
    public static void bindPushToken(Context context, String token) {
        LoggerFactory.getTraceLogger().info("#xdqPushHelper", token);
        if (!TextUtils.isEmpty(token)) {
            String userId = MPLogger.getUserId();
            if (TextUtils.isEmpty(userId)) {
                LoggerFactory.getTraceLogger().info("#xdqPushHelper", "userId is empty");
            } else {
                // Each call starts its own thread, so repeated calls with the same token can run
                // several binds at once.
                new Thread(new PushBindTask(context, userId, token)).start();
            }
        }
    }
}
