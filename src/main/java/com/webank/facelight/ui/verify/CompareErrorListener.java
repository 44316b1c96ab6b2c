package com.webank.facelight.ui.verify;

import com.webank.facelight.ui.component.DynamicWave;

final class CompareErrorListener implements DynamicWave.WaveEndListener {
    final UploadCallback presenter;
    final int code;
    final String message;

    @Override
    public final void onFinished() {
        // The result code and errorCode are both set before access$7400 runs.
        this.presenter.fragment.resultCode = "51100";
        FaceLiveFragment fragment = this.presenter.fragment;
        StringBuilder builder = new StringBuilder();
        // Builds text such as "code=500msg=timeout", with no separator between the two parts.
        fragment.errorCode = builder.append("code=").append(this.code).append("msg=").append(this.message).toString();
        FaceLiveFragment.access$7400(this.presenter.fragment, "WBFaceErrorDomainCompareNetwork");
    }

    CompareErrorListener(final UploadCallback presenter, final int code, final String message) {
        this.presenter = presenter;
        this.code = code;
        this.message = message;
    }
}
