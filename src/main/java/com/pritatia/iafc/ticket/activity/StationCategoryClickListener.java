/*
 * Makes the tapped station category the selected one and loads stations for it. Every entry in
 * categoryChecked is cleared and the tapped category's id is set true. The letter index bar is
 * shown only for the first category. The category list is then redrawn, and the presenter queries
 * tickets for that id and the activity's mType.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.ticket.entity.StationCategoryEntity;
import com.pritatia.iafc.ticket.presenter.TicketQueryPresenter;

import java.util.Set;

final class StationCategoryClickListener implements BaseQuickAdapter.OnItemClickListener {

    final SelectStationActivity activity;

    StationCategoryClickListener(SelectStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every existing key is reset first, so the tapped id is left as the only true entry.
        Set<String> keys = activity.categoryChecked.keySet();
        for (String key : keys) {
            activity.categoryChecked.put(key, false);
        }
        activity.categoryChecked.put(((StationCategoryEntity) adapter.getData().get(position)).getId(), true);
        // Only position 0 shows the index bar; for example, tapping position 2 hides it.
        if(position == 0){
            activity.indexBar.setVisibility(View. VISIBLE);
        }else{
            activity.indexBar.setVisibility(View. GONE);
        }
        // Redraws the category list so it shows the new checked state.
        activity.categoryAdapter.notifyDataSetChanged();
        ((TicketQueryPresenter) activity.mPresenter).queryTickets(((StationCategoryEntity) adapter.getData().get(position)).getId(),activity. mType);
    }
}
