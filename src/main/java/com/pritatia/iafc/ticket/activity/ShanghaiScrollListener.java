/*
 * Updates an overlay layout as the Shanghai order list scrolls. popFormLayout is shown only when
 * the adapter's showFormArea flag is set, the list has data, and the first visible item is past
 * position zero. In every other case it is hidden. The title is then updated from the first
 * visible position.
 */
package com.pritatia.iafc.ticket.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ShanghaiScrollListener extends RecyclerView.OnScrollListener {
    ShanghaiScrollListener(ShanghaiOrderListActivity shanghaiOrderListActivity) {
        this.activity = shanghaiOrderListActivity;
    }

    final ShanghaiOrderListActivity activity;

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (activity.adapter.showFormArea) {
            if (activity.layoutManager.findFirstVisibleItemPosition() > 0) {
                activity.popFormLayout.setVisibility(View.VISIBLE);
            } else {
                activity.popFormLayout.setVisibility(View.GONE);
            }

            // This empty-data check runs after the position test, so it overrides that result and
            // hides the layout whenever the adapter holds no items.
            if (activity.adapter.getData().size() == 0) {
                activity.popFormLayout.setVisibility(View.GONE);
            }
        } else {
            activity.popFormLayout.setVisibility(View.GONE);
        }


        // update title
        activity.updatePopTitle(activity.layoutManager.findFirstVisibleItemPosition());
    }
}
