package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Only message 3 acts, by requesting the random code again. All other codes are ignored.
 */
final class RegisterHandler extends Handler {
    final RegisterActivity activity;

    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 3:
                this.activity.requestRandomCode();
                break;
            default:
                break;
        }

    }
}
