/*
 * Handles the response to the score upload. In both outcomes the face view's wave animation first
 * runs to 1000. Its follow-up listener then receives either the error code and message or the
 * parsed ScoreResponse. Start and finish events are ignored.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.params.ScoreHolder.ScoreResponse;
import com.webank.mbank.http.Callbacks;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

final class UploadCallback implements Callbacks.SimpleCallback<ScoreResponse> {

    final FaceLiveFragment fragment;
    final String tag;

    UploadCallback(FaceLiveFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public final void onStart(Callbacks request) {
    }

    @Override
    public final void onError(Callbacks request, Callbacks.ErrorType errorType, int code, String message, IOException exception) {
        WeLogger.e(FaceLiveFragment.TAG, "upload onfailed！" + message);
        // CompareErrorListener receives this callback together with the code and message, which
        // gives it access to the fragment.
        this.fragment.faceView.dynamicWave.animateTo(1000, new CompareErrorListener(this, code, message));
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(Callbacks request, ScoreResponse result) {
        // The parameter type assumes the request parses a ScoreResponse; any other result type
        // throws ClassCastException before this method is entered.
        ScoreResponse scoreResponse = result;
        WeLogger.d(FaceLiveFragment.TAG, "upload onSuccess！");
        // Uses the same 1000 target as the error path, so the wave finishes the same way before
        // success handling begins.
        this.fragment.faceView.dynamicWave.animateTo(1000, new ReflectUploadSuccessTask(this, scoreResponse));
    }
}
