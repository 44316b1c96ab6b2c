/*
 * Loads the next page of cars in the background, then hands the grown list to the adapter and ends
 * the pull-up refresh.
 */
package com.pritatia.iafc.ui.activity;

import android.os.AsyncTask;

final class LoadMoreCarListTask extends AsyncTask {
    final CarListRefreshListener listener;

    LoadMoreCarListTask(CarListRefreshListener o) {
        super();
        listener = o;
    }

    protected final Object doInBackground(Object aobj[]) {

        return fetchCars();
    }

    protected final void onPostExecute(Object obj) {
        super.onPostExecute((Void)obj);
        listener.activity.carPayAdapter.setData(listener.activity.dataList);
        listener.activity.carPayAdapter.notifyDataSetInvalidated();
        listener.activity.listView.onRefreshComplete();
    }

    private Void fetchCars() {
        // The number of rows already held is the offset, e.g. 20 loaded rows makes the next page
        // start at 20.
        listener.activity.loadPage(listener.activity.dataList.size());
        return null;
    }
}
