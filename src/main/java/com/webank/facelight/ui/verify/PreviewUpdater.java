/*
 * Runnable that copies the fragment's surface width and height to the preview view and, only when
 * the camera orientation holder reports needRotate, also sets and applies the preview frame size.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.orientation.CameraOrientation;

final class PreviewUpdater implements Runnable {
    final ActionFragment fragment;

    @Override
    public final void run() {
        this.fragment.previewView.setSurfaceSize(this.fragment.surfaceWidth, this.fragment.surfaceHeight);
        if (CameraOrientation.CameraOrientationHolder.getInstance().needRotate) {
            this.fragment.previewView.setFrameSize(this.fragment.previewWidth, this.fragment.previewHeight);
            this.fragment.previewView.applyFrameSize();
        }
    }

    PreviewUpdater(ActionFragment fragment) {
        this.fragment = fragment;
    }
}
