/*
 * Starts server-side status polling when an Alipay attempt begun by OrderQueryTask ends. onSuccess
 * and onFailure act the same, so the server's answer, not the client's report, decides the
 * outcome.
 */
package com.pritatia.iafc.ui.fragment;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.ticket.pay.PayCallback;

final class PayResultCallback implements PayCallback {
	FailPayFragment fragment;
	String tradeNo;

	PayResultCallback(FailPayFragment fragment, String tradeNo) {
		this.fragment = fragment;
		this.tradeNo = tradeNo;
	}

	/**
	 * tradeNo holds the decoded tn text. The extracted out_trade_no replaces mAlipyOrder's trade
	 * number (null if extraction fails) for later polls. The current task and pending polls are
	 * dropped and countAlipy returns to 0, so the full retry budget and the loading indicator
	 * apply again.
	 */
	@Override
	public final void onSuccess() {
		String decode = FailPayFragment.extractTradeNo(this.tradeNo);
		fragment.mAlipyOrder.setTrade_no(decode);
		if (decode != null) {
			AsyncTaskUtils.cancel(fragment.payStatusTask);
			fragment.mHandler.removeMessages(FailPayFragment.MSG_ALIPY_RESULT);
			fragment.countAlipy = 0;
			fragment.payStatusTask = fragment.new PayStatusTask(fragment.mContext);
			fragment.payStatusTask.executeOnExecutor(fragment.executor, decode, fragment.mAlipyOrder.getReal_amount());
		}
	}

	@Override
	public final void onFailure() {
		String decode = FailPayFragment.extractTradeNo(this.tradeNo);
		fragment.mAlipyOrder.setTrade_no(decode);
		if (decode != null) {
			AsyncTaskUtils.cancel(fragment.payStatusTask);
			fragment.mHandler.removeMessages(FailPayFragment.MSG_ALIPY_RESULT);
			fragment.countAlipy = 0;
			fragment.payStatusTask = fragment.new PayStatusTask(fragment.mContext);
			fragment.payStatusTask.executeOnExecutor(fragment.executor, decode, fragment.mAlipyOrder.getReal_amount());
		}
	}
}
