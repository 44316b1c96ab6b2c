/*
 * Bundles a camera facing and a WeCamera instance with the capture and stopper slots that the
 * restart and one-shot listeners clear or post through.
 */
package com.webank.mbank.wecamera;

import android.os.Handler;
import android.os.Looper;

import com.webank.mbank.wecamera.capture.ImageCapturer;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.spi.CameraSpi;

/**
 * <p>holder of WeCamera.</p>
 */
public final class CameraHolder {
    public CameraFacing facing;
    public WeCamera weCamera;
    // <p>The instrument for capture image.</p>
    ImageCapturer imageCapturer;
    /**
     * Bound to the main looper, so runnables posted here, such as the finish notification, run on
     * the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    CameraSpi previewStopper;

    public CameraHolder(CameraFacing facing, WeCamera weCamera) {
        this.facing = facing;
        this.weCamera = weCamera;
    }


    public interface FinishCallback {
        void onFinish();
    }
}
