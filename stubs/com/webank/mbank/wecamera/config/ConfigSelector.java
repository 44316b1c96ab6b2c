// Stand-in for the WeCamera library's configuration chooser: builds the CameraConfig for what the camera supports.
package com.webank.mbank.wecamera.config;

public interface ConfigSelector {
    CameraConfig select(CameraFeatures features);
}
