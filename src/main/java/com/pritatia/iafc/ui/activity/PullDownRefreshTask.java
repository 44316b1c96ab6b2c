package com.pritatia.iafc.ui.activity;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Reloads from offset 0 in the background, then rebinds the adapter and ends the pull indicator on
 * the main thread.
 */
final class PullDownRefreshTask extends AsyncTask<Void, Void, Void> {
    final PullRefreshListener listener;

    PullDownRefreshTask(PullRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Void doInBackground(Void... voids) {
        // A fresh list keeps the reload from appending to the old entries.
        this.listener.activity.dataList = new ArrayList<>();
        this.listener.activity.loadHistory(0);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.listener.activity.adapter.mDatas = this.listener.activity.dataList;
        this.listener.activity.adapter.notifyDataSetInvalidated();
        this.listener.activity.listView.onRefreshComplete();
    }
}
