// Stand-in for the WeCamera library's error reporter: hands each camera error to the registered listener.
package com.webank.mbank.wecamera.error;

import com.webank.mbank.wecamera.log.CameraLog;

public final class ErrorReporter {
    private static volatile CameraErrorCallback callback;

    public static void register(CameraErrorCallback errorCallback) {
        callback = errorCallback;
    }

    public static void report(CameraException exception) {
        CameraLog.error("WeCamera", exception, "camera error " + exception.code + ": " + exception.getMessage());
        CameraErrorCallback current = callback;
        if (current != null) {
            current.onError(exception);
        }
    }
}
