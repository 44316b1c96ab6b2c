package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

/**
 * Hides the top spinner. Each banner image gets its own instance, so the first one to fire hides
 * it.
 */
final class BannerImageLoadListener implements RequestListener<String,GlideDrawable>{
    final HomeHeaderFragment fragment;
    BannerImageLoadListener(HomeHeaderFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public final boolean dk() {
        fragment.progressLayout.setVisibility(View.INVISIBLE);
        return false;
    }
}
