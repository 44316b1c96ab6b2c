// Stand-in for the WeCamera library's preview-frame pump: takes android.hardware.Camera preview callbacks and hands each frame to the frame listeners off the camera thread.
package com.webank.mbank.wecamera.preview;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.params.Size;
import com.webank.mbank.wecamera.frame.FrameListener;
import com.webank.mbank.wecamera.frame.PreviewConfig;
import com.webank.mbank.wecamera.frame.PreviewFrame;
import com.webank.mbank.wecamera.frame.Previewer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CameraPreview implements Previewer {
    static final ExecutorService frameExecutor = Executors.newSingleThreadExecutor();

    private final Camera camera;
    private final List<FrameListener> listeners = new CopyOnWriteArrayList<>();
    final PreviewConfig previewConfig;
    final Size cameraInfo;
    final int previewHeight;
    /** Each frame is copied, so a listener never sees the camera's buffer change under it. */
    boolean copyFrames = true;

    public CameraPreview(Camera camera, PreviewConfig previewConfig) {
        this.camera = camera;
        this.previewConfig = previewConfig;
        this.cameraInfo = previewConfig.cameraInfo;
        this.previewHeight = previewConfig.previewHeight;
    }

    @Override
    public void setFrameListener(FrameListener frameListener) {
        if (frameListener != null && !listeners.contains(frameListener)) {
            listeners.add(frameListener);
        }
    }

    @Override
    public void start() {
        camera.setPreviewCallback(new PreviewCallbackAdapter(this));
    }

    @Override
    public void stop() {
        camera.setPreviewCallback(null);
    }

    void dispatchFrame(PreviewFrame frame, byte[] data) {
        for (FrameListener listener : listeners) {
            listener.onFrame(frame);
        }
    }
}
