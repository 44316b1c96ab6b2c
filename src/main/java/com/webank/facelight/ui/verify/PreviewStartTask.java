/*
 * Passes surface and preview frame sizes to the FaceLiveFragment's face view; it touches views, so
 * it runs on the UI thread.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.orientation.CameraOrientation.CameraOrientationHolder;

final class PreviewStartTask implements Runnable {
    final FaceLiveFragment presenter;

    @Override
    public final void run() {
        presenter.faceView.setSurfaceSize(presenter.surfaceWidth, presenter.surfaceHeight);
        // Frame size is set and applied only when detection is enabled; otherwise the view
        // receives just the surface size.
        if (CameraOrientationHolder.getInstance().detectEnabled) {
            presenter.faceView.setFrameSize(presenter.previewWidth, presenter.previewHeight);
            presenter.faceView.applyFrameSize();
        }
    }

    PreviewStartTask(final FaceLiveFragment presenter) {
        this.presenter = presenter;
    }
}
