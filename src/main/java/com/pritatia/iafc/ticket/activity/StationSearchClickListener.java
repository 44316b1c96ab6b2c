/*
 * Opens the shared SearchActivity in station-selection mode and waits for its result. The "type"
 * extra is "select_station", and the result comes back with request code 1.
 */
package com.pritatia.iafc.ticket.activity;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.commonx.base.SearchActivity;

final class StationSearchClickListener implements View.OnClickListener {

    final SelectStationActivity activity;

    StationSearchClickListener(SelectStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), SearchActivity.class);
        intent.putExtra("type", "select_station");
        activity.startActivityForResult(intent, 1);
    }
}
