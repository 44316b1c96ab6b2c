/*
 * Shows a fixed list of ImageViews as an endless ViewPager loop by reporting a huge count and
 * wrapping each position onto the list.
 */
package com.pritatia.iafc.security.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public final class LoopPagerAdapter extends PagerAdapter {
    public List<ImageView> images;

    public LoopPagerAdapter(List<ImageView> list) {
        this.images = list;
    }

    @Override
    public final int getCount() {
        return Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup viewGroup, int i) {
        // Wraps the position: with 3 images, position 7 shows image 1; the list must not be empty.
        ImageView imageView = this.images.get(i % this.images.size());
        // One ImageView serves many positions and addView rejects a view that already has a
        // parent, so it is detached first.
        ViewGroup oldParent = (ViewGroup) imageView.getParent();
        if (oldParent != null) {
            oldParent.removeView(imageView);
        }
        viewGroup.addView(imageView);
        return imageView;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view == obj;
    }
}
