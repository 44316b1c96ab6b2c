/*
 * Receives the registration response stream and forwards it to a ResultCallback. Each emitted item
 * goes to onSuccess as a BaseResponse. An error is logged and its message goes to onFailure, and
 * completion does nothing.
 */
package com.pritatia.iafc.security.upload;

import android.util.Log;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;

public final class RegisterObserver extends io.reactivex.observers.DisposableObserver {
    final HwRegisterUploader model;
    final ResultCallback callback;

    public RegisterObserver(HwRegisterUploader model, ResultCallback callback) {
        this.model=model;
        this.callback=callback;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        LogUtil2.error("xdq", e.getMessage(), e);
        Log.i("xdq", "onError: "+e.getMessage());
        e.printStackTrace();
        // getMessage() can return null, and onFailure then receives null.
        this.callback.onFailure(e.getMessage());
    }

    @Override
    public void onNext(Object data) {
        BaseResponse response = (BaseResponse)data;
        this.callback.onSuccess(response);
    }

}
