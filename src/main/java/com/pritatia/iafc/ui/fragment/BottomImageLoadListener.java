/*
 * Glide request listener for the bottom news image that hides the bottom progress layout once the
 * image is ready.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class BottomImageLoadListener implements RequestListener<String,GlideDrawable>{
    final HomeHeaderFragment fragment;
    BottomImageLoadListener(HomeHeaderFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide, and the bottom progress layout stays
        // visible.
        return false;
    }

    @Override
    public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
            boolean isFromMemoryCache, boolean isFirstResource) {
        fragment.progressLayoutBottom.setVisibility(View.INVISIBLE);
        // Returning false still lets Glide put the drawable into the image view.
        return false;
    }
}
