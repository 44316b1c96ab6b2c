/*
 * Adds one blank car row: an entry with empty number, type and brand goes into the activity's
 * list, and the adapter is pointed at that list and redrawn.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

final class AddCarRowListener implements View.OnClickListener {
    final CarActivity carActivity;

    AddCarRowListener(CarActivity car) {
        carActivity = car;
    }

    @Override
    public final void onClick(View view) {

        Map<String, Object> data = new HashMap<String, Object>();
        // These are the keys CarSubmitListener reads, and it rejects them while empty.
        data.put("carnumber", "");
        data.put("cartype", "");
        data.put("carbarnd", "");
        carActivity.carList.add(data);
        carActivity.adapter.mDatas = carActivity.carList;
        carActivity.adapter.notifyDataSetInvalidated();
    }
}
