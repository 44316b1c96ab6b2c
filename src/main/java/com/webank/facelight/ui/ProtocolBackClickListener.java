/*
 * Handles the top-left back button on the protocol detail page. If the web view has history, it
 * steps back one page; otherwise it records an exit event for the current flow and closes the
 * page.
 */
package com.webank.facelight.ui;

import android.view.View;

import com.webank.facelight.analytics.StatService;
import com.webank.normal.log.WeLogger;

final class ProtocolBackClickListener implements View.OnClickListener {
    final FaceProtocalActivity activity;

    @Override
    public final void onClick(View pV) {
        if (this.activity.webView.canGoBack()) {
            WeLogger.debug("FaceProtocalActivity", "左上角返回键，回到上一页");
            this.activity.webView.goBack();
        } else {
            WeLogger.debug("FaceProtocalActivity", "左上角返回键，无上一页，退出授权sdk");
            if (this.activity.verifyMode.equals(FaceVerifyModel.FlowType.ACT)) {
                StatService.trackCustomKVEvent(this.activity.getApplicationContext(), "active_protocol_detail_exit_self", "左上角返回", null);
            } else if (this.activity.verifyMode.equals(FaceVerifyModel.FlowType.REFLECTION)) {
                StatService.trackCustomKVEvent(this.activity.getApplicationContext(), "light_protocol_detail_exit_self", "左上角返回", null);
            }
            // Only the detail page is closed; unlike the guide screen's back button, no result is
            // reported to the caller here.
            this.activity.finish();
        }
    }

    ProtocolBackClickListener(FaceProtocalActivity pFaceProtocalActivity) {
        this.activity = pFaceProtocalActivity;
    }
}
