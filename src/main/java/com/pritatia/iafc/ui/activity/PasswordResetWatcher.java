/*
 * Clears the password field whenever the watched text changes. It first logs the change position
 * and the phone number.
 */
package com.pritatia.iafc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritatia.iafc.common.utils.LogUtils;

final class PasswordResetWatcher implements TextWatcher {
    final RegisterActivity activity;

    PasswordResetWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String phoneNum = this.activity.phone_et.getText().toString().trim();
        String pwd = this.activity.pwd_et.getText().toString().trim();
        // The log line carries the phone number and the new text s.
        LogUtils.logError("Log", "#####start=" + start + ",before=" + before + ",phoneNum=" + phoneNum + ",s=" + s);
        // Setting text on an EditText fires that field's own text watchers, so any watcher on
        // pwd_et runs again with the empty value.
        this.activity.pwd_et.setText("");
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
