// Stand-in for the WeCamera library's camera facing (front or back).
package com.webank.mbank.wecamera.config.feature;

public final class CameraFacing {
    public static final CameraFacing BACK = new CameraFacing(false);
    public static final CameraFacing FRONT = new CameraFacing(true);

    public final boolean front;

    private CameraFacing(boolean front) {
        this.front = front;
    }

    @Override
    public String toString() {
        return front ? "FRONT" : "BACK";
    }
}
