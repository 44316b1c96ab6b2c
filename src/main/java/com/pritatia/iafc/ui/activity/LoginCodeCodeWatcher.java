/*
 * Gates LoginCodeActivity's login button on each change to the SMS-code field; the two other
 * watcher callbacks do nothing.
 */
package com.pritatia.iafc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LoginCodeCodeWatcher implements TextWatcher {
    private final LoginCodeActivity activity;

    LoginCodeCodeWatcher(LoginCodeActivity activity) {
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
        // The code length must be exactly 6. With an 11-character phone, "12345" keeps the button
        // disabled, a sixth character enables it, and a seventh disables it again. The phone is
        // checked by length only.
        if (password.length() == 6 && activity.phone_et.getText().toString().length() == 11) {
            activity.login_btn.setEnabled(true);
        } else {
            activity.login_btn.setEnabled(false);
        }
    }
}
