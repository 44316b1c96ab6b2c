/*
 * Starts WeChat agreement signing when weixinUser is null or its visible flag is not "0" and the
 * WeChat app is installed. If the app is missing, an install prompt appears instead. After
 * prepareSign, the shared static flags mark weixin rather than ebank, and a new
 * weixinAgreementTask runs on the activity executor with the user id, the "QRCode" marker and the
 * device id.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;

/**
 * 微信签约点击监听
 */
final class SignWeixinClickListener implements View.OnClickListener {
    final SignManagerActivity activity;

    SignWeixinClickListener(SignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if ((activity.weixinUser == null || !"0".equals(activity.weixinUser.getVisible()))) {
            if (!SignManagerActivity.isWechatInstalled(activity.mContext)) {
                Toast.makeText(activity.mContext, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                // 微信代扣
                SignManagerActivity.prepareSign();
                SignManagerActivity.weixinBond = true;
                SignManagerActivity.ebankBond = false;
                // The old task goes to AsyncTaskUtils.cancel before the field is overwritten,
                // since no reference to it remains afterwards.
                AsyncTaskUtils.cancel(activity.weixinAgreementTask);
                activity.weixinAgreementTask = activity.new WeixinAgreementTask(activity.mContext);
                activity.weixinAgreementTask.executeOnExecutor(activity.executor,
                        new String[]{activity.userId, "QRCode", DeviceUtils.getDeviceId(activity.mContext)});
            }
        }
    }
}
