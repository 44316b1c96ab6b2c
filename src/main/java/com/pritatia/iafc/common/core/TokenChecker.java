package com.pritatia.iafc.common.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.pritatia.iafc.common.utils.DeviceUtils;

/**
 * 定时检查令牌：登录后每隔 checkIntervalMinutes 分钟广播 com.token.intent，由首页做令牌校验
 */
final class TokenChecker {
    final String TAG = TokenChecker.class.getSimpleName();
    final Handler mHandler = new Handler();
    final int checkIntervalMinutes = 30;
    private final Context context;

    TokenChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    boolean shouldCheckToken() {
        return DeviceUtils.isLoggedIn(context);
    }

    void checkToken() {
        context.sendBroadcast(new Intent("com.token.intent"));
    }
}
