/*
 * Turns a still photo from CaptureCardActivity into a cropped, scaled card bitmap. It finds the
 * framing rectangle in preview coordinates, computing it on first use and caching it on the camera
 * manager. It then has the mask view crop the JPEG data, scales the result and stores it in
 * BitmapCache under the field chosen by mType. Finally it sets result code 3 with an empty intent
 * and finishes the activity.
 */
package com.pritatia.iafc.security;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import com.scan.lib.camera.CameraManager;
import com.pritatia.iafc.security.cache.BitmapCache;
import com.pritatia.iafc.security.camera.CameraUtils;
import com.pritatia.iafc.security.widget.MaskCameraView;

final class PictureTakenCallback implements Camera.PictureCallback {

    PictureTakenCallback(CaptureCardActivity activity) {
        super();
        captureCardActivity = activity;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        Rect windowRect, previewRect;
        MaskCameraView maskCameraView = captureCardActivity.maskCameraView;
        // Lookup order: the cached preview rect; otherwise the screen rect, cached or newly
        // centered, scaled to camera resolution. The result can be null.
        if(captureCardActivity.cameraManager.framingRectInPreview == null) {
            if(captureCardActivity.cameraManager.framingRect == null) {
                if(captureCardActivity.cameraManager.camera == null)
                    windowRect = null;
                else {
                    Point point = captureCardActivity.cameraManager.configManager.screenResolution;
                    if(point == null){
                        windowRect = null;
                    } else {
                        int width = CameraManager.findDesiredDimensionInRange(point.x, 1200);
                        int height = CameraManager.findDesiredDimensionInRange(point.y, 675);
                        // The screen rect is centered. For example, a 1080-wide screen with a
                        // width of 1000 gives left = 40 and right = 1040.
                        int left = (point.x - width) / 2;
                        int top = (point.y - height) / 2;
                        captureCardActivity.cameraManager.framingRect = new Rect(left, top, left + width, top + height);
                        windowRect = captureCardActivity.cameraManager.framingRect;
                    }
                }
            } else {
                windowRect = captureCardActivity.cameraManager.framingRect;
            }
            if(windowRect != null) {
                Rect rect1 = new Rect(windowRect);
                Point pictureSize = captureCardActivity.cameraManager.configManager.cameraResolution;
                Point previewPointSize = captureCardActivity.cameraManager.configManager.screenResolution;
                if(pictureSize != null && previewPointSize != null) {
                    // Each edge is scaled from screen to camera resolution. For example, left 40
                    // with camera width 1920 and screen width 1080 becomes 40*1920/1080 = 71 after
                    // integer division; multiplying before dividing keeps the precision.
                    rect1.left = rect1.left * pictureSize.x / previewPointSize.x;
                    rect1.right = rect1.right * pictureSize.x / previewPointSize.x;
                    rect1.top = rect1.top * pictureSize.y / previewPointSize.y;
                    rect1.bottom = rect1.bottom * pictureSize.y / previewPointSize.y;
                    // Cached on the camera manager and reused for every later picture.
                    captureCardActivity.cameraManager.framingRectInPreview = rect1;
                    previewRect = captureCardActivity.cameraManager.framingRectInPreview;

                } else
                    previewRect = null;
            } else {
                // windowRect is null here, so previewRect is null as well.
                previewRect = windowRect;
            }
        } else {
            previewRect = captureCardActivity.cameraManager.framingRectInPreview;
        }
        // A null previewRect is passed to crop unchanged.
        Bitmap cameraFrame = maskCameraView.crop(previewRect, data, 90);
        Bitmap bitmap = CameraUtils.scaleBitmap(cameraFrame, 230.0, 150.0);
        // Type 1 goes to cachedBitmap and any other type goes to scaledBitmap.
        if (captureCardActivity.mType == 1) {
            BitmapCache.getInstance().cachedBitmap = bitmap;
        } else {
            BitmapCache.getInstance().scaledBitmap = bitmap;
        }
        Intent intent = new Intent();
        // The bitmap travels through BitmapCache, not through this empty result intent.
        captureCardActivity.setResult(3, intent);
        captureCardActivity.finish();
    }

    private final CaptureCardActivity captureCardActivity;
}
