/*
 * Maps each flip of the colour-mode switch to one of two strings stored in
 * SettingActivity.colorMode, so the activity keeps text rather than a boolean.
 */
package com.pritatia.iafc.security.tencent;

import com.pritatia.iafc.security.widget.SlipButton;

/**
 * On means the white colour mode, off the black one.
 */
final class ColorModeChangedCallback implements SlipButton.OnChangedCallBack {
    final SettingActivity activity;

    ColorModeChangedCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnChanged(boolean checkState) {
        activity.colorMode = checkState ? "white" : "black";
    }
}
