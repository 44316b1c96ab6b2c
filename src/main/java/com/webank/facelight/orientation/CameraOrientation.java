/*
 * Holds camera and screen settings for the face camera in one process-wide mutable instance. The
 * private constructor records whether the device runs API level 16 or later, and 22 or later.
 * Callers fill in the other public fields. getTag reads screenType, cameraFacing and
 * cameraOrientation, so those three must be set before it is called.
 */
package com.webank.facelight.orientation;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;

public final class CameraOrientation {
    public boolean jellyBeanOrLater = false;
    public boolean forceRotate = false;
    private boolean useFrontCamera = true;
    public boolean enabled = true;
    public boolean swapAxes = false;
    public boolean flipped = false;
    public boolean lollipopMr1OrLater;
    public int cameraOrientation;
    public int screenType;
    public int cameraFacing;
    public int cameraState;
    public boolean detectEnabled = true;
    public boolean recordEnabled;
    public boolean needRotate;
    public boolean use720p;
    public boolean debugEnabled;

    private CameraOrientation() {
        if (Build.VERSION.SDK_INT >= 16) {
            jellyBeanOrLater = true;
        }
        if (Build.VERSION.SDK_INT >= 22) {
            lollipopMr1OrLater = true;
        }
    }

    /**
     * singleton holder, lazily initialized
     */
    public static final class CameraOrientationHolder {
        /**
         * The JVM creates this once, thread-safely, when the holder class is first initialized, so
         * getInstance always returns the same object.
         */
        private static final CameraOrientation instance = new CameraOrientation();

        public static CameraOrientation getInstance() {
            return instance;
        }
    }

    // tag from screen orientation, camera facing and rotation
    public final int getTag() {
        // Any case not matched below keeps 1. Examples: portrait, front camera, 270 gives 7;
        // portrait, back camera, 270 gives 1; landscape always gives 1.
        int overlayTag = 1;
        if (screenType == Configuration.ORIENTATION_PORTRAIT) {
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (cameraOrientation == 90) {
                    overlayTag = 5;
                }
                else if (cameraOrientation == 270) {
                    overlayTag = 7;
                }
            } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                if (cameraOrientation == 90) {
                    overlayTag = 6;
                }
            }
        }
        return overlayTag;
    }

}
