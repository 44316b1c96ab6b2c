/*
 * Runs on the main looper. For any message, it shows CameraActivity's current captureBitmap in the
 * capture image view and stores that same bitmap in the shared BitmapCache.
 */
package com.pritatia.iafc.security;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritatia.iafc.security.cache.BitmapCache;

final class CameraFrameHandler extends Handler {

      CameraFrameHandler(CameraActivity activity, Looper looper) {
        super(looper);
        cameraActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        cameraActivity.captureImageView.setImageBitmap(cameraActivity.captureBitmap);
        BitmapCache cache = BitmapCache.getInstance();
        cache.mBitmap = cameraActivity.captureBitmap;
    }

    private final CameraActivity cameraActivity;
}
