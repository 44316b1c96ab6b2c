/*
 * Routes the outcomes of agreement signing for ActivateActivity by msg.what: 0, 3 and 6 are
 * success for alipay, weixin and icbc, -1, 2 and 5 show a failure toast, and 1, 4 and 7 are retry
 * ticks. Each channel shares a retrying flag and a retry count with the activity. A success clears
 * the flag, refreshes that channel's list and finishes the activity. Codes not listed are ignored.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pritatia.iafc.common.utils.LogUtils;

/**
 * 代扣事件监听
 */
final class ActivateHandler extends Handler {
    final ActivateActivity activity;

    ActivateHandler(ActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 代扣结果验证重试
                LogUtils.logError("Log", "##countAlipy =" + activity.alipayRetryCount + ",isAlipyRunning = " + activity.alipayRetrying);
                // The check is re-run only while the flag is still set, so a success that was
                // handled first stops the loop. The count is raised before checkAlipaySignResult
                // runs, so that call sees the new value, e.g. 3 on the third tick that gets
                // through.
                if (activity.alipayRetrying) {
                    activity.alipayRetryCount++;
                    activity.checkAlipaySignResult();
                }
                break;
            case 2:// 代扣失败
                Toast.makeText(activity.mContext, "签约微信代扣失败", Toast.LENGTH_SHORT).show();
                break;
            case 0:// 代扣成功
                // Clearing the flag before finishing makes any alipay retry tick still in the
                // queue skip its check.
                activity.alipayRetrying = false;
                activity.updateAlipayListView();
                activity.finish();
                break;
            case 3:// 微信代扣成功
                activity.weixinRetrying = false;
                activity.updateWXListView();
                activity.finish();
                break;
            case 4:// 微信重试
                LogUtils.logError("Log", "##countWeiXin =" + activity.weixinRetryCount + ",isWeiXinRunning = "
                        + activity.weixinRetrying);
                if (activity.weixinRetrying) {
                    activity.weixinRetryCount++;
                    activity.checkWeixinSignResult();
                }
                break;
            case -1:// 代扣失败
                Toast.makeText(activity.mContext, "签约支付宝代扣失败", Toast.LENGTH_SHORT).show();
                break;
            case 5:// 工行代扣失败
                Toast.makeText(activity.mContext, "签约工行代扣失败", Toast.LENGTH_SHORT).show();
                break;
            case 6:// 工行代扣成功
                activity.icbcRetrying = false;
                activity.updateICBCListView();
                activity.finish();
                break;
            case 7:// 工行代扣重试
                LogUtils.logError("Log", "##countWeiXin =" + activity.weixinRetryCount + ",isWeiXinRunning = "
                        + activity.weixinRetrying);
                if (activity.icbcRetrying) {
                    activity.icbcRetryCount++;
                    activity.checkIcbcSignResult();
                }
                break;
        }
    }
}
