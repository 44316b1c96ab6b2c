/*
 * Copies each tap on the recording switch into SettingActivity.videoUpload; a change made through
 * SlipButton.setCheck does not reach this callback.
 */
package com.pritatia.iafc.security.tencent;

import com.pritatia.iafc.security.widget.SlipButton;

/**
 * Stores whether the verification is recorded.
 */
final class VideoUploadChangedCallback implements SlipButton.OnChangedCallBack {
    final SettingActivity activity;

    VideoUploadChangedCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnChanged(boolean checkState) {
        activity.videoUpload = checkState;
    }
}
