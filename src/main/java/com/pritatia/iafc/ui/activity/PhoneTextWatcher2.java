/*
 * Watches the cancel-user phone field. Each change discards any check code already typed. The
 * check-code button is enabled and turned blue only when the text is eleven digits starting with
 * 1.
 */
package com.pritatia.iafc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.util.ToastUtil;

final class PhoneTextWatcher2 implements TextWatcher {
    final CancelUserActivity activity;

    PhoneTextWatcher2(CancelUserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable arg0) {

    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Clearing on every phone edit means a code entered for one number cannot carry over to a
        // different number.
        if (this.activity.checkcode_et.getText().toString().length() > 0) {
            this.activity.checkcode_et.setText("");
        }
        if (arg0.length() == 11) {
            // "13800138000" passes the pattern. "23800138000" has eleven characters but fails, so
            // only a toast is shown and the button keeps whatever state it already had.
            if (arg0.toString().matches("1\\d{10}")) {
                this.activity.mCheckCodeBtn.setEnabled(true);
                this.activity.mCheckCodeBtn.setTextColor(this.activity.getResources().getColor(R.color.bg_btn_blue));
            } else {
                ToastUtil.showToast(this.activity.getApplicationContext(), "请输入正确的手机号");
            }
        } else {
            // Any length other than eleven disables the button and restores the plain text colour.
            this.activity.mCheckCodeBtn.setEnabled(false);
            this.activity.mCheckCodeBtn.setTextColor(this.activity.getResources().getColor(R.color.text_color));
        }
    }
}
