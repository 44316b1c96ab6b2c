// Stand-in for the WeCamera library's snapshot of the camera's current parameters.
package com.webank.mbank.wecamera.config;

import android.hardware.Camera;

public final class CameraParams {
    public final Camera.Parameters parameters;

    public CameraParams(Camera.Parameters parameters) {
        this.parameters = parameters;
    }
}
