/*
 * Runs the delayed steps of FailPayFragment's payment-status polling on the handler's looper, and
 * reads and writes the fragment's shared fields directly.
 */
package com.pritatia.iafc.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pritatia.iafc.common.utils.LogUtils;

final class FailPayHandler extends Handler {
	FailPayFragment fragment;

	FailPayHandler(FailPayFragment fragment) {
		this.fragment = fragment;
	}
	/**
	 * For MSG_ALIPY_RESULT, countAlipy is raised before the next PayStatusTask starts, so the
	 * limit of 10 that the task checks already includes this attempt. No task starts when
	 * alipyRunning is false or no order is set.
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case FailPayFragment.MSG_ALIPY_RESULT:
				++fragment.countAlipy;
				LogUtils.logError("Log", "##countAlipy =" +fragment.countAlipy
						+ ",isAlipyRunning = " + fragment.alipyRunning
						+ ",mAlipyOrder.getTrade_no()=" + (fragment.mAlipyOrder == null ? null : fragment.mAlipyOrder.getTrade_no())
						+ ", mAlipyOrder.getReal_amount()=" + (fragment.mAlipyOrder == null ? null : fragment.mAlipyOrder.getReal_amount()));
				if (fragment.alipyRunning && fragment.mAlipyOrder != null) {
					fragment.payStatusTask = fragment.new PayStatusTask(fragment.mContext);
					fragment.payStatusTask.executeOnExecutor(fragment.executor,
							fragment.mAlipyOrder.getTrade_no(),
							fragment.mAlipyOrder.getReal_amount());
				}
				break;

			// STOP and SHOW both reset the polling state and redraw the list; only STOP shows the
			// "Alipay payment failed" toast.
			case FailPayFragment.MSG_STOP_ALIPY:
				fragment.alipyRunning = false;
				fragment.countAlipy = 0;
				Toast.makeText(fragment.mContext, "支付宝支付失败", Toast.LENGTH_SHORT).show();
				if (fragment.orderAdapter != null) {
					fragment.orderAdapter.notifyDataSetChanged();
				}
				break;

			case FailPayFragment.MSG_SHOW_ALIPY:
				fragment.alipyRunning = false;
				fragment.countAlipy = 0;
				if (fragment.orderAdapter != null) {
					fragment.orderAdapter.notifyDataSetChanged();
				}
				break;
 			default:
				break;
		}
	}
}
