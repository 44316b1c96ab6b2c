/*
 * Clears the station search box and runs filterStations with an empty query, so the list matches
 * the cleared box.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

/**清除 车站*/

final class StationClearClickListener implements View.OnClickListener {

    final SelectStationActivity activity;

    StationClearClickListener(SelectStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.searchText.setText("");
        activity.filterStations("");
    }
}
