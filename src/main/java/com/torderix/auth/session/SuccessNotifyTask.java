/*
 * Signals session-auth success by building a what-2 message with no payload and passing it
 * straight to handleMessage, so the success callbacks run synchronously on this task's thread.
 */
package com.torderix.auth.session;

import android.os.Message;

/**
 * 授权成功, 通知SessionAuthManager
 */
final class SuccessNotifyTask implements Runnable {
    private final SessionAuthManager manager;
    SuccessNotifyTask(SessionAuthManager sessionAuthManager) {
        this.manager = sessionAuthManager;
    }

    @Override
    public final void run() {
        SessionAuthManager sessionAuthManager = this.manager;
        Message message = sessionAuthManager.mainHandler.obtainMessage();
        message.what = 2;
        sessionAuthManager.mainHandler.handleMessage(message);
    }
}
