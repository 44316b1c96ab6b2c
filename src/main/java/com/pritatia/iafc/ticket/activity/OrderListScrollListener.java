/*
 * Keeps the order list's floating popFormLayout and pop title in step with scrolling. After each
 * scroll, popFormLayout is shown only when the adapter's formEnabled flag is set, the first
 * visible row is past position 0 and the list has data. The first visible position is then passed
 * to updatePopTitle.
 */
package com.pritatia.iafc.ticket.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class OrderListScrollListener extends RecyclerView.OnScrollListener {

    final OrderListActivity activity;

    OrderListScrollListener(OrderListActivity activity) {
        this.activity = activity;
    }

    /**
     * Only forwards to the superclass, so changes of scroll state are not acted on.
     */
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (activity.adapter.formEnabled) {
            // For example, once row 3 is at the top the layout is shown, and scrolling back to row
            // 0 hides it.
            if (activity.layoutManager.findFirstVisibleItemPosition() > 0) {
                activity.popFormLayout.setVisibility(View.VISIBLE);
            } else {
                activity.popFormLayout.setVisibility(View.GONE);
            }
            // This check runs after the one above, so an empty list hides the layout even when the
            // position test showed it.
            if (activity.adapter.getData().size() == 0) {
                activity.popFormLayout.setVisibility(View.GONE);
            }
        } else {
            activity.popFormLayout.setVisibility(View.GONE);
        }
        // The position is read again here because updatePopTitle runs in every case, including
        // when formEnabled is off.
        int firstVisibleItemPosition = activity.layoutManager.findFirstVisibleItemPosition();
        OrderListActivity.updatePopTitle(activity, firstVisibleItemPosition);
    }
}
