package com.webank.facelight.ui.verify;

import com.webank.facelight.params.ScoreResponse;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

/**
 * Upload result handler; success and failure are both handed to the fragment's handler with a 1000
 * delay instead of running at once.
 */
final class UploadCallback implements com.webank.mbank.d.y.a_2 {

    final FaceLiveFragment fragment;
    final String tag;

    UploadCallback(FaceLiveFragment fragment, String str) {
        this.fragment = fragment;
        this.tag = str;
    }

    @Override
    public final void a(com.webank.mbank.d.y request) {
    }

    @Override
    public final void a(com.webank.mbank.d.y request, com.webank.mbank.d.y.b_2 errorType, int i, String str, IOException iOException) {
        WeLogger.e(FaceLiveFragment.TAG, "upload onfailed！" + str);
        // The failure code and message travel on to CompareErrorListener.
        this.fragment.host.handler.runDelayed(1000, new CompareErrorListener(this, i, str));
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void a(com.webank.mbank.d.y request, Object result) {
        // The cast assumes the request parses a ScoreResponse; any other result type throws
        // ClassCastException here.
        ScoreResponse scoreResponse = (ScoreResponse) result;
        WeLogger.d(FaceLiveFragment.TAG, "upload onSuccess！");
        this.fragment.host.handler.runDelayed(1000, new ReflectUploadSuccessTask(this, scoreResponse));
    }
}
