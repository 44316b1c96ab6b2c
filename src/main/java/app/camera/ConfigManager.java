/*
 * Reads the camera's preview format and the screen size, picks the supported preview size closest
 * to the screen in landscape orientation, and later writes that size back to the camera.
 * initCameraParameters must run before applyCameraParameters or getCameraResolution, because
 * cameraResolution stays null until then and applyCameraParameters dereferences it.
 * PreviewCallback reads getCameraResolution for every frame it forwards, so this object's fields
 * are shared with it.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 相机参数：读取屏幕分辨率，选出与屏幕最接近的预览尺寸，并把它设置给相机。
 * 相机预览是横向的，竖屏时按宽高对调后的屏幕尺寸来选。
 */
public final class ConfigManager {

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    private int previewFormat;
    private String previewFormatString;

    public ConfigManager(Context context) {
        this.context = context;
    }

    public void initCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        // The larger side becomes x because preview sizes are landscape, so a 1080x1920 portrait
        // screen is matched as 1920x1080.
        Point screenForCamera = new Point(Math.max(screenResolution.x, screenResolution.y),
                Math.min(screenResolution.x, screenResolution.y));
        cameraResolution = findPreviewSize(parameters, screenForCamera);
    }

    /**
     * Scores each supported size by the sum of its width and height differences and keeps the
     * first lowest score. With a screen of 1920x1080, 1920x1088 scores 8 and 1280x720 scores 1000.
     * If the list is null, the camera's current preview size is returned.
     */
    private static Point findPreviewSize(Camera.Parameters parameters, Point screen) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = parameters.getPreviewSize();
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - screen.x) + Math.abs(size.height - screen.y);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        return new Point(best.width, best.height);
    }

    public void applyCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        // 竖屏显示横向的预览
        camera.setDisplayOrientation(90);
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public String getPreviewFormatString() {
        return previewFormatString;
    }
}
