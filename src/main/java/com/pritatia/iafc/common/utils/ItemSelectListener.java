/*
 * Row listener for a ChoiceDialog that reports the tapped position to the optional
 * itemClickListener, then toggles the row view's selected state.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectListener implements AdapterView.OnItemClickListener {

    final ChoiceDialog dialog;

    ItemSelectListener(ChoiceDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog.itemClickListener!=null){
            dialog.itemClickListener.onClick(dialog,position);
        }
        // The toggle happens even without a listener.
        view.setSelected(!view.isSelected());
    }
}
