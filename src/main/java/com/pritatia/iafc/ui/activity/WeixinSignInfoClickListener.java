/*
 * Opens the signing-detail screen for the WeChat channel. It passes the "WX" code, the user's
 * status, the default-pay value and the agreement number, plus the activity's city numbers.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * 微信签约信息点击，仅 agreeStatus 为 1 时有效。
 */
final class WeixinSignInfoClickListener implements View.OnClickListener {
    final ShanghaiSignManagerActivity activity;

    WeixinSignInfoClickListener(ShanghaiSignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A null weixinUser, or any status other than "1", leaves the click without effect.
        if (activity.weixinUser != null && "1".equals(activity.weixinUser.getAgreeStatus())) {
            ShanghaiSignInformationManagerActivity.launch(activity.mContext, activity.city_no, activity.city_sub_no, activity.weixinUser.getAgreeStatus(), "WX", activity.weixinUser.getDefault_pay(), activity.weixinUser.getAgreement_no());
        }
    }
}
