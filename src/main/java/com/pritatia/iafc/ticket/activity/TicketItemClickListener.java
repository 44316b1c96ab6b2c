/*
 * Opens OrderDetailActivity for a tapped ticket order, passing its order number under the extra
 * key item_order_num_key. Section header rows are ignored.
 */
package com.pritatia.iafc.ticket.activity;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.ticket.entity.TicketOrderListSectionResponseEntity;

final class TicketItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    final TicketOrderListActivity activity;

    TicketItemClickListener(TicketOrderListActivity orderListActivity) {
        this.activity = orderListActivity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's data must hold TicketOrderListSectionResponseEntity items. The order
        // itself is read from the entity's t field only for non-header rows.
        TicketOrderListSectionResponseEntity order = (TicketOrderListSectionResponseEntity) adapter.getData().get(position);
        if (!order.isHeader) {
            Intent i = new Intent(activity, OrderDetailActivity.class);
            // The detail screen has to read this same key string to find the order number.
            i.putExtra("item_order_num_key", order.t.getOrder_no());
            activity.startActivity(i);
        }
    }
}
