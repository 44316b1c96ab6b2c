/*
 * Receives the payment method the user picked in PayWayDialog for one tapped row of
 * FailPayFragment, and starts the Alipay retry for that row.
 */
package com.pritatia.iafc.ui.fragment;

import android.widget.AdapterView;

import com.pritatia.iafc.common.utils.PayWayDialog;

final class PayMethodListener implements PayWayDialog.PayWaySelectListener {
	FailPayFragment fragment;
	AdapterView adapterView;
	int position;

	PayMethodListener(FailPayFragment fragment, AdapterView adapterView, int position) {
		this.fragment = fragment;
		this.adapterView = adapterView;
		this.position = position;
	}

	/**
	 * Only "alipay" starts any work; "wx_pay" and other values do nothing. A null payWay throws,
	 * because equals is called on it.
	 */
	@Override
	public final void click(String payWay) {
		if (payWay.equals("alipay")) {
			fragment.queryAlipayOrder(adapterView, position);
		} else if (payWay.equals("wx_pay")) {
			// WeChat Pay: no action
		}
	}
}
