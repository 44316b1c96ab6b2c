/*
 * Watches the phone field on the password screen. Any edit empties a non-empty password field.
 * When the text reaches 11 characters that do not match 1 followed by ten digits, a toast asks for
 * a correct number.
 */
package com.pritatia.iafc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritatia.iafc.commonx.util.ToastUtil;

class LoginPwdPhoneWatcher implements TextWatcher {
    private final LoginPwdActivity activity;

    LoginPwdPhoneWatcher(LoginPwdActivity activity) {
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
        if (activity.pwd_et.getText().toString().length() > 0)
            activity.pwd_et.setText("");
        // Example: "20000000000" shows the toast, while "1000000000" (10 characters) neither shows
        // a toast nor changes anything.
        if (s.length() == 11) {
            String phonenum = s.toString();
            if (phonenum.matches("1\\d{10}")) {
            } else {
                ToastUtil.showToast(activity.getApplicationContext(), "请输入正确的手机号");
            }
        }
    }
}
