// Stand-in for the WeCamera library's preview view: a SurfaceView whose surface the camera previews into.
package com.webank.mbank.wecamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.webank.mbank.wecamera.WeCamera;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.d.CameraFrame;
import com.webank.mbank.wecamera.log.CameraLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WeCameraView extends SurfaceView implements CameraPreview {
    SurfaceHolder surfaceHolder;
    CountDownLatch surfaceLatch = new CountDownLatch(1);
    WeCamera camera;
    ScaleType scaleType = ScaleType.CROP_CENTER;

    public WeCameraView(Context context) {
        this(context, null);
    }

    public WeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceCallback(this));
    }

    /** Waits up to three seconds for the surface, then previews into it. */
    @Override
    public boolean isAvailable(CameraFrame frame) {
        try {
            if (!surfaceLatch.await(3, TimeUnit.SECONDS)) {
                CameraLog.warn("CameraSurfaceView", "surface not created in time");
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        frame.setPreviewDisplay(surfaceHolder);
        return true;
    }

    @Override
    public void setCameraCallback(WeCamera camera) {
        this.camera = camera;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        post(new LayoutRequester(this));
    }

    /** The surface is gone: the next preview has to wait for a new one. */
    static void access$6200(WeCameraView view) {
        view.surfaceHolder = null;
        view.surfaceLatch = new CountDownLatch(1);
    }
}
