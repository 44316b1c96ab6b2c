/*
 * Sends an SMS code to CheckActivity's phoneNum. It starts the resend countdown, cancels any
 * earlier send task and runs a new one.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.EmptyInputToast;

final class CheckSendCodeListener implements View.OnClickListener {

    final CheckActivity activity;

    CheckSendCodeListener(CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Sending goes ahead only when this check returns true for the phone number.
        if (EmptyInputToast.showToastIfEmpty(activity, activity.phoneNum,
                R.string.phone_not_empty)) {
            activity.countDownHelper.start();
            // An AsyncTask can execute only once, so the old one is cancelled and a fresh instance
            // is built each time.
            AsyncTaskUtils.cancel(activity.sendCodeTask);
            activity.sendCodeTask = activity.new SendCodeTask(activity);
            activity.sendCodeTask.execute(new String[] { activity.phoneNum });
        }
    }
}
