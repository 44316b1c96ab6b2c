/*
 * Routes messages to the cancel-user activity. It calls the activity's action method for what code
 * 3 and ignores every other code.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;

final class CancelUserHandler extends Handler {
    final CancelUserActivity activity;

    CancelUserHandler(CancelUserActivity activity) {
        // With the no-argument Handler constructor, messages run on the looper of the thread that
        // creates this object.
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                this.activity.action();
                break;
            default:
                break;
        }
    }
}
