/*
 * Starts a still capture on click once the camera manager exists. Only the JPEG callback is
 * supplied, and PictureTakenCallback crops and caches the image.
 */
package com.pritatia.iafc.security;

import android.view.View;

// 拍摄照片进行裁剪
final class TakePhotoClickListener implements View.OnClickListener {

    TakePhotoClickListener(CaptureCardActivity activity) {
        captureCardActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (captureCardActivity.cameraManager != null)
            captureCardActivity.cameraManager.camera.takePicture(null, null, new PictureTakenCallback(captureCardActivity));
    }

    private final CaptureCardActivity captureCardActivity;
}
