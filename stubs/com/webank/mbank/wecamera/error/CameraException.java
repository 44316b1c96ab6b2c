// Stand-in for the WeCamera library's camera error: a code (1 open failed, 21 parameters refused ...) and a message.
package com.webank.mbank.wecamera.error;

public final class CameraException extends RuntimeException {
    public final int code;

    public CameraException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String message() {
        return getMessage();
    }
}
