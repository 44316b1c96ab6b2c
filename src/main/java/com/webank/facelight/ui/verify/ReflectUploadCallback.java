/*
 * HTTP callback for the reflection-mode score upload. Neither outcome is handled directly: both
 * first animate the fragment's wave to 1000, and the wave's end listener carries the result on.
 * Success passes the response to ReflectUploadResultTask, while an error passes the status code
 * and description to ReflectUploadFailureTask. onStart and onFinish do nothing.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.params.ScoreHolder.ScoreResponse;
import com.webank.mbank.http.Callbacks;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

final class ReflectUploadCallback implements Callbacks.SimpleCallback<ScoreResponse> {
    final FaceLiveFragment owner;
    /**
     * Only stored by this class; the end tasks reach it through their reference to this callback.
     */
    final String tag;

    @Override
    public final void onSuccess(Callbacks call, ScoreResponse response) {

        // The parameter type assumes the request was issued with ScoreResponse as its response type.
        final ScoreResponse baseResponse = response;
        WeLogger.d(FaceLiveFragment.TAG, "upload onSuccess");
        this.owner.faceView.dynamicWave.animateTo(1000, new ReflectUploadResultTask(this, baseResponse));
    }

    @Override
    public final void onError(Callbacks call, Callbacks.ErrorType errorType, int statusCode, String desc, IOException e) {
        WeLogger.e(FaceLiveFragment.TAG, "upload onFailed！" + desc);
        this.owner.faceView.dynamicWave.animateTo(1000, new ReflectUploadFailureTask(this, statusCode, desc));
    }

    ReflectUploadCallback(FaceLiveFragment owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void onStart(Callbacks call) {
    }

    @Override
    public final void onFinish() {
    }
}
