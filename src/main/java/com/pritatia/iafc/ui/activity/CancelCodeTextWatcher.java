/*
 * Enables the cancel-user button only while this field holds exactly six characters and the
 * activity's phone field holds exactly eleven. The before and after callbacks do nothing.
 */
package com.pritatia.iafc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class CancelCodeTextWatcher implements TextWatcher {
    final CancelUserActivity activity;

    CancelCodeTextWatcher(CancelUserActivity activity) {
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
        // Both lengths are checked again on each change. For example, a five-character code keeps
        // the button disabled even when the phone field has eleven characters.
        if (arg0.length() == 6 && this.activity.phone_et.getText().toString().length() == 11) {
            this.activity.cancel_user_btn.setEnabled(true);
        } else {
            this.activity.cancel_user_btn.setEnabled(false);
        }
    }
}
