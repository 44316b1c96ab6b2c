/*
 * Receives server banner lists for BannerController. When the result code is zero, it rebuilds the
 * controller's banners, page ImageViews and indicator dots, then calls setupPager. Each page loads
 * its image through Glide from the image base URL plus the banner's path and opens the banner's
 * web page on click. Errors only clear the loaded flag.
 */
package com.pritatia.iafc.common.core;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.ApiUrls;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.HomeBannerResponseEntity;

import java.util.ArrayList;

final class BannerSubscriber extends io.reactivex.observers.DisposableObserver {
    final BannerController owner;

    BannerSubscriber(BannerController owner) {
        this.owner = owner;
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    @Override
    public final void onNext(Object t) {
        // Items arrive untyped from the merged observable, so each one is cast to the list
        // response type.
        BaseResponseList<HomeBannerResponseEntity> data = (BaseResponseList<HomeBannerResponseEntity>) t;
        Integer code = null;
        try {
            // A null or non-numeric code is logged and leaves code null, so the response is
            // ignored; only a value that parses to 0 is accepted, e.g. "00".
            code = Integer.parseInt(data.getRtCode());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (code != null && code == 0) {
            owner.loaded = true;

            owner.banners = data.getRtListData();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            params.leftMargin = 15;
            params.topMargin = 2;
            // Replacing the list and clearing the dots means each accepted response fully replaces
            // the previous pages.
            owner.imageViews = new ArrayList<>();
            owner.mPointerLayout.removeAllViews();
            for (int i = 0; i < owner.banners.size(); i++) {
                ImageView imageView = new ImageView(owner.mContext);
                owner.imageViews.add(imageView);

                Glide.with(owner.mContext).load(ApiUrls.IMAGE_BASE_URL + owner.banners.get(i).getImgUrl())
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
                // Position i ties this page to entry i of banners.
                imageView.setOnClickListener(new BannerClickListener(owner, i));
                ImageView pointImageView = new ImageView(owner.mContext);
                pointImageView.setBackgroundResource(R.drawable.selector_pointer_bg);
                pointImageView.setLayoutParams(params);
                // Only the first dot starts enabled, matching the pager's initial page 0.
                if (i == 0) {
                    pointImageView.setEnabled(true);
                } else {
                    pointImageView.setEnabled(false);
                }
                owner.mPointerLayout.addView(pointImageView);
            }

            owner.setupPager();
        }
    }

    @Override
    public final void onError(Throwable e) {
        LogUtil2.error("devLog", "RidePage 信息发布平台数据异常--->", e);
        // Pages already built stay in place; only the flag changes.
        owner.loaded = false;
    }

    @Override
    public final void onComplete() {
        Log.i("devLog","onComplete");
    }
}
