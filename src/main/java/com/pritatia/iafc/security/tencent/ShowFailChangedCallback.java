/*
 * Writes the new switch state into SettingActivity.showFailPage on every tap, so the field always
 * holds the user's latest choice.
 */
package com.pritatia.iafc.security.tencent;

import com.pritatia.iafc.security.widget.SlipButton;

/**
 * Stores whether the failure page is shown after a verification.
 */
final class ShowFailChangedCallback implements SlipButton.OnChangedCallBack {
    final SettingActivity activity;

    ShowFailChangedCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnChanged(boolean checkState) {
        activity.showFailPage = checkState;
    }
}
