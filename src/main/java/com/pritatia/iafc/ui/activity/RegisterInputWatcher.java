/*
 * Gates the register button. It is enabled only when the watched text has 8 to 15 characters, the
 * phone field has 11 and the check code has at least 4.
 */
package com.pritatia.iafc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterInputWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterInputWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String phoneNum = this.activity.phone_et.getText().toString().trim();
        String checkCode = this.activity.mCheckCodeText.getText().toString().trim();
        // s is the watched field's new text; lengths 8 and 15 both pass, while 7 and 16 fail.
        if (s != null && 15 >= s.length() && s.length() >= 8) {
            // Only the phone's length is checked here, not the digit pattern that PhoneTextWatcher
            // applies.
            if (phoneNum != null && phoneNum.length() == 11) {
                // trim() never returns null, so only the length test decides this branch; a
                // 3-character code fails.
                if (checkCode == null || checkCode.length() < 4) {
                    this.activity.submit_register_btn.setEnabled(false);
                    return;
                }
            } else {
                this.activity.submit_register_btn.setEnabled(false);
                return;
            }
        } else {
            this.activity.submit_register_btn.setEnabled(false);
            return;
        }

        // Each failing branch disables the button and returns early, so this line runs only when
        // all three checks pass.
        this.activity.submit_register_btn.setEnabled(true);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
