/*
 * Turns a registration response into calls on its presenter's view: rtCode "00000" calls
 * onRegistered, any other code shows rtData as the failure message, and errors pass their message
 * straight through.
 */
package com.pritatia.iafc.security.presenter;

import android.util.Log;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;

final class RegisterCallback implements ResultCallback {
    final HwRegisterPresenter presenter;

    RegisterCallback(HwRegisterPresenter hwRegisterPresenter) {
        this.presenter = hwRegisterPresenter;
    }
    @Override
    public void onSuccess(Object obj) {
        BaseResponse resp= (BaseResponse) obj;
        Log.i("xdq", "onSuccess: "+ ("00000".equals(resp.getRtCode())));
        // Calling equals on the literal makes a null rtCode count as failure; rtData must be a
        // String or the cast throws.
        if ("00000".equals(resp.getRtCode())) {
            this.presenter.view.onRegistered();
        } else {
            this.presenter.view.showFailMsg((String) resp.getRtData());
        }
    }

    @Override
    public void onFailure(String msg) {
        this.presenter.view.showFailMsg(msg);
    }
}
