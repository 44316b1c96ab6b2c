/*
 * Row listener for a ChoiceDialog that flips the row's checkbox and then reports the row position
 * to the dialog's optional checkClickListener.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;
import android.widget.AdapterView;

import com.pritatia.iafc.adapter.StationAdapter2;
import com.pritatia.iafc.greendao.entity.Station;

final class CheckItemClickListener implements AdapterView.OnItemClickListener {

    final ChoiceDialog dialog;

    CheckItemClickListener(ChoiceDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Station station = dialog.stations.get(position);
        // Rows must carry a StationAdapter2.ViewHolder tag, or this cast throws.
        StationAdapter2.ViewHolder tag = (StationAdapter2.ViewHolder) view.getTag();
        if (tag.checkBox.isChecked()){
            tag.checkBox.setChecked(false);
        }else {
            tag.checkBox.setChecked(true);
        }
        // The checkbox toggles even when no listener is set.
        if (dialog.checkClickListener!=null){
            dialog.checkClickListener.onClick(dialog,position);
        }
    }
}
