/*
 * Receives signing outcomes for SignManagerActivity by msg.what. Codes 0, 3 and 6 are success for
 * alipay, weixin and icbc; -1, 2 and 5 show a failure toast; 1, 4 and 7 are retry ticks. A success
 * clears that channel's retrying flag, refreshes its list and finishes the activity. Unknown codes
 * are ignored.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pritatia.iafc.common.utils.LogUtils;

/**
 * 支付处理
 */
final class SignManagerPayHandler extends Handler {
    final SignManagerActivity activity;

    SignManagerPayHandler(SignManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 代扣结果验证重试
                // The count rises on every tick, even when retrying is already false, so it counts
                // ticks received rather than checks run; for example, two ticks arriving after a
                // success still add 2.
                activity.alipayRetryCount++;
                LogUtils.logError("Log", "##countAlipy =" + activity.alipayRetryCount + ",isAlipyRunning = "
                        + activity.alipayRetrying);
                if (activity.alipayRetrying) {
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
                // As for alipay, the count rises before the flag is tested.
                activity.weixinRetryCount++;
                LogUtils.logError("Log", "##countWeiXin =" + activity.weixinRetryCount + ",isEbankRunning = "
                        + activity.weixinRetrying);
                if (activity.weixinRetrying) {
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
                // Clearing the flag here stops any queued icbc retry tick from re-running the
                // check.
                activity.icbcRetrying = false;
                activity.updateICBCListView();
                activity.finish();
                break;
            case 7:// 工行代扣重试
                activity.icbcRetryCount++;
                LogUtils.logError("Log", "##countEBANK =" + activity.icbcRetryCount + ",isEbankRunning = "
                        + activity.icbcRetrying);
                if (activity.icbcRetrying) {
                    activity.checkIcbcSignResult();
                }
                break;
        }
    }


}
