/*
 * Renders unpaid orders as list rows with the view-holder pattern. A row is inflated once, its
 * date, amount, route and station-layout views are looked up and stored in the row's tag, and
 * later recycles reuse those references. Each bind reads the Order at that position from the base
 * adapter's list and shows the fare with a yuan suffix, a start-to-end route and the end time.
 */
package com.pritatia.iafc.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavio.yoda.adapter.BaseListAdapter;
import com.pritatia.iafc.R;
import com.pritatia.iafc.greendao.entity.Order;

/** 定义未支付订单列表适配器. */
public final class UnpayOrderAdapter extends BaseListAdapter<Order> {
    private Activity activity;

    public UnpayOrderAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // findViewById runs only for a newly inflated row; recycled rows take the cached views
        // from the tag, so every convertView here must have come from this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_unpay_order, null);
            holder = new OrderViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.item_date);
            holder.moneyView = (TextView) convertView.findViewById(R.id.item_money);
            holder.stationView = (TextView) convertView.findViewById(R.id.item_station);
            holder.stationLayout = (RelativeLayout) convertView.findViewById(R.id.station_layout);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        Order order = mList.get(position);
        String real_amount = order.getReal_amount();
        Log.i("wjfLog", " gt.getReal_amount()=" + real_amount);
        String amount = order.getAmount();
        // The real amount wins whenever it is non-null; for example a real_amount of "3" with an
        // amount of "4" shows "3元", and the plain amount is used only when real_amount is null.
        if (real_amount != null) {
            real_amount = String.format("%s元", real_amount);
            holder.moneyView.setText(real_amount);
        } else {
            amount = String.format("%s元", amount);
            holder.moneyView.setText(amount);
        }
        // The two station names are joined as given, so "A" and "B" display as "A -> B".
        String station = order.getCn_startname() + " -> " + order.getCn_endname();
        holder.stationView.setText(station);
        holder.dateView.setText(order.getEnd_time());
        return convertView;
    }

    public final class OrderViewHolder {
        TextView dateView;
        TextView stationView;
        TextView moneyView;
        RelativeLayout stationLayout;
    }
}
