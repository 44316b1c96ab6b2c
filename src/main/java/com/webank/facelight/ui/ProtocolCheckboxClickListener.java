/*
 * Click listener for the protocol checkbox that only writes a debug log; the agree button's state
 * is set by ProtocolCheckedListener instead.
 */
package com.webank.facelight.ui;

import android.view.View;

import com.webank.normal.log.WeLogger;

final class ProtocolCheckboxClickListener implements View.OnClickListener {

    final FaceGuideActivity activity;

    @Override
    public final void onClick(View pV) {
        WeLogger.debug("FaceGuideActivity", "protocalCb OnClickListener");
    }

    ProtocolCheckboxClickListener(FaceGuideActivity pFaceGuideActivity) {
        this.activity = pFaceGuideActivity;
    }
}
