/*
 * Checks the SMS code typed in CheckActivity. The input is stored in checkCode; empty input goes
 * through EmptyInputToast and codes shorter than four characters get a toast. Otherwise any
 * running check task is replaced by a new one given phoneNum and the code.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.EmptyInputToast;

final class CheckVerifyCodeListener implements View.OnClickListener {

    final CheckActivity activity;

    CheckVerifyCodeListener(CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.checkCode = activity.checkCodeInput.getText().toString();
        if (EmptyInputToast.showToastIfEmpty(activity, activity.checkCode,
                R.string.checkcode_not_empty)) {
            // Only a lower bound is checked: "123" shows the toast, while "1234" or anything
            // longer is sent.
            if (activity.checkCode.length() < 4) {
                Toast.makeText(activity, "短信验证码不正确", Toast.LENGTH_SHORT).show();
            } else {
                // Cancelling first stops an earlier check from still running alongside the new
                // one.
                AsyncTaskUtils.cancel(activity.checkCodeTask);
                activity.checkCodeTask = activity.new CheckCodeTask(activity);
                activity.checkCodeTask.execute(new String[] { activity.phoneNum,
                        activity.checkCode });
            }
        }
    }
}
