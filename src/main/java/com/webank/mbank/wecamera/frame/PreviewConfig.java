/*
 * Mutable holder of preview settings: screen orientation, a Size, a camera facing, preview width
 * and height, and a rotation value.
 */
package com.webank.mbank.wecamera.frame;

import com.webank.mbank.wecamera.config.params.Size;
import com.webank.mbank.wecamera.config.feature.CameraFacing;

/**
 * configuration that used to preview.
 */
public final class PreviewConfig {
  
    public int screenOrientation;


    public Size cameraInfo;

  
    public CameraFacing previewSize;


    public int previewWidth;

    public int previewHeight;

    public int rotation;

}
