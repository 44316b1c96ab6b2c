/*
 * Enables LoginPwdActivity's login button from each password edit, based on both field lengths.
 */
package com.pritatia.iafc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LoginPwdPwdWatcher implements TextWatcher {
    private final LoginPwdActivity activity;

    LoginPwdPwdWatcher(LoginPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String password = s.toString();
        // The password length is a minimum, not an exact 6: 6 or 20 characters both pass. The
        // phone must be exactly 11 characters, and only its length is checked.
        if (password.length() >= 6 && activity.phone_et.getText().toString().length() == 11) {
            activity.login_btn.setEnabled(true);
        } else {
            activity.login_btn.setEnabled(false);
        }
    }
}
