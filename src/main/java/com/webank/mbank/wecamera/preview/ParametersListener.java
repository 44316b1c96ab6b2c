/*
 * Listener that receives Camera.Parameters through onParametersChanged; ParametersDispatcher
 * collects such listeners.
 */
package com.webank.mbank.wecamera.preview;

import android.hardware.Camera;

import com.webank.mbank.wecamera.utils.CameraListener;

/**
 * 当平台注入parameters时，可以被回调
 */
public interface ParametersListener extends CameraListener {
    void onParametersChanged(Camera.Parameters parameters);
}
