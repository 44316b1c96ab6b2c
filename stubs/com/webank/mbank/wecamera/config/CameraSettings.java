// Stand-in for the WeCamera library's settings in force on an open camera.
package com.webank.mbank.wecamera.config;

import com.webank.mbank.wecamera.config.params.Size;
import com.webank.mbank.wecamera.frame.PreviewConfig;

public final class CameraSettings {
    public final CameraConfig config;
    public PreviewConfig previewConfig;

    public CameraSettings(CameraConfig config) {
        this.config = config;
    }

    public Size getPreviewSize() {
        return config.getPreviewSize();
    }
}
