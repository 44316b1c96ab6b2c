// Stand-in for the WeCamera library's factory of android.hardware.Camera (API 1) devices.
package com.webank.mbank.wecamera.hardware.v1;

import com.webank.mbank.wecamera.d.CameraFrame;
import com.webank.mbank.wecamera.hardware.CameraFactory;

public final class CameraFactoryImpl implements CameraFactory {
    @Override
    public CameraFrame createCameraFrame() {
        return new CameraFrame();
    }
}
