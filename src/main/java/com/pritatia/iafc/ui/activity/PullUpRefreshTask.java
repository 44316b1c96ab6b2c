/*
 * Loads the next page of pick history in the background. Back on the main thread, it rebinds the
 * adapter and ends the pull indicator.
 */
package com.pritatia.iafc.ui.activity;

import android.os.AsyncTask;

final class PullUpRefreshTask extends AsyncTask<Void, Void, Void> {
    final PullRefreshListener listener;

    PullUpRefreshTask(PullRefreshListener listener) {
        this.listener = listener;
    }

    private Void loadNextPage() {
        // The offset is the current row count, so with 20 rows loaded the next load starts at 20.
        this.listener.activity.loadHistory(this.listener.activity.dataList.size());
        return null;
    }

    @Override
    protected final Void doInBackground(Void... voids) {
        return this.loadNextPage();
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.listener.activity.adapter.mDatas = this.listener.activity.dataList;
        // onRefreshComplete runs whatever the load returned, so the pull indicator always stops.
        this.listener.activity.adapter.notifyDataSetInvalidated();
        this.listener.activity.listView.onRefreshComplete();
    }
}
