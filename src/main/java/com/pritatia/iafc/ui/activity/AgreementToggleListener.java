/*
 * Toggles the static agreed flag of ShanghaiAgreementActivity on each click, and keeps the
 * agreement view's left icon and the open button's enabled state in step with that flag.
 */
package com.pritatia.iafc.ui.activity;

import android.util.Log;
import android.view.View;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.AppHelper;

/**
 * 同意/不同意选择监听。
 */
final class AgreementToggleListener implements View.OnClickListener {
    final ShanghaiAgreementActivity activity;

    AgreementToggleListener(ShanghaiAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Log.i("wjfLog", "isAgreetMent=" + ShanghaiAgreementActivity.agreed);
        // The flag is static, so all instances of the activity share it; each branch sets icon,
        // flag and button together, so the three agree after every click.
        if (ShanghaiAgreementActivity.agreed) {
            AppHelper.setCompoundDrawableLeft(activity, R.drawable.disagree, activity.agreement);
            ShanghaiAgreementActivity.agreed = false;
            activity.openButton.setEnabled(false);
        } else {
            AppHelper.setCompoundDrawableLeft(activity, R.drawable.agree, activity.agreement);
            ShanghaiAgreementActivity.agreed = true;
            activity.openButton.setEnabled(true);
        }
    }
}
