package com.pritatia.iafc.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 乘车记录列表：序号（num）与时间（time）
 */
public class PersonHistoryAdapter extends SimpleAdapter {

    public PersonHistoryAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data, android.R.layout.simple_list_item_2, new String[]{"num", "time"},
                new int[]{android.R.id.text1, android.R.id.text2});
    }
}
