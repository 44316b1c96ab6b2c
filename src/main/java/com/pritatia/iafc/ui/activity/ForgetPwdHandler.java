/*
 * Handler that runs ForgetPwdActivity.onVerifyDone on its Looper thread when a message with what 3
 * arrives; other codes are ignored.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;

final class ForgetPwdHandler extends Handler {

    final ForgetPwdActivity activity;

    ForgetPwdHandler(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 3:
            activity.onVerifyDone();
            break;
        }
    }
}
