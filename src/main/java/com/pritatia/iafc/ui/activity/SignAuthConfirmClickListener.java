/*
 * Accepting real-name auth sends a "gainAPMPAuthLoginMsg" request carrying the current user id
 * through a new AuthActionRouter, which is stored in pendingSignRequest. The user id is read
 * through authActivity, which SignAlipayClickListener passes as the same activity instance.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.view.View;

import com.pritatia.iafc.auth.AuthActionRouter;
import com.pritatia.iafc.auth.CityUserSignPresenter;
import com.pritatia.iafc.common.utils.DeviceUtils;

/**
 * 实名认证确认点击监听
 */
final class SignAuthConfirmClickListener implements View.OnClickListener {
    final SignManagerActivity activity;
    final Activity authActivity;

    SignAuthConfirmClickListener(SignManagerActivity activity, Activity authActivity) {
        this.activity = activity;
        this.authActivity = authActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.pendingSignRequest = new AuthActionRouter(activity, "gainAPMPAuthLoginMsg");
        activity.pendingSignRequest.start(new CityUserSignPresenter.CityUserSignRequest(DeviceUtils.getUserId(authActivity)));
    }
}
