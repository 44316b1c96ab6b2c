/*
 * Bridges a completion callback to the UI thread: onComplete posts a BackToFindFaceTask, which
 * resets the ActionFragment's detection and returns it to FINDFACE.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.callback.OnSuccessCallback;
import com.webank.normal.thread.ThreadUtils;

final class BackToFindFaceListener implements OnSuccessCallback {
    final ActionFragment fragment;

    BackToFindFaceListener(final ActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        ThreadUtils.runOnUiThread(new BackToFindFaceTask(this));
    }
}
