/*
 * Wraps one preview frame's raw bytes with its Size, dimensions and camera facing; only data and
 * cameraInfo are public.
 */
package com.webank.mbank.wecamera.frame;

import com.webank.mbank.wecamera.config.params.Size;
import com.webank.mbank.wecamera.config.feature.CameraFacing;

public final class PreviewFrame {


    /**
     * Holds the array reference passed to the constructor, which stores it without copying.
     */
    public byte[] data;

    private int height;

    private int width;

    public Size cameraInfo;

    private CameraFacing previewSize;

    /**
     * Note the argument order is width then height.
     */
    public PreviewFrame(Size cameraInfo,
                        byte[] data,
                        int width,
                        int height,
                        CameraFacing previewSize) {

        this.cameraInfo = cameraInfo;
        this.data = data;
        this.height = height;
        this.width = width;
        this.previewSize = previewSize;
    }

}
