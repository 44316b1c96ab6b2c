/*
 * Text watcher that enables mCheckCodeBtn and colours it bg_btn_blue when the watched text is
 * exactly eleven characters, and disables it with text_color otherwise.
 */
package com.pritatia.iafc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritatia.iafc.R;

final class ForgetPwdPhoneWatcher implements TextWatcher {

    final ForgetPwdActivity activity;

    ForgetPwdPhoneWatcher(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The test is exact, so a twelfth character disables the button again; since it runs on
        // every edit, typing during a resend countdown can re-enable the button until the next
        // tick disables it.
        if (null != s && s.length() == 11) {
            activity.mCheckCodeBtn.setEnabled(true);
            activity.mCheckCodeBtn.setTextColor(activity.getResources().getColor(R.color.bg_btn_blue));
        } else {
            activity.mCheckCodeBtn.setEnabled(false);
            activity.mCheckCodeBtn.setTextColor(activity.getResources().getColor(R.color.text_color));
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
