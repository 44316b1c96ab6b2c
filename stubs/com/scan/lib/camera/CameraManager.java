// Stand-in for the scan SDK's camera driver: opens the chosen camera with android.hardware.Camera and runs its preview.
package com.scan.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraManager {

    private final Context context;
    public Camera camera;
    public int cameraId;
    /** What the preview is for (the callers use 1 for a face, 3 for a card); kept for the caller. */
    public long captureMode;
    private boolean previewing;
    public final ConfigManager configManager = new ConfigManager();
    /** Cached by the caller; cleared when the driver closes. */
    public Rect framingRect;
    public Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Takes the screen size; the preview size is taken from the camera when it opens. */
    public void initConfig() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        configManager.screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public synchronized void openDriver() {
        if (camera == null) {
            camera = Camera.open(cameraId);
            Camera.Size size = camera.getParameters().getPreviewSize();
            configManager.cameraResolution = new Point(size.width, size.height);
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** A texture the camera cannot take leaves the preview without an output. */
    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(texture);
            } catch (IOException e) {
                android.util.Log.e("CameraManager", "preview texture", e);
            }
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    /** Five eighths of the screen side, kept between 240 and the given maximum. */
    public static int findDesiredDimensionInRange(int resolution, int hardMax) {
        int dim = 5 * resolution / 8;
        if (dim < 240) {
            return 240;
        }
        return Math.min(dim, hardMax);
    }
}
