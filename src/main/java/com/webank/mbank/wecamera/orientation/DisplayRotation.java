/*
 * Combines display rotation and camera orientation into a preview rotation in degrees, mirrored
 * for front-facing cameras.
 */
package com.webank.mbank.wecamera.orientation;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

public final class DisplayRotation {

    /**
     * 计算预览方向
     *
     * @param previewSize       镜头朝向信息
     * @param displayRotation   显示方向
     * @param cameraOrientation 相机方向
     */
    public static int computeRotation(CameraFacing previewSize, int displayRotation, int cameraOrientation) {
        // Front example: orientation 270, display 0 gives 90; the outer %360 turns 360 into 0.
        if (previewSize.front) {
            return (360 - (cameraOrientation + displayRotation) % 360) % 360;
        } else {
            // back-facing
            return (cameraOrientation - displayRotation + 360) % 360;
        }
    }
}
