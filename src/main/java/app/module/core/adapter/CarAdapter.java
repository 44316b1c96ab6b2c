/*
 * Backs a list of vehicles. Each row is a map keyed carnumber, cartype and carbarnd, shown in
 * three EditTexts. In edit mode the fields are enabled and a delete label appears. Typing is
 * written straight into the row map of the caller's list, so getData returns the edited values
 * without a save step. Removal is left to the listener, which receives the row index. setData and
 * setEditable change nothing on screen until the caller refreshes the list, for example with
 * notifyDataSetChanged.
 */
package app.module.core.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatia.iafc.R;

import java.util.List;
import java.util.Map;

/**
 * 车辆信息列表：车牌号、车型、品牌。编辑模式下可修改（直接写回行数据）和删除
 */
public class CarAdapter extends BaseAdapter {

    public interface OnCarRemoveListener {
        void removeCar(int index);
    }

    private final Context context;
    /**
     * The caller's list is held, not copied, so edits made here and removals made by the listener
     * act on the same list.
     */
    private List<Map<String, Object>> data;
    private boolean editable;
    private OnCarRemoveListener onCarRemoveListener;

    public CarAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOnCarRemoveListener(OnCarRemoveListener onCarRemoveListener) {
        this.onCarRemoveListener = onCarRemoveListener;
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

    /**
     * Inflates a fresh view on every call and never reuses convertView. A recycled EditText would
     * still carry the TextWatchers of its earlier row and would write that row's keys into the new
     * one.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 每行新建视图，输入监听只写回本行的数据
        View view = LayoutInflater.from(context).inflate(R.layout.item_car_edit, parent, false);
        Map<String, Object> row = data.get(position);
        bind((EditText) view.findViewById(R.id.car_number_edit), row, "carnumber");
        bind((EditText) view.findViewById(R.id.car_type_edit), row, "cartype");
        bind((EditText) view.findViewById(R.id.car_brand_edit), row, "carbarnd");
        TextView delete = (TextView) view.findViewById(R.id.car_delete);
        delete.setVisibility(editable ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCarRemoveListener != null) {
                    // The index is captured when the row is built, so after a removal the
                    // remaining rows keep their old indexes until getView runs again.
                    onCarRemoveListener.removeCar(position);
                }
            }
        });
        return view;
    }

    private void bind(EditText editText, final Map<String, Object> row, final String key) {
        Object value = row.get(key);
        // setText runs before the watcher is added, so filling the field does not write back into
        // the map. A null value shows as empty text.
        editText.setText(value == null ? "" : value.toString());
        editText.setEnabled(editable);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke stores the text as a String, which replaces whatever type the
                // key held before.
                row.put(key, s.toString());
            }
        });
    }
}
