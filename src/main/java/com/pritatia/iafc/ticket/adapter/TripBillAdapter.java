/*
 * Binds a flat list of trip records, each row showing the station name, the deal time and an
 * entry, exit or BOM update label chosen from the deal type.
 */
package com.pritatia.iafc.ticket.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.entity.TripBillResponseEntity;

public class TripBillAdapter extends BaseQuickAdapter<TripBillResponseEntity, BaseViewHolder> {

    public TripBillAdapter() {
        super(R.layout.item_trip_bill, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, TripBillResponseEntity item) {
        helper.setText(R.id.item_start, item.getStation_name());
        helper.setText(R.id.item_time, item.getDeal_time());

        // deal_type must not be null; a code other than "26", "27" or "17" writes nothing to
        // item_end.
        switch (item.getDeal_type()) {
            case "26":
                helper.setText(R.id.item_end, "进站");
                break;
            case "27":
                helper.setText(R.id.item_end, "出站");
                break;
            case "17":
                helper.setText(R.id.item_end, "BOM更新");

                break;
        }
    }
}
