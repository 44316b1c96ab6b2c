/*
 * Swallows long presses on a view of FaceProtocalActivity: returning true marks the event as
 * consumed, so the view's own long-press handling does not run.
 */
package com.webank.facelight.ui;

import android.view.View;

/**
 * 协议页面长按监听
 */
final class ProtocolLongClickListener implements View.OnLongClickListener {
    final FaceProtocalActivity protocolActivity;

    ProtocolLongClickListener(FaceProtocalActivity protocolActivity) {
        this.protocolActivity = protocolActivity;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
