/*
 * Declares a preview view that reports whether it is available for a given camera frame, accepts a
 * WeCamera through setCameraCallback and takes a scale type.
 */
package com.webank.mbank.wecamera.view;

import com.webank.mbank.wecamera.WeCamera;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.d.CameraFrame;

/**
 * Abstract surface view for preview.
 *
 */
public interface CameraPreview {

    boolean isAvailable(CameraFrame frame);

    void setCameraCallback(WeCamera camera);

    void setScaleType(ScaleType scaleType);
}
