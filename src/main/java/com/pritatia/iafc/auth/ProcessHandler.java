/*
 * Re-runs ProcessDataUpdater.requestSign with the current card ID and a fresh timestamp when it
 * receives message 4. UpdateProcessTask posts that message two seconds after a null response. All
 * other messages are ignored.
 */
package com.pritatia.iafc.auth;

import android.os.Handler;
import android.os.Message;

import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;

final class ProcessHandler extends Handler {

    /**
     * The handler keeps a strong reference to the owner while a delayed message is pending.
     */
    private final ProcessDataUpdater owner;

    ProcessHandler(ProcessDataUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                owner.requestSign(DeviceUtils.getCardId(owner.mContext),
                        AppHelper.currentCompactTimestamp());
                break;
            default:
                break;
        }
    }
}
