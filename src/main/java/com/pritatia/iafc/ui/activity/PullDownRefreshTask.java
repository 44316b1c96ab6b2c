package com.pritatia.iafc.ui.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reloads from offset 0 in the background, then rebinds the adapter and ends the pull indicator on
 * the main thread. A failed reload keeps the shown list and says so.
 */
final class PullDownRefreshTask extends AsyncTask<Void, Void, Boolean> {
    final PullRefreshListener listener;

    PullDownRefreshTask(PullRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Boolean doInBackground(Void... voids) {
        // A fresh list keeps the reload from appending to the old entries.
        List<Map<String, Object>> shown = this.listener.activity.dataList;
        this.listener.activity.dataList = new ArrayList<>();
        if (!this.listener.activity.loadHistory(0)) {
            this.listener.activity.dataList = shown;
            return false;
        }
        return true;
    }

    @Override
    protected final void onPostExecute(Boolean loaded) {
        super.onPostExecute(loaded);
        if (!loaded) {
            Toast.makeText(this.listener.activity, "查询失败,请稍后再试!", Toast.LENGTH_SHORT).show();
        }
        this.listener.activity.adapter.mDatas = this.listener.activity.dataList;
        this.listener.activity.adapter.notifyDataSetInvalidated();
        this.listener.activity.listView.onRefreshComplete();
    }
}
