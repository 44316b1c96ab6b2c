/*
 * Waits for the wave animation to end after a compare request fails. It then records the error on
 * the FaceLiveFragment and fails it in the compare-network domain.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.ui.component.DynamicWave;

final class CompareErrorListener implements DynamicWave.WaveEndListener {
    final UploadCallback presenter;
    final int code;
    final String message;

    @Override
    public final void onFinished() {
        // The result code and errorCode are both set before fail runs.
        this.presenter.fragment.faceCode = "51100";
        FaceLiveFragment fragment = this.presenter.fragment;
        StringBuilder builder = new StringBuilder();
        // faceMsg joins code and message with no separator between them. For example, code 500 and
        // message "timeout" give "code=500msg=timeout".
        fragment.faceMsg = builder.append("code=").append(this.code).append("msg=").append(this.message).toString();
        this.presenter.fragment.fail("WBFaceErrorDomainCompareNetwork");
    }

    CompareErrorListener(final UploadCallback presenter, final int code, final String message) {
        this.presenter = presenter;
        this.code = code;
        this.message = message;
    }
}
