package com.webank.mbank.wecamera.frame;

import com.webank.mbank.wecamera.core.device.CameraDevice;
import com.webank.mbank.wecamera.core.device.CameraFacing;

/**
 * configuration that used to preview.
 */
public final class PreviewConfig {
  
    public int screenOrientation;


    public CameraDevice cameraInfo;

  
    public CameraFacing previewSize;


    /**
     * Public mutable fields with no checks; each stays zero or null until assigned.
     */
    public int previewWidth;

    public int previewHeight;

    public int rotation;

}
