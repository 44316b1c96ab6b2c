/*
 * Fires ten seconds after requestSync schedules it. It sends a what=4 failure with RULE_FAIL's
 * code for the key, so onSyncFailure cancels the still-running sync.
 */
package com.torderix.auth.session;

import android.os.Message;

import com.torderix.storage.ErrorCode;
import com.torderix.core.tuple.Triple;

final class TimeoutTask implements Runnable {
    private final QrCodeSync manager;
    private final String key;

    TimeoutTask(QrCodeSync manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public final void run() {
        Message msg = manager.mainHandler.obtainMessage();
        msg.what = 4;
        msg.obj = new Triple<>(ErrorCode.RULE_FAIL.code, "请求超时", key);
        // Because handleMessage is called directly, the failure handling runs on the timeout pool
        // thread.
        manager.mainHandler.handleMessage(msg);
    }
}
