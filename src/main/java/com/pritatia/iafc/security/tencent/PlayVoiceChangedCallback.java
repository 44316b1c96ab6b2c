/*
 * Copies each tap on the voice switch into SettingActivity.playVoice; a change made through
 * SlipButton.setCheck does not reach this callback.
 */
package com.pritatia.iafc.security.tencent;

import com.pritatia.iafc.security.widget.SlipButton;

/**
 * Stores whether voice prompts are played.
 */
final class PlayVoiceChangedCallback implements SlipButton.OnChangedCallBack {
    final SettingActivity activity;

    PlayVoiceChangedCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnChanged(boolean checkState) {
        activity.playVoice = checkState;
    }
}
