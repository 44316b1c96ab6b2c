/*
 * Starts a WeChat signing task unless weixinUser already has agreeStatus "1" or "2". It works like
 * the Alipay listener but does not check for an installed client. It sets the static channel flags
 * to WeChat, saves the city and status values statically, and replaces any WxAgreementTask with a
 * new one on the activity's executor.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.zenvavio.yoda.util.AsyncTaskUtils;

/**
 * 签约微信点击：weixinUser 存在且 agreeStatus 为 1/2 时不处理，
 * 否则取消旧任务并重新启动签约任务。
 */
final class EbankSignClickListener implements View.OnClickListener {
    final ShanghaiSignManagerActivity activity;

    EbankSignClickListener(ShanghaiSignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.weixinUser == null || !("1".equals(activity.weixinUser.getAgreeStatus()) || "2".equals(activity.weixinUser.getAgreeStatus()))) {
            ShanghaiSignManagerActivity.alipyBond = false;
            ShanghaiSignManagerActivity.weixinBond = true;
            ShanghaiSignManagerActivity.savedCityNo = activity.city_no;
            ShanghaiSignManagerActivity.savedCitySubNo = activity.city_sub_no;
            ShanghaiSignManagerActivity.savedAgreeStatus = activity.agreeStatus;
            // The old task is cancelled before the field is reassigned.
            AsyncTaskUtils.cancel(activity.agreementWxTask);
            activity.agreementWxTask = activity.new WxAgreementTask(activity.mContext);
            activity.agreementWxTask.executeOnExecutor(activity.executor, new String[0]);
        }
    }
}
