/*
 * Writes the new switch state into SettingActivity.showSuccessPage on every tap, so the field
 * always holds the user's latest choice.
 */
package com.pritatia.iafc.security.tencent;

import com.pritatia.iafc.security.widget.SlipButton;

/**
 * Stores whether the success page is shown after a verification.
 */
final class ShowSuccessChangedCallback implements SlipButton.OnChangedCallBack {
    final SettingActivity activity;

    ShowSuccessChangedCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnChanged(boolean checkState) {
        activity.showSuccessPage = checkState;
    }
}
