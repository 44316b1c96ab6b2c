/*
 * Serves a fixed list of ImageViews to a ViewPager: instantiateItem adds the list's view for a
 * position to the container and returns that view as the page key, and destroyItem removes it
 * again.
 */
package app.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    public List<ImageView> images;

    public BannerPagerAdapter(List<ImageView> imageViews) {
        images = imageViews;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View)view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int newPosition = position % images.size();
        ImageView view =images.get(newPosition);
        container.addView(view);
        return view;
    }
}
