/*
 * Wires an anchor and a label to a ChoosePopupWindow whose list shows items. A click on the anchor
 * opens the list below it, and a pick writes that item's text into chosen.
 */
package com.pritatia.iafc.common.core;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatia.iafc.adapter.ChooseItemAdapter;

import java.util.List;

/**
 * 点击下拉区域弹出选项列表，选中的一项显示在 chosen 中
 */
public final class DropdownBinder implements View.OnClickListener, ChooseItemAdapter.OnSelectListener {

    private final RelativeLayout anchor;
    private final TextView chosen;
    private final List<String> items;
    private final ChoosePopupWindow popupWindow;

    public DropdownBinder(RelativeLayout anchor, TextView chosen, List<String> items, Context context) {
        this.anchor = anchor;
        this.chosen = chosen;
        this.items = items;
        popupWindow = new ChoosePopupWindow(context);
        // The adapter and onSelect use the same items list, so a selected position indexes the
        // strings that were shown.
        popupWindow.adapter = new ChooseItemAdapter(context, items);
        popupWindow.mListView.setAdapter(popupWindow.adapter);
        popupWindow.itemClickListener = this;
        anchor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The width is read on each click, because the anchor's width is known only after layout.
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onSelect(int position) {
        chosen.setText(items.get(position));
    }
}
