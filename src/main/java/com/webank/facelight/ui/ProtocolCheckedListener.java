/*
 * Keeps the agree button in step with the protocol checkbox. Checked shows the checked drawable
 * and enables the button, and unchecked shows the unchecked drawable and disables it.
 */
package com.webank.facelight.ui;

import android.widget.CompoundButton;

import com.webank.facelight.R;
import com.webank.normal.log.WeLogger;

final class ProtocolCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FaceGuideActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton pCompoundButton, boolean pB) {
        WeLogger.debug("FaceGuideActivity", "protocalCb onCheckedChanged");
        if (pB) {
            this.activity.agreeButton.setBackgroundResource(R.drawable.wbcf_protocol_btn_checked);
            this.activity.agreeButton.setEnabled(true);
            // The early return keeps the unchecked styling below from overriding the checked state
            // just applied.
            return;
        }
        this.activity.agreeButton.setBackgroundResource(R.drawable.wbcf_protocol_btn_unchecked);
        this.activity.agreeButton.setEnabled(false);
    }

    ProtocolCheckedListener(FaceGuideActivity pFaceGuideActivity) {
        this.activity = pFaceGuideActivity;
    }
}
