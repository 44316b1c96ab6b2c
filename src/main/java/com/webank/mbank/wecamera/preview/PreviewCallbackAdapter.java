package com.webank.mbank.wecamera.preview;

import android.hardware.Camera;

 final class PreviewCallbackAdapter implements Camera.PreviewCallback {

    final CameraPreview owner;

    PreviewCallbackAdapter(CameraPreview owner) {
        this.owner = owner;
    }


    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {

        // 需要拷贝时复用缓冲区，否则直接引用回调数据
        if (owner.copyFrames) {
            // Allocated once from the first frame's length; a later, longer frame would make
            // arraycopy throw.
            if (owner.frameBuffer == null) {
                owner.frameBuffer = new byte[data.length];
            }
            System.arraycopy(data, 0, owner.frameBuffer, 0, data.length);
        } else {
            owner.frameBuffer = data;
        }

        // Dispatch is handed to frameExecutor rather than run inline in this callback.
        CameraPreview.frameExecutor.submit(
                new FrameDispatchTask(this, data));
    }
}
