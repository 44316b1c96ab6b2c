package com.pritatia.iafc.mpaasapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mas.adapter.api.MPLogger;
import com.pritatia.iafc.mpaasapi.push.PushHelper;

/**
 * 用户会话管理器。
 */
public final class UserSessionManager {

    /**
     * 更新用户信息，包括监控服务设置用户绑定及推送账户绑定。
     *
     * @param userId 要设置的用户 ID。
     * @param bindPush 是否需要绑定推送。
     */
    public static void updateUser(String userId, boolean bindPush) {
        // 监控服务设置用户绑定
        MPLogger.setUserId(userId);

        // The monitoring user id is set even when bindPush is false.
        if (bindPush) {
            // 推送账户绑定
            Context context = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
            // Binding is skipped silently when there is no context or no adtoken stored in
            // user_info.
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                String adToken = sp.getString("adtoken", null);
                if (adToken != null) {
                    PushHelper.bindPushToken(context, adToken);
                }
            }
        }
    }
}
