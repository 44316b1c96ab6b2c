/*
 * Opens the order detail screen when a non-header row of the order list is tapped. The row's
 * payload t is passed under the intent extra "item_order_detail_key". Header rows are ignored.
 */
package com.pritatia.iafc.ticket.activity;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.ticket.entity.OrderListResponseSectionEntity;

/**
 * 所有订单详情点击
 */

final class OrderListItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    final OrderListActivity activity;

    OrderListItemClickListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OrderListResponseSectionEntity jbo = (OrderListResponseSectionEntity) adapter.getData().get(position);
        // Section header rows hold no order, so a tap on one starts nothing.
        if (!jbo.isHeader) {
            Intent intent = new Intent(activity.getApplicationContext(), OrderDetailActivity.class);
            intent.putExtra("item_order_detail_key", jbo.t);
            activity.startActivity(intent);
        }
    }
}
