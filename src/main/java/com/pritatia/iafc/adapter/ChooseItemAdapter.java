/*
 * Shows a plain list of strings in the choose popup, one simple_list_item_1 row each, while
 * OnSelectListener hands the picked index to DropdownBinder.
 */
package com.pritatia.iafc.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 弹出选择列表的选项
 */
public class ChooseItemAdapter extends ArrayAdapter<String> {

    /** 选中第 position 项 */
    public interface OnSelectListener {
        void onSelect(int position);
    }

    public ChooseItemAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
