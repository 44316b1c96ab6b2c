/*
 * Package-visible wrapper holding an android.hardware.Camera reference for classes in this
 * package.
 */
package com.webank.mbank.wecamera.preview;

import android.hardware.Camera;

/**
 * 封装camera对象
 */
public final class CameraHandle {
    Camera camera;

    public CameraHandle(Camera camera) {
        this.camera = camera;
    }

}
