/*
 * On every edit of the phone field, clears any typed SMS code and switches the get-code button. An
 * 11-character number matching 1 followed by ten digits enables the button with the blue colour.
 * Any other length disables it with the plain text colour.
 */
package com.pritatia.iafc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.util.ToastUtil;

class LoginCodePhoneWatcher implements TextWatcher {
    private final LoginCodeActivity activity;

    LoginCodePhoneWatcher(LoginCodeActivity activity) {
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
        // Only a non-empty code is cleared, so setText is not called on an already empty field.
        if (activity.checkcode_et.getText().toString().length() > 0)
            activity.checkcode_et.setText("");
        // Example: "1000000000" (10 characters) disables the button, and "10000000000" enables it.
        // "20000000000" fails the pattern, shows the toast, and leaves the button as it was.
        if (s.length() == 11) {
            String phonenum = s.toString();
            if (phonenum.matches("1\\d{10}")) {
                activity.mCheckCodeBtn.setEnabled(true);
                activity.mCheckCodeBtn.setTextColor(activity.getResources().getColor(R.color.bg_btn_blue));
            } else {
                ToastUtil.showToast(activity.getApplicationContext(), "请输入正确的手机号");
            }
        } else {
            activity.mCheckCodeBtn.setEnabled(false);
            activity.mCheckCodeBtn.setTextColor(activity.getResources().getColor(R.color.text_color));
        }
    }
}
