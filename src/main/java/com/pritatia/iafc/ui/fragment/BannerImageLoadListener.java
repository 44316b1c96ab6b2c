/*
 * Glide request listener for banner images that hides the banner progress layout whenever a banner
 * image finishes loading.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class BannerImageLoadListener implements RequestListener<String,GlideDrawable>{
    final HomeHeaderFragment fragment;
    BannerImageLoadListener(HomeHeaderFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's own handling, and the progress layout
        // stays visible.
        return false;
    }

    @Override
    public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
            boolean isFromMemoryCache, boolean isFirstResource) {
        fragment.progressLayout.setVisibility(View.INVISIBLE);
        // Returning false still lets Glide put the drawable into the banner ImageView.
        return false;
    }
}
