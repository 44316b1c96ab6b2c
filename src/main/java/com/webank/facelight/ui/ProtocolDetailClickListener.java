/*
 * Opens the protocol detail activity from the guide screen when the link is tapped.
 */
package com.webank.facelight.ui;

import android.content.Intent;
import android.view.View;

import com.webank.normal.log.WeLogger;

final class ProtocolDetailClickListener implements View.OnClickListener {

    final FaceGuideActivity activity;

    @Override
    public final void onClick(View pView) {
        WeLogger.debug("FaceGuideActivity", "点击跳转协议详情页面");
        Intent intent = new Intent();
        intent.setClass(this.activity, FaceProtocalActivity.class);
        this.activity.startActivity(intent);
        // Passing 0 for both animation resources suppresses the enter and exit transition, so the
        // detail page appears without animation.
        this.activity.overridePendingTransition(0, 0);
    }

    ProtocolDetailClickListener(FaceGuideActivity pFaceGuideActivity) {
        this.activity = pFaceGuideActivity;
    }
}
