// Stand-in for the WeCamera library's selector: picks one of the values the opened camera supports (null keeps the camera's own).
package com.webank.mbank.wecamera.config;

import com.webank.mbank.wecamera.hardware.Camera;

import java.util.List;

public interface Selector<T> {
    T select(List<T> supported, Camera camera);
}
