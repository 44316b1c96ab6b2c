// Stand-in for the WeCamera library's camera device factory.
package com.webank.mbank.wecamera.hardware;

import com.webank.mbank.wecamera.d.CameraFrame;

public interface CameraFactory {
    CameraFrame createCameraFrame();
}
