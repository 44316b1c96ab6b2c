/*
 * Starts Alipay agreement signing when the user taps the Alipay row and no visible agreement
 * exists, meaning alipayUser is null or its visible flag is not "0". The Alipay app must be
 * installed first. If the stored sign status is "0", signing starts at once. Otherwise a real-name
 * auth dialog appears; its confirm button runs the auth route, and its cancel button still starts
 * signing.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.common.utils.AlertDialogBuilder;
import com.pritatia.iafc.common.utils.DeviceUtils;

/**
 * 支付宝签约点击监听
 */
final class SignAlipayClickListener implements View.OnClickListener {
    final SignManagerActivity activity;

    SignAlipayClickListener(SignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if ((activity.alipayUser == null || !"0".equals(activity.alipayUser.getVisible()))) {
            if (!SignManagerActivity.isAlipayInstalled(activity.mContext)) {
                Toast.makeText(activity.mContext, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
            } else {
                if ("0".equals(DeviceUtils.getSignStatus(activity.mContext))) {
                    activity.startAlipaySign();
                } else {
                    new AlertDialogBuilder(activity).builder().setPositiveButton("认证", new SignAuthConfirmClickListener(activity, activity))
                            .setNegativeButton("取消", new SignAuthCancelClickListener(activity)).setTitle("实名认证")
                            .setMessage("您尚未进行实名认证，请尽快进行实名认证，否则可能影响使用乘车码！")
                            .show();
                }
            }
        }
    }
}
