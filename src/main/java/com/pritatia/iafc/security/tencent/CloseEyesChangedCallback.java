/*
 * Copies the closed-eyes switch state into SettingActivity.enableCloseEyes on every tap, so the
 * field holds the choice the user made last.
 */
package com.pritatia.iafc.security.tencent;

import com.pritatia.iafc.security.widget.SlipButton;

/**
 * Stores whether closed eyes pass the liveness check.
 */
final class CloseEyesChangedCallback implements SlipButton.OnChangedCallBack {
    final SettingActivity activity;

    CloseEyesChangedCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnChanged(boolean checkState) {
        activity.enableCloseEyes = checkState;
    }
}
