/*
 * Flips the registration screen's privacy consent on each tap of the agreement view. It swaps the
 * view's left drawable between the agree and disagree icons and stores the new state in a static
 * flag on the activity.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.AppHelper;

final class AgreementToggleClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    AgreementToggleClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The flag is static, so every RegisterActivity instance shares the same consent value.
        if (RegisterActivity.privacyAgreed) {
            AppHelper.setCompoundDrawableLeft(this.activity.mContext, R.drawable.disagree, this.activity.agreement);
            RegisterActivity.privacyAgreed = false;
        } else {
            AppHelper.setCompoundDrawableLeft(this.activity.mContext, R.drawable.agree, this.activity.agreement);
            RegisterActivity.privacyAgreed = true;
        }

    }
}
