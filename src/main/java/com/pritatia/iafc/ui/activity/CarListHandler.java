/*
 * Handler that updates CarListHistoryActivity from messages on the thread whose Looper it was
 * created on: what 0 redisplays the list from the activity's dataList, what 3 finishes the
 * activity, and any other code is ignored.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class CarListHandler extends Handler {

    final CarListHistoryActivity activity;

    CarListHandler(CarListHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        Object obj = message.obj;

        switch (message.what) {
            // what 0 follows a list reload: it shows the list and rebinds the adapter to dataList.
            case 0:
                activity.listView.setVisibility(View.VISIBLE);
                activity.carPayAdapter.setData(activity.dataList);
                // Invalidating rather than notifying a change makes the list drop its old rows and
                // rebuild every row from the new data.
                activity.carPayAdapter.notifyDataSetInvalidated();
                break;
            // what 3 only closes the screen, without touching the list.
            case 3:
                activity.finish();
                break;
        }
    }
}
