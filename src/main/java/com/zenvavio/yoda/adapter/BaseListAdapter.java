/*
 * Backs an Android list adapter with a mutable list: subclasses render rows, count and item lookup
 * read the list, and updateData replaces or extends it before telling observing views to refresh.
 */
package com.zenvavio.yoda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;

    public BaseListAdapter(Context context) {
        // Starts with an empty ArrayList so updateData can clear and add without a null check.
        this(context, new ArrayList<T>());
    }

    private BaseListAdapter(Context context, List<T> objects) {
        mContext = context;
        mList = objects;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null && position >= 0 && position < mList.size() ? mList.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    public final void updateData(List<T> list, boolean append) {
        if (!append) {
            // The old items are removed first, so updateData(null, false) leaves the list empty
            // and still notifies observers.
            mList.clear();
        }

        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }
}
