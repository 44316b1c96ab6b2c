/*
 * Runs a recorder's user-info upload as an executor task, logging any Throwable instead of letting
 * it escape the task.
 */
package com.tencent.bugly.webank.crashreport.biz;

import com.tencent.bugly.webank.util.Logger;

public final class UserInfoSyncTask implements Runnable {
    private UserInfoRecorder manager;
    public UserInfoSyncTask(final UserInfoRecorder manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            manager.uploadUserInfo();
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }
}
