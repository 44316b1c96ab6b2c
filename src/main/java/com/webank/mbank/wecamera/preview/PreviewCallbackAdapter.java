package com.webank.mbank.wecamera.preview;

import android.hardware.Camera;

 final class PreviewCallbackAdapter implements Camera.PreviewCallback {

    final CameraPreview owner;

    PreviewCallbackAdapter(CameraPreview owner) {
        this.owner = owner;
    }


    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {

        // 需要拷贝时为每帧分配新的副本，否则直接引用回调数据
        byte[] frame = data;
        if (owner.copyFrames) {
            // Each frame gets its own copy, so a queued task keeps the data it was given.
            frame = new byte[data.length];
            System.arraycopy(data, 0, frame, 0, data.length);
        }

        // Dispatch is handed to frameExecutor rather than run inline in this callback.
        CameraPreview.frameExecutor.submit(
                new FrameDispatchTask(this, frame));
    }
}
