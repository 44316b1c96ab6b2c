// Stand-in for the WeCamera library's camera error listener.
package com.webank.mbank.wecamera.error;

public interface CameraErrorCallback {
    void onError(CameraException exception);
}
