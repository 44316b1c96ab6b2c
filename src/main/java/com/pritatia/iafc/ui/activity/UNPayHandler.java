/*
 * Receives payment check outcomes for UNPayListActivity: 0 is success, 1 is a retry tick and -1 is
 * failure. Both success and failure stop retrying, refresh the top pay list and, when an order
 * adapter exists, redraw its rows; failure also shows a toast. A retry tick re-runs a PayCheckTask
 * for selectedOrder's trade number and real amount while retrying is still set.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pritatia.iafc.common.utils.LogUtils;

/**
 * 银联事件监听
 */
final class UNPayHandler extends Handler {
    final UNPayListActivity activity;

    UNPayHandler(UNPayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.retrying = false;
                activity.updateTopPayListView();
                if (activity.orderAdapter != null) {
                    activity.orderAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                // The count rises on every tick, even when retrying is off or no order is
                // selected, so it counts ticks received.
                activity.retryCount++;
                LogUtils.logError("Log", "##countAlipyWX =" + activity.retryCount + ",isAlipyRunning = " + activity.retrying +
                        ",mAlipyOrder.getTrade_no()=" + (activity.selectedOrder == null ? null : activity.selectedOrder.getTrade_no()) +
                        ", mAlipyOrder.getReal_amount()=" + (activity.selectedOrder == null ? null : activity.selectedOrder.getReal_amount()));
                if (activity.retrying) {
                    // With no selected order, no new check task starts on this tick.
                    if (activity.selectedOrder != null) {
                        // The field is overwritten without cancelling any earlier PayCheckTask.
                        activity.payCheckTask = activity.new PayCheckTask(activity.mContext);
                        activity.payCheckTask.executeOnExecutor(activity.executor, new String[]{activity.selectedOrder.getTrade_no(), activity.selectedOrder.getReal_amount()});
                    }
                }
                break;
            case -1:// 支付失败
                activity.retrying = false;
                activity.updateTopPayListView();
                Toast.makeText(activity.mContext, "支付宝支付失败",
                        Toast.LENGTH_SHORT).show();
                if (activity.orderAdapter != null) {
                    activity.orderAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
