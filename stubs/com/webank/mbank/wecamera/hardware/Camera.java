// Stand-in for the WeCamera library's handle of an opened camera.
package com.webank.mbank.wecamera.hardware;

import com.webank.mbank.wecamera.config.CameraParams;
import com.webank.mbank.wecamera.connector.ConnectorInfo;

public interface Camera extends ConnectorInfo {
    CameraParams getParams();
}
