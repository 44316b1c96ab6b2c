/*
 * Turns camera errors into fragment error screens. Codes 1, 11 and 21 show error -1, and code 3
 * shows error -2, each with the exception's message.
 */
package com.webank.facelight.ui.verify;

import com.webank.mbank.wecamera.error.CameraErrorCallback;
import com.webank.mbank.wecamera.error.CameraException;

final class CameraErrorListener implements CameraErrorCallback {
    final ActionFragment fragment;

    @Override
    public final void onError(final CameraException exception) {
        switch (exception.code) {
            case 1:
            case 11:
            case 21: {
                fragment.showError(-1, exception.message());
                break;
            }
            case 3: {
                fragment.showError(-2, exception.message());
                break;
            }
            default: {
                // Any other code is only printed, and no error screen is shown for it.
                exception.printStackTrace();
                break;
            }
        }
    }

    CameraErrorListener(final ActionFragment fragment) {
        this.fragment = fragment;
    }
}
