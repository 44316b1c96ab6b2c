/*
 * Checks the trimmed suggestion text and, when it has 1 to 100 characters, submits it with the
 * user id through a new SubmitTask on the activity's executor; otherwise a toast explains the
 * problem.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.common.utils.DeviceUtils;

/**
 *         建议提交 点击发布
 */
final class SuggestSubmitClickListener implements View.OnClickListener {
    final SuggestActivity activity;

    SuggestSubmitClickListener(SuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String st = activity.suggest_txt.getText().toString().trim();
        // The text is trimmed first, so text of only spaces becomes empty and is rejected by the
        // next branch. Exactly 100 characters is accepted, and 101 is not.
        if (st != null && st.length() > 100) {
            Toast.makeText(activity, "字数不能超过100！", Toast.LENGTH_SHORT).show();
        } else if (st != null && "".equals(st)) {
            Toast.makeText(activity, "字数不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            activity.submitTask = activity.new SubmitTask(activity);
            activity.submitTask.executeOnExecutor(activity.executor, new String[]{DeviceUtils.getUserId(activity.mContext), st});
        }
    }
}
