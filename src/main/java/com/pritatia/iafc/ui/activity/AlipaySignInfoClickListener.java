/*
 * Opens the signing-detail screen for the Alipay channel. It passes the city numbers, the user's
 * status, the "APMP" channel code, the default-pay value and the agreement number.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * 支付宝签约信息点击，仅 agreeStatus 为 1 时有效。
 */
final class AlipaySignInfoClickListener implements View.OnClickListener {
    final ShanghaiSignManagerActivity activity;

    AlipaySignInfoClickListener(ShanghaiSignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The click does nothing when no user is loaded or the status is anything but "1".
        if (activity.alipayUser != null && "1".equals(activity.alipayUser.getAgreeStatus())) {
            ShanghaiSignInformationManagerActivity.launch(activity.mContext, activity.city_no, activity.city_sub_no, activity.alipayUser.getAgreeStatus(), "APMP", activity.alipayUser.getDefault_pay(), activity.alipayUser.getAgreement_no());
        }
    }
}
