/*
 * Maps camera library errors onto the fragment's error screen: codes 1, 11 and 21 show error -1,
 * and code 3 shows error -2. Any other code only prints a stack trace, and the flow continues.
 */
package com.webank.facelight.ui.verify;

final class CameraErrorCallback implements com.webank.mbank.wecamera.error.CameraErrorCallback {

    final FaceLiveFragment fragment;

    CameraErrorCallback(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(com.webank.mbank.wecamera.error.CameraException cameraError) {
        switch (cameraError.code) {
            case 1:
            case 11:
            case 21:
                this.fragment.showError(-1, cameraError.message());
                break;
            case 3:
                this.fragment.showError(-2, cameraError.message());
                break;
            default:
                cameraError.printStackTrace();
                break;
        }
    }
}
