/*
 * Forwards a preview frame to a registered Handler as a message whose arg1 and arg2 are
 * ConfigManager's chosen preview width and height and whose obj is the raw frame bytes. The
 * handler is cleared after each delivery, so setHandler must be called again before every frame
 * that should be passed on. Frames that arrive with no handler are only logged.
 */
package app.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

/**
 * 预览帧回调：把一帧数据（arg1 宽、arg2 高、obj 数据）发给 handler 一次，之后不再持有该 handler。
 */
public final class PreviewCallback implements Camera.PreviewCallback {

    private static final String TAG = PreviewCallback.class.getSimpleName();

    private final ConfigManager configManager;
    private final boolean oneShot;
    private Handler handler;
    private int messageId;

    public PreviewCallback(ConfigManager configManager, boolean oneShot) {
        this.configManager = configManager;
        this.oneShot = oneShot;
    }

    public void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.messageId = message;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = configManager.getCameraResolution();
        // 非单次回调要手动取消，否则每一帧都会回调
        if (!oneShot) {
            camera.setPreviewCallback(null);
        }
        if (handler != null) {
            handler.obtainMessage(messageId, cameraResolution.x, cameraResolution.y, data).sendToTarget();
            handler = null;
        } else {
            Log.d(TAG, "Got preview callback, but no handler for it");
        }
    }
}
