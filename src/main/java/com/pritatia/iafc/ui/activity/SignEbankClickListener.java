/*
 * Starts bank agreement signing when ebankUser is null or its visible flag is not "0"; otherwise a
 * tap does nothing.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;

/**
 * 工行签约监听
 */
final class SignEbankClickListener implements View.OnClickListener {
    final SignManagerActivity activity;

    SignEbankClickListener(SignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if ((activity.ebankUser == null || !"0".equals(activity.ebankUser.getVisible()))) {
            // 工行签约代扣
            SignManagerActivity.prepareSign();
            // Set after prepareSign, these shared static flags mark ebank, not weixin, as the
            // channel being signed.
            SignManagerActivity.weixinBond = false;
            SignManagerActivity.ebankBond = true;
            // The earlier task goes to AsyncTaskUtils.cancel before the field is overwritten,
            // since no reference to it remains afterwards. The new task gets the user id, the
            // "QRCode" marker and the device id.
            AsyncTaskUtils.cancel(activity.ebankAgreementTask);
            activity.ebankAgreementTask = activity.new EbankAgreementTask(activity.mContext);
            activity.ebankAgreementTask.executeOnExecutor(activity.executor,
                    new String[]{activity.userId, "QRCode", DeviceUtils.getDeviceId(activity.mContext)});
        }
    }
}
