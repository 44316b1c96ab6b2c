/*
 * Holds one opened legacy Camera together with its id, info, orientation, config params and
 * features, and exposes it through the hardware Camera interface.
 */
package com.webank.mbank.wecamera.connector.preview;

import android.hardware.Camera;

import com.webank.mbank.wecamera.connector.ConnectorInfo;

public final class V1ConnectorInfo implements com.webank.mbank.wecamera.hardware.Camera {
    public Camera camera; //相机实例
    public int cameraId; //相机Id
    Camera.CameraInfo cameraInfo; //相机信息
    int mOrientation; //相机朝向
    com.webank.mbank.wecamera.config.CameraParams config; //相机配置参数
    com.webank.mbank.wecamera.config.CameraFeatures feature; //相机特征值

    @Override
    public final com.webank.mbank.wecamera.config.CameraParams getParams() {
        // Reads Camera.Parameters from the live camera on every call, so the result reflects the
        // latest changes and needs camera to be set.
        return new com.webank.mbank.wecamera.config.CameraParams(camera.getParameters());
    }

    @Override
    public final Object getCamera() {
        return camera;
    }

    @Override
    public final com.webank.mbank.wecamera.config.CameraFeatures getFeature() {
        return feature;
    }
}
