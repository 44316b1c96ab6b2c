/*
 * Binds NearResponseEntity rows by loading one image per row into item_img with Glide; no text is
 * set.
 */
package com.pritatia.iafc.ticket.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritatia.iafc.commonx.ApiUrls;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.entity.NearResponseEntity;

public class NearAdapter extends BaseQuickAdapter {

    public NearAdapter() {
        super(R.layout.item_near, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        NearResponseEntity item = (NearResponseEntity) o;
        ImageView imageView = baseViewHolder.getView(R.id.item_img);
        // getImgUrl is appended straight after BASE_URL with no separator, so it must be a path
        // that fits directly after it.
        Glide.with(mContext).load(ApiUrls.BASE_URL + item.getImgUrl()).into(imageView);
    }
}
