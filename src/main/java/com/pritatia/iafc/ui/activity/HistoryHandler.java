/*
 * Applies history load results to the pick history screen on the handler's thread.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;

final class HistoryHandler extends Handler {
    final PersonPickHistroyActivity activity;

    HistoryHandler(PersonPickHistroyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                // Message 0 follows a history load. It makes the list visible (0 is View.VISIBLE)
                // and points the adapter at the activity's current data list before invalidating
                // it.
                this.activity.listView.setVisibility(0);
                this.activity.adapter.mDatas = this.activity.dataList;
                this.activity.adapter.notifyDataSetInvalidated();
                break;
            // Message 3 closes the screen.
            case 3:
                this.activity.finish();
        }

    }
}
