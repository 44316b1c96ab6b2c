/*
 * Shows a fixed list of ImageViews in a ViewPager, using each view itself as the page key.
 * instantiateItem attaches the view and returns it, isViewFromObject compares by identity, and
 * destroyItem detaches the same object again.
 */
package com.pritatia.iafc.park.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public final int getCount() {
        return images.size();
    }

    @Override
    public final boolean isViewFromObject(final @NonNull View view, final @NonNull Object object) {
        // Identity works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    @NonNull
    public final Object instantiateItem(final @NonNull ViewGroup container, final int position) {
        // Wraps the position into the list, e.g. position 5 with 3 images gives 2. When getCount
        // equals the list size, positions are already in range and stay unchanged.
        int realPosition = position % images.size();
        final ImageView imageView = images.get(realPosition);
        // The view must have no parent here, which holds once destroyItem has removed it.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public final void destroyItem(final @NonNull ViewGroup container, final int position, final @NonNull Object object) {
        container.removeView((View) object);
    }

}
