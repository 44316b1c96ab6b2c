// Stand-in for the WeCamera library's error factory.
package com.webank.mbank.wecamera.error;

public final class CameraErrors {
    public static CameraException create(int code, String message, Throwable cause) {
        return new CameraException(code, message, cause);
    }
}
