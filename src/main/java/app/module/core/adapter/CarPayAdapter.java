/*
 * Read-only list of parking payment rows. Each row is a map whose num, platenumber, entertime,
 * exittime, trademount and remark values are shown as text in item_car_pay. Unlike the editable
 * car list, this one reuses convertView, which is harmless here because rows only set text and
 * attach no listeners. setData only replaces the list reference, and the caller refreshes the
 * view.
 */
package app.module.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatia.iafc.R;

import java.util.List;
import java.util.Map;

/**
 * 停车缴费记录：序号、车牌、入场/出场时间、金额、备注
 */
public class CarPayAdapter extends BaseAdapter {

    private final Context context;
    private List<Map<String, Object>> data;

    public CarPayAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is filled again for every field, so no text from its previous row remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_car_pay, parent, false);
        Map<String, Object> row = data.get(position);
        show(view, R.id.pay_num, row, "num");
        show(view, R.id.pay_plate_number, row, "platenumber");
        show(view, R.id.pay_enter_time, row, "entertime");
        show(view, R.id.pay_exit_time, row, "exittime");
        show(view, R.id.pay_trade_amount, row, "trademount");
        show(view, R.id.pay_remark, row, "remark");
        return view;
    }

    private void show(View view, int id, Map<String, Object> row, String key) {
        // Missing or null values show as empty text, and other values use toString, so a number
        // appears in its default string form.
        Object value = row.get(key);
        ((TextView) view.findViewById(id)).setText(value == null ? "" : value.toString());
    }
}
