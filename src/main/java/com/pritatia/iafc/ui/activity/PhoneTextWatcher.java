/*
 * Enables the verification code button once the phone field holds a valid 11-digit number and
 * shows it in blue. Any other length disables it and resets its text color.
 */
package com.pritatia.iafc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.util.ToastUtil;

final class PhoneTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    PhoneTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a length of exactly 11 reaches the pattern check; any shorter or longer value
        // disables the button.
        if (s != null && s.length() == 11) {
            // The pattern requires a 1 followed by ten digits. For example, 10000000000 passes and
            // 20000000000 fails.
            if (s.toString().matches("1\\d{10}")) {
                this.activity.mCheckCodeBtn.setEnabled(true);
                this.activity.mCheckCodeBtn.setTextColor(this.activity.getResources().getColor(R.color.bg_btn_blue));
            } else {
                ToastUtil.showToast(this.activity.getApplicationContext(), "请输入正确的手机号");
            }
        } else {
            this.activity.mCheckCodeBtn.setEnabled(false);
            this.activity.mCheckCodeBtn.setTextColor(this.activity.getResources().getColor(R.color.text_color));
        }

    }
}
