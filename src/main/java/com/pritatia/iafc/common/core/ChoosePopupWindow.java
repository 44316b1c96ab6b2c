/*
 * Popup that shows a ListView inflated from choose_window. A tap on a row closes the popup and
 * reports the row's position to itemClickListener when one is set.
 */
package com.pritatia.iafc.common.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pritatia.iafc.R;
import com.pritatia.iafc.adapter.ChooseItemAdapter;

public final class ChoosePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener{

    ListView mListView;
    /** 上下文 */
    private Context mContext;

    ChooseItemAdapter adapter;
    ChooseItemAdapter.OnSelectListener itemClickListener;

    public ChoosePopupWindow(Context context) {

        super(context);
        mContext = context;
        //用LayoutInflater实例化文件布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.choose_window, null);
        setContentView(view);

        this.setWidth  (ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight (ViewGroup.LayoutParams.WRAP_CONTENT);



        // Focus lets the popup receive key events such as Back, and the transparent drawable gives
        // it a background with no visible fill.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mListView = (ListView) view.findViewById(R.id.spinner_lv);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Dismisses before notifying, so the listener runs with the popup already closed; position
        // is the zero-based row index.
        ChoosePopupWindow.this.dismiss();
        if (itemClickListener != null){
            itemClickListener.onSelect(position);
        }
    }
}
