/*
 * Starts an Alipay signing task unless the loaded Alipay user already has agreeStatus "1" or "2",
 * and shows a toast instead if the Alipay client is not installed. Before launching, it marks
 * Alipay as the channel being bound and copies the city and status values into static fields of
 * the activity. It then replaces any earlier ApmpAgreementTask with a fresh one run on the
 * activity's executor.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.zenvavio.yoda.util.AsyncTaskUtils;

/**
 * 签约支付宝点击：
 *  - alipayUser 存在且 agreeStatus 为 1/2 时，点击不处理；
 *  - 未安装支付宝提示安装；
 *  - 否则取消旧任务并重新启动签约任务。
 */
final class AlipaySignClickListener implements View.OnClickListener {
    final ShanghaiSignManagerActivity activity;

    AlipaySignClickListener(ShanghaiSignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A null alipayUser counts as unsigned; any other status, including null, also takes this
        // path.
        if (activity.alipayUser == null || !("1".equals(activity.alipayUser.getAgreeStatus()) || "2".equals(activity.alipayUser.getAgreeStatus()))) {
            if (!ShanghaiSignManagerActivity.isAlipayInstalled(activity.mContext)) {
                Toast.makeText(activity.mContext, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            ShanghaiSignManagerActivity.alipyBond = true;
            ShanghaiSignManagerActivity.weixinBond = false;
            ShanghaiSignManagerActivity.savedCityNo = activity.city_no;
            ShanghaiSignManagerActivity.savedCitySubNo = activity.city_sub_no;
            ShanghaiSignManagerActivity.savedAgreeStatus = activity.agreeStatus;
            // The previous task is cancelled before the field is overwritten with the new one.
            AsyncTaskUtils.cancel(activity.agreementApmpTask);
            activity.agreementApmpTask = activity.new ApmpAgreementTask(activity.mContext);
            activity.agreementApmpTask.executeOnExecutor(activity.executor, new String[0]);
        }
    }
}
