/*
 * Handles a tap on the agree button. It records a confirm analytics event for the ACT or
 * REFLECTION flow, then hands control to the guide activity's static proceedAfterAgree with the
 * owning activity.
 */
package com.webank.facelight.ui;

import android.view.View;

import com.webank.facelight.analytics.StatService;
import com.webank.facelight.detect.FaceVerifyManager;
import com.webank.normal.log.WeLogger;

final class ProtocolAgreeClickListener implements View.OnClickListener {

    final FaceGuideActivity activity;

    @Override
    public final void onClick(View pV) {
        WeLogger.debug("FaceGuideActivity", "user agreed protocal!");
        // The flow type is read from the FaceVerifyManager singleton, not from the activity's own
        // verifyMode field as the guide screen's back listener does.
        if (FaceVerifyManager.getInstance().verifyMode.equals(FaceVerifyModel.FlowType.ACT)) {
            StatService.trackCustomKVEvent(activity.getApplicationContext(), "active_authpage_confirm", null, null);
        } else if (FaceVerifyManager.getInstance().verifyMode.equals(FaceVerifyModel.FlowType.REFLECTION)) {
            StatService.trackCustomKVEvent(activity.getApplicationContext(), "light_authpage_confirm", null, null);
        }
        FaceGuideActivity.proceedAfterAgree(this.activity);
    }

    ProtocolAgreeClickListener(FaceGuideActivity pFaceGuideActivity) {
        this.activity = pFaceGuideActivity;
    }
}
