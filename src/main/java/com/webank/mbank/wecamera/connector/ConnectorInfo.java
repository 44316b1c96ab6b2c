package com.webank.mbank.wecamera.connector;

import com.webank.mbank.wecamera.config.CameraFeatures;

/**
 * The camera comes back as Object, so callers cast it to the connector's camera type.
 */
public interface ConnectorInfo {
    //the camera object, for V1 it is android.hardware.Camera
    Object getCamera();

    //feature of Connector
    CameraFeatures getFeature();
}
