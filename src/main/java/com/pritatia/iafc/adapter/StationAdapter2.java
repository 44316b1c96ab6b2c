/*
 * Builds each row in code as a checkbox beside a label holding the station's deal station and deal
 * time. The two views are kept in a ViewHolder on the row's tag, so a recycled row is refilled
 * without looking them up again.
 */
package com.pritatia.iafc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.greendao.entity.Station;

import java.util.List;

/**
 * 可勾选的车站交易记录列表：车站与交易时间
 */
public class StationAdapter2 extends BaseAdapter {

    private final Context context;
    private final List<Station> stations;

    public StationAdapter2(Context context, List<Station> stations) {
        this.context = context;
        this.stations = stations;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when none can be recycled, and its holder is stored as the tag
        // so the else branch can get it back.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            holder = new ViewHolder();
            holder.checkBox = new CheckBox(context);
            // The row handles the click, so the box itself takes no focus or touches.
            holder.checkBox.setFocusable(false);
            holder.checkBox.setClickable(false);
            holder.name = new TextView(context);
            row.addView(holder.checkBox);
            row.addView(holder.name);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Station station = stations.get(position);
        holder.name.setText(station.getDeal_station() + "  " + station.getDeal_time());
        return convertView;
    }

    /**
     * Reached through a row's getTag, where checkBox is public and name is package-private.
     */
    public static final class ViewHolder {
        public CheckBox checkBox;
        TextView name;
    }
}
