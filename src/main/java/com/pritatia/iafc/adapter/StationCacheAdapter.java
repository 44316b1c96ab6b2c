/*
 * Adapter for cached station records: it inflates a home list row for a position, tags a fresh row
 * with an empty holder object, and logs the record at that position.
 */
package com.pritatia.iafc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavio.yoda.adapter.BaseListAdapter;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.greendao.entity.StationCache;

/** 站点记录展示 */
public final class StationCacheAdapter extends BaseListAdapter<StationCache> {
    /**
     * Kept for inflating rows; the same context is also passed to the base adapter.
     */
    private Context mContext;

    public StationCacheAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a newly inflated row gets a holder, so each row
        // view is tagged once.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_listview_item, null);
            convertView.setTag(new StationViewHolder());
        } else {
            convertView.getTag();
        }
        // mList belongs to the base adapter; position must be below its size or get throws.
        LogUtils.logError("PullableAdapter", "station = " + mList.get(position));
        return convertView;
    }

    public final class StationViewHolder {

    }
}
