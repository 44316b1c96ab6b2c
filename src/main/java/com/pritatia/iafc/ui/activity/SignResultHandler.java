/*
 * Handles signing results on the looper the handler was created on. Failure codes only show a
 * toast. Completion codes clear the matching pending flag, call the activity's static finish hook
 * and close the screen. Retry codes increase a counter and restart activation.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pritatia.iafc.common.utils.LogUtils;

/**
 * ShanghaiSignManagerActivity 的签约结果处理，按 msg.what 分支：
 *  -1 支付宝签约失败、0 支付宝签约完成、1 支付宝计数后再次处理、
 *  2 微信签约失败、3 微信签约完成、4 微信计数后再次处理。
 */
final class SignResultHandler extends Handler {
    final ShanghaiSignManagerActivity activity;

    SignResultHandler(ShanghaiSignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                Toast.makeText(activity.mContext, "签约支付宝代扣失败", Toast.LENGTH_SHORT).show();
                return;
            case 0:
                // The pending flag is cleared before onApmpFinished and finish() run, so both see
                // it as false.
                activity.apmpRetryPending = false;
                ShanghaiSignManagerActivity.onApmpFinished(activity);
                activity.finish(); // 关闭页面
                return;
            case 1:
                // Unlike case 4, the Alipay retry restarts activation whatever apmpRetryPending
                // holds; the counter is only logged here.
                activity.apmpRetryCount++;
                LogUtils.logInfo("wjfLog", "##countAlipy =" + activity.apmpRetryCount + ",isAlipyRunning = " + activity.apmpRetryPending);
                activity.startApmpActivate();
                return;
            case 2:
                Toast.makeText(activity.mContext, "签约微信代扣失败", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                activity.wxRetryPending = false;
                ShanghaiSignManagerActivity.onWxFinished(activity);
                activity.finish(); // 关闭页面
                return;
            case 4:
                activity.wxRetryCount++;
                LogUtils.logError("Log", "##countWeiXin =" + activity.wxRetryCount + ",isEbankRunning = " + activity.wxRetryPending);
                // A WeChat retry restarts activation only while wxRetryPending is true; once case
                // 3 has cleared it, later retry messages only count and log.
                if (activity.wxRetryPending) {
                    activity.startWxActivate();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
