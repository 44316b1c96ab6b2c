package com.webank.facelight.ui.verify;

import com.webank.facelight.orientation.CameraOrientation;

/**
 * Sets the preview to the fragment's x/y size. It re-fits and relays out the preview only when the
 * camera orientation needs rotation.
 */
final class PreviewUpdater implements Runnable {
    final ActionFragment fragment;

    @Override
    public final void run() {
        this.fragment.previewView.setPreviewSize(this.fragment.x, this.fragment.y);
        if (CameraOrientation.CameraOrientationHolder.getInstance().needRotate) {
            this.fragment.previewView.adjustPreviewSize(ActionFragment.access$6900(this.fragment), ActionFragment.access$7000(this.fragment));
            this.fragment.previewView.refreshLayout();
        }
    }

    PreviewUpdater(ActionFragment fragment) {
        this.fragment = fragment;
    }
}
