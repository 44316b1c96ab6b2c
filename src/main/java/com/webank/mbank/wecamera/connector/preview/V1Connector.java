/*
 * Wraps a legacy android.hardware.Camera. open acquires the camera by id and returns a
 * V1ConnectorInfo snapshot of it, and close releases it again.
 */
package com.webank.mbank.wecamera.connector.preview;

import android.hardware.Camera;

import com.webank.mbank.wecamera.connector.ConnectorInfo;
import com.webank.mbank.wecamera.log.CameraLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 底层为Camera 操作类
 */
public final class V1Connector {
    private Camera camera;
    private int cameraId;
    private Camera.CameraInfo cameraInfo;
    com.webank.mbank.wecamera.config.CameraParams config;//相机配置的参数
    List<ConnectorInfo> connectorInfos = new ArrayList<>();

    /**
     * 判断是不是前置摄像头
     */
    static boolean isFrontFacing(int facingOption) {
        
        // A value of 1 matches Camera.CameraInfo.CAMERA_FACING_FRONT, so any other value counts as
        // not front-facing.
        return facingOption == 1;
    }

    /**
     * 打开相机
     */
    public final V1ConnectorInfo open(Camera.CameraInfo cameraInfo, int cameraId) {
        
        //真正的打开相机行为
        camera = Camera.open(cameraId); //打开相机
        // These fields are set after Camera.open, so if opening throws, the previous id and info
        // stay in place.
        this.cameraInfo = cameraInfo; //设置相机的信息
        this.cameraId = cameraId; //设置相机的id
        return createConnectorInfo(); //返回相机的信息
    }

    /**
     * Synchronized and null-checked, so repeated or overlapping calls release the camera only
     * once.
     */
    public final synchronized void close() {
        if (camera != null) {
            CameraLog.debug("V1Connector", "close camera:" + camera);
            camera.release();
            cameraInfo = null;
            camera = null;
        }
    }

    /**
     * Each call builds a new snapshot that shares the same Camera reference. It reads
     * cameraInfo.orientation, so it needs open to have run and close not to have run since.
     */
    public final V1ConnectorInfo createConnectorInfo() {
        V1ConnectorInfo connectorInfo = new V1ConnectorInfo();
        connectorInfo.camera = camera;
        connectorInfo.mOrientation = cameraInfo.orientation;
        connectorInfo.cameraInfo = cameraInfo;
        connectorInfo.config = config;
        connectorInfo.cameraId = cameraId;
        return connectorInfo;
    }
}
