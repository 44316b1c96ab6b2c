/*
 * Opens ShanghaiOrderDetailActivity when a non-header row of the Shanghai order list is tapped.
 * The row's payload t is passed under the extra "item_order_detail_key", the same key the general
 * order list uses. Header rows are ignored.
 */
package com.pritatia.iafc.ticket.activity;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseSectionEntity;

final class ShanghaiOrderListItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    final ShanghaiOrderListActivity activity;

    ShanghaiOrderListItemClickListener(ShanghaiOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShanghaiOrderListResponseSectionEntity jbo = (ShanghaiOrderListResponseSectionEntity) adapter.getData().get(position);
        // Section header rows hold no order, so a tap on one starts nothing.
        if (!jbo.isHeader) {
            Intent intent = new Intent(activity.getApplicationContext(), ShanghaiOrderDetailActivity.class);
            intent.putExtra("item_order_detail_key", jbo.t);
            activity.startActivity(intent);
        }
    }
}
