/*
 * Fans each camera event out to a list of registered listeners, so WeCamera can hold one listener
 * that forwards to many. Open, configure and attach events go in registration order, while
 * stopping and closing go in reverse, so the first listener added hears last on teardown.
 * WeCamera.removeListener edits the list field directly, which is why the start and teardown loops
 * guard against listeners removing themselves mid-dispatch.
 */
package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.config.CameraSettings;
import com.webank.mbank.wecamera.frame.PreviewConfig;
import com.webank.mbank.wecamera.hardware.Camera;
import com.webank.mbank.wecamera.d.CameraFrame;
import com.webank.mbank.wecamera.view.CameraPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi camera listener dispatcher.
 *
 */
public class CameraListenerDispatcher implements CameraListener {
    List<CameraListener> listeners = new ArrayList<>();

    /**
     * Add a camera listener to the dispatcher. Prevent duplicate listeners.
     *
     * @param listener add camera listener to the dispatcher.
     * @return this dispatcher(fluent style)
     */
    public final CameraListenerDispatcher addListener(CameraListener listener) {
        // Null and equal duplicates are skipped, so adding the same listener twice still yields
        // one call per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public final void onCameraOpened(CameraFrame device, Camera rawCamera, CameraSettings currentSettings) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCameraOpened(device, rawCamera, currentSettings);
        }
    }

    @Override
    public final void onPreviewConfigured(PreviewConfig previewConfig, Camera rawCamera, CameraSettings currentSettings) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPreviewConfigured(previewConfig, rawCamera, currentSettings);
        }
    }

    @Override
    public final void onSurfaceAttached(CameraPreview cameraPreview, CameraSettings currentSettings, PreviewConfig previewConfig,
                                        Camera rawCamera) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSurfaceAttached(cameraPreview, currentSettings, previewConfig, rawCamera);
        }
    }

    @Override
    public void onPreviewStarted(CameraFrame cameraFrame) {
        // Iterates over a copy because a listener may remove itself here, as OneShotCloseListener
        // does; on the live list that removal would shift the next listener into the current index
        // and skip it.
        List<CameraListener> snapshot = new ArrayList<>(listeners);
        for (int i = 0; i < snapshot.size(); i++) {
            snapshot.get(i).onPreviewStarted(cameraFrame);
        }
    }

    @Override
    public final void onPreviewStopping(CameraFrame frame) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onPreviewStopping(frame);
        }
    }

    @Override
    public final void onCameraClosed() {
        // Walking backwards means a listener that removes itself, as CameraRestartListener does on
        // close, only shifts entries already visited.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onCameraClosed();
        }
    }
}
