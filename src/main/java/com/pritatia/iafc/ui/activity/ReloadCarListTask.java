/*
 * Rebuilds the car history from scratch: in the background the list is replaced and the first page
 * loaded, then the adapter gets the new list and the pull-down refresh ends.
 */
package com.pritatia.iafc.ui.activity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Map;

final class ReloadCarListTask extends AsyncTask {
    final CarListRefreshListener listener;

    ReloadCarListTask(CarListRefreshListener o) {
        super();
        listener = o;
    }

    protected final Object doInBackground(Object aobj[]) {
        // A fresh list drops the old rows, so loadPage(0) fills an empty list.
        listener.activity.dataList = new ArrayList<Map<String, Object>>();
        listener.activity.loadPage(0);
        return null;
    }

    protected final void onPostExecute(Object obj) {
        super.onPostExecute((Void)obj);
        listener.activity.carPayAdapter.setData(listener.activity.dataList);
        listener.activity.carPayAdapter.notifyDataSetInvalidated();
        listener.activity.listView.onRefreshComplete();
    }
}
