/*
 * Package-visible holder that keeps an android.hardware.Camera reference for this package's
 * classes.
 */
package com.webank.mbank.wecamera.preview;

import android.hardware.Camera;

/**
 * 封装camera对象
 */
public final class CameraHolder {
    Camera camera;

    public CameraHolder(Camera camera) {
        this.camera = camera;
    }

}
