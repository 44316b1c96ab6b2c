/*
 * Closes the station selection screen by finishing SelectStationActivity when the view is clicked.
 * No result is set before finishing.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

/**关闭 车站*/

final class SelectStationCloseListener implements View.OnClickListener {

    final SelectStationActivity activity;

    SelectStationCloseListener(SelectStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
