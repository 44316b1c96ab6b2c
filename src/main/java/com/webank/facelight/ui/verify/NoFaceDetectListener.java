/*
 * Called when detection finds no face. It moves to the UI thread with a NoFaceResetRunnable, which
 * performs the view and state reset.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.callback.OnSuccessCallback;
import com.webank.normal.thread.ThreadUtils;

final class NoFaceDetectListener implements OnSuccessCallback {

    final FaceLiveFragment fragment;

    NoFaceDetectListener(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        ThreadUtils.runOnUiThread(new NoFaceResetRunnable(this));
    }
}
