// Stand-in for the scan library's CameraManager (not served): opens one android.hardware.Camera and runs its preview.
package com.scan.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.WindowManager;

import java.io.IOException;

public class CameraManager {

    /** Screen size and the preview size chosen for it, in pixels. */
    public static class ConfigManager {
        public Point screenResolution;
        public Point cameraResolution;
    }

    private final Context context;
    public final ConfigManager configManager = new ConfigManager();
    public Camera camera;
    public int cameraId;
    public long captureMode;
    public Rect framingRect;
    public Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Five eighths of the resolution, at most hardMax. */
    public static int findDesiredDimensionInRange(int resolution, int hardMax) {
        return Math.min(5 * resolution / 8, hardMax);
    }

    public void initConfig() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        configManager.screenResolution = size;
    }

    /** Opens the camera and picks the supported preview size whose area is closest to the screen's. */
    public void openDriver() {
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        Point screen = configManager.screenResolution;
        Camera.Size best = parameters.getPreviewSize();
        if (screen != null && parameters.getSupportedPreviewSizes() != null) {
            long wanted = (long) screen.x * screen.y;
            for (Camera.Size candidate : parameters.getSupportedPreviewSizes()) {
                if (Math.abs((long) candidate.width * candidate.height - wanted)
                        < Math.abs((long) best.width * best.height - wanted)) {
                    best = candidate;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        configManager.cameraResolution = new Point(best.width, best.height);
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        framingRect = null;
        framingRectInPreview = null;
    }
}
