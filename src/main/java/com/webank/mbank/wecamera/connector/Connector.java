/*
 * Declares the operations a camera connector offers: setting a display target, opening a camera by
 * facing and position, configuring it through a selector, preparing it with params, zooming,
 * previewing and closing. The prepare step returns connector info of the implementation's own type
 * T.
 */
package com.webank.mbank.wecamera.connector;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.ConfigSelector;
import com.webank.mbank.wecamera.frame.PreviewConfig;
import com.webank.mbank.wecamera.frame.Previewer;

public interface Connector<T extends ConnectorInfo> {
    void setPreviewDisplay(Object svHolder);

    void open(CameraFacing cameraFacing, int cameraPosition);

    CameraConfig configure(ConfigSelector cameraActions);

    T prepare(com.webank.mbank.wecamera.config.CameraParams params);

    void close();

    void setZoom(float ratio);

    PreviewConfig getPreviewConfig();

    Previewer getPreviewer();

    void startPreview();

    void stopPreview();
}
