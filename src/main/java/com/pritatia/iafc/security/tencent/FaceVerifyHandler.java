/*
 * Runs on the looper it was given and shows, as a short toast, the text that FaceVerifyErrorSender
 * puts under the "data_msg" key of a message with what equal to 1. It reaches the toast's context
 * through the sender's verifyCallback.
 */
package com.pritatia.iafc.security.tencent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the error text that FaceVerifyErrorSender posts, on the looper it was built with.
 */
final class FaceVerifyHandler extends Handler {
    final FaceVerifyErrorSender sender;

    FaceVerifyHandler(FaceVerifyErrorSender sender, Looper looper) {
        super(looper);
        this.sender = sender;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message with another code, or a null context, is dropped and shows no toast.
        if (msg.what == 1 && sender.verifyCallback.mContext != null) {
            Toast.makeText(sender.verifyCallback.mContext, msg.getData().getString("data_msg"), Toast.LENGTH_SHORT).show();
        }
    }
}
