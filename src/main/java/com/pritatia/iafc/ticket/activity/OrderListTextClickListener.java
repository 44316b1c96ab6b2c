package com.pritatia.iafc.ticket.activity;

import android.view.View;
import android.widget.TextView;

/**
 * 所有订单详情文本点击
 */

final class OrderListTextClickListener implements View.OnClickListener {

    final OrderListActivity activity;
    final TextView textView;

    OrderListTextClickListener(OrderListActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        // The TextView fixed at construction is forwarded to showPopWindow, not the clicked
        // view v.
        OrderListActivity.showPopWindow(activity, textView);
    }
}
