/*
 * Handles taps on station rows by the row's status string; header rows are ignored. Status "0" or
 * empty returns the station through returnStation. Status "1", "2" or "3" shows a toast saying why
 * the station can't be picked, and any other value does nothing.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.commonx.util.ToastUtil;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.entity.StationSectionEntity;

final class StationItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    final SelectStationActivity activity;

    StationItemClickListener(SelectStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        StationSectionEntity jbo = (StationSectionEntity) adapter.getData().get(position);
        if (!jbo.isHeader) {

            // getStatus must not be null, because a switch on a null String throws
            // NullPointerException.
            switch (jbo.t.getStatus()){
                case "0":
                // An empty status counts as selectable, just like "0".
                case "":
                    SelectStationActivity.returnStation(activity, jbo);
                    break;
                case "1":
                    ToastUtil.showToast(activity,activity.getString(R.string.have_no_machine));
                    break;
                case "2":
                    ToastUtil.showToast(activity,activity.getString(R.string.hava_no_ticket));
                    break;
                case "3":
                    ToastUtil.showToast(activity,activity.getString(R.string.out_of_service));
                    break;
            }
        }
    }
}
