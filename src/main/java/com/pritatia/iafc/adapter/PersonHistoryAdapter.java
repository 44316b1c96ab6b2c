/*
 * Adapts a list of maps to two-line rows, showing each map's num value above its time value.
 */
package com.pritatia.iafc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 乘车记录列表：序号（num）与时间（time）
 */
public class PersonHistoryAdapter extends BaseAdapter {

    /** 显示的记录；换成新列表后调用 notifyDataSetInvalidated */
    public List<Map<String, Object>> mDatas;
    private final Context context;

    public PersonHistoryAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is none to recycle, and a recycled row is filled
        // again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // String.valueOf prints a missing num or time key as the text "null".
        Map<String, Object> row = mDatas.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(row.get("num")));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(String.valueOf(row.get("time")));
        return convertView;
    }
}
