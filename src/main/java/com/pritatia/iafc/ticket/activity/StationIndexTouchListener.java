/*
 * Scrolls the station list to the section for the letter touched on the index bar. The adapter
 * maps the letter to a row position, and the layout manager puts that row at the top.
 */
package com.pritatia.iafc.ticket.activity;

import android.support.v7.widget.LinearLayoutManager;

import com.pritatia.iafc.ticket.widget.IndexBar;

final class StationIndexTouchListener implements IndexBar.onLetterTouchListener {

    final SelectStationActivity activity;

    StationIndexTouchListener(SelectStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTouchingLetterChanged(String s) {
        // Touches that arrive before the station adapter exists are ignored.
        if (activity.stationAdapter != null) {
            int position = activity.stationAdapter.findPositionByLetter(s);
            // The cast requires the station RecyclerView to use a LinearLayoutManager.
            LinearLayoutManager manager = (LinearLayoutManager) activity.stationRecyclerView.getLayoutManager();
            manager.scrollToPositionWithOffset(position, 0);
        }
    }
}
