/*
 * Binds HomeNewsResponseEntity rows with the entity's title and an image that Glide loads from
 * ApiUrls.BASE_URL followed by getNginx_imgUrl.
 */
package com.pritatia.iafc.ticket.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritatia.iafc.commonx.ApiUrls;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.entity.HomeNewsResponseEntity;

public class NewsAdapter extends BaseQuickAdapter {

    protected NewsAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        HomeNewsResponseEntity newsResponseEntity = (HomeNewsResponseEntity) o;
        baseViewHolder.setText(R.id.item_title, newsResponseEntity.getTitle());
        ImageView imageView = baseViewHolder.getView(R.id.item_img);
        // The image path is joined to BASE_URL as is, so it must fit directly after it.
        Glide.with(mContext).load(ApiUrls.BASE_URL + newsResponseEntity.getNginx_imgUrl()).into(imageView);
    }
}
