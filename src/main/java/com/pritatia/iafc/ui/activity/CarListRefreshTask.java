package com.pritatia.iafc.ui.activity;

import android.os.Message;

/**
 * 刷新车辆列表线程
 */
final class CarListRefreshTask implements Runnable {

    final CarListHistoryActivity activity;

    CarListRefreshTask(CarListHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Loads before posting so the what 0 message rebinds the freshly loaded dataList.
        activity.loadPage(0);
        Message msg = Message.obtain();
        msg.what = 0;
        activity.handler.sendMessage(msg);
    }
}
