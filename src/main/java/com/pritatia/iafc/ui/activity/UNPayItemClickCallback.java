/*
 * Receives the pay method chosen in the pay-way dialog for the order row at position. A null type
 * only redraws the order list. Any other type is stored in payType and passed to pay with the same
 * adapter view and position.
 */
package com.pritatia.iafc.ui.activity;

import android.widget.AdapterView;

/**
 * 银联点击回调
 */
final class UNPayItemClickCallback implements com.pritatia.iafc.common.utils.PayWayDialog.PayWaySelectListener {
    final UNPayListActivity activity;
    final AdapterView adapterView;
    final int position;

    UNPayItemClickCallback(UNPayListActivity activity, AdapterView adapterView, int position) {
        this.activity = activity;
        this.adapterView = adapterView;
        this.position = position;
    }

    @Override
    public final void click(String type) {
        if (type == null) {
            activity.orderAdapter.notifyDataSetChanged();
        } else {
            activity.payType = type;
            activity.pay(adapterView, position, type);
        }
    }
}
