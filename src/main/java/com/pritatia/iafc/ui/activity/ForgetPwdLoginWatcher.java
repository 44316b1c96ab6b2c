/*
 * Text watcher that enables ForgetPwdActivity's login_btn only when the watched text has at least
 * four characters and the trimmed phone field has exactly eleven.
 */
package com.pritatia.iafc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ForgetPwdLoginWatcher implements TextWatcher {

    final ForgetPwdActivity activity;

    ForgetPwdLoginWatcher(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = activity.phone_et.getText().toString().trim();

        // For example, code "1234" with a ten-digit phone keeps the button disabled, while the
        // same code with eleven digits enables it.
        if (null != s && s.length() >= 4) {
            if (phone != null && phone.length() == 11) {
                activity.login_btn.setEnabled(true);
            } else {
                activity.login_btn.setEnabled(false);
            }
        } else {
            activity.login_btn.setEnabled(false);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
