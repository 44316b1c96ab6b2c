/*
 * Drives an auto-scrolling image carousel in a ViewPager with a row of indicator dots. loadBanners
 * fills the shared imageViews list and the dot layout, either from one bundled asset image or, on
 * the other branch, through BannerSubscriber from two merged server banner lists. Both paths end
 * in setupPager, which installs the adapter, wires dot highlighting and starts the autoScroller
 * runnable on mHandler. The adapter, BannerClickListener and BannerSubscriber read this
 * controller's package-private fields directly, so imageViews must be filled before setupPager
 * runs, and dots must match pages one to one.
 */
package com.pritatia.iafc.common.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.common.utils.BitmapLoader;
import com.pritatia.iafc.ticket.api.TicketServices;
import com.pritatia.iafc.ticket.entity.HomeBannerResponseEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;

public final class BannerController {
    /**
     * Used to build image views, open assets and start Glide requests, and read by
     * BannerClickListener to open web pages.
     */
    Context mContext;
    /**
     * Set true by BannerSubscriber after an accepted response and false on a stream error; the
     * asset path leaves it untouched.
     */
    public boolean loaded;
    public BitmapLoader imageLoader;
    /**
     * autoScroller reschedules itself after each step only while both this and autoPlay are true.
     */
    public boolean autoStart = true;

    /**
     * Filled only by BannerSubscriber; BannerClickListener indexes it by page position, so it must
     * stay parallel to imageViews.
     */
    List<HomeBannerResponseEntity> banners;
    /**
     * One view per page; each load replaces the whole list, and the adapter serves these views
     * directly.
     */
    List<ImageView> imageViews;

    LinearLayout mPointerLayout;
    ViewPager viewPager;
    private LinearLayout loadingView;
    /**
     * Selects the bundled asset images in loadBanners; the server request branch runs only when
     * this is false.
     */
    private boolean USE_ASSETS = true;

    /**
     * The pages are the ImageViews themselves: instantiateItem adds the stored view to the
     * container and returns it, which is why isViewFromObject can compare by identity.
     */
    final class BannerPagerAdapter extends PagerAdapter {

        @Override
        public final int getCount() {
            return imageViews.size();
        }

        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Keeps a position within the list; getCount reports the same size, so valid positions
            // pass through unchanged.
            position %= imageViews.size();
            ImageView view = imageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view stays in imageViews, so a later instantiateItem adds the same instance
            // back.
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }

    /**
     * Only this constructor sets mActivity; the other one leaves it null.
     */
    public BannerController(Activity activity, Context context, LinearLayout pointerLayout, ViewPager viewPager, LinearLayout loadingView) {
        mContext = context;
        mActivity = activity;
        mPointerLayout = pointerLayout;
        this.viewPager = viewPager;
        imageLoader = new BitmapLoader();
        this.loadingView = loadingView;
    }

    public BannerController(Context context, LinearLayout pointerLayout, ViewPager viewPager, LinearLayout loadingView) {
        mContext = context;
        mPointerLayout = pointerLayout;
        this.viewPager = viewPager;
        imageLoader = new BitmapLoader();
        this.loadingView = loadingView;
    }

    /**
     * big picks the first asset image and otherwise the second; the single chosen image makes a
     * one-page carousel.
     */
    public final void loadBanners(boolean big) {
        if (USE_ASSETS) {
            try {
                // The listing result is not kept. An IOException here jumps to the empty catch,
                // which skips setupPager and leaves the loading view visible.
                mContext.getAssets().list("banner");
                String[] mImagePath = new String[1];
                if (big) {
                    mImagePath[0] = "banner/banner01.jpg";
                } else {
                    mImagePath[0] = "banner/banner02.png";
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in raw pixels, not dp.
                params.leftMargin = 15;
                params.topMargin = 2;
                // A fresh list and cleared dots keep a repeated call from stacking extra pages or
                // dots.
                imageViews = new ArrayList<>();
                mPointerLayout.removeAllViews();
                for (int i = 0; i < mImagePath.length; i++) {
                    Log.i("devLog", "mImagePath=" + mImagePath[i]);
                    ImageView imageView1 = new ImageView(mContext);
                    imageViews.add(imageView1);
                    // A null bitmap leaves the view empty, but it still counts as a page and gets
                    // a dot.
                    Bitmap bitmap = imageLoader.loadAssetBitmap(mContext, mImagePath[i]);
                    if (bitmap != null) {
                        // The bitmap is re-encoded as PNG at quality 100 so that Glide can load it
                        // as a byte array.
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bout);
                        byte[] bytes = bout.toByteArray();
                        // A new random signature on each load gives the request a distinct cache
                        // key, so no earlier cached entry matches these bytes.
                        Glide.with(mContext).load(bytes)
                                .signature(new StringSignature(UUID.randomUUID().toString()))//不缓存
                                .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存到SDCARD中
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageView1);
                    }

                    // Only the second asset image gets a click action.
                    if ("banner/banner02.png".equals(mImagePath[i])) {
                        imageView1.setOnClickListener(new CertificationClickListener2(this));
                    }
                    ImageView ponitImageView = new ImageView(mContext);
                    ponitImageView.setBackgroundResource(R.drawable.selector_pointer_bg);
                    ponitImageView.setLayoutParams(params);
                    // Every dot starts enabled here; onPageSelected narrows this to the current
                    // page once a page is selected.
                    ponitImageView.setEnabled(true);
                    mPointerLayout.addView(ponitImageView);
                }

                setupPager();
            } catch (IOException e) {
            }
        } else {//平台广告
            // Both server lists feed one subscriber, so onNext can run once per source, rebuilding
            // the pages each time; an RxJava merge ends the stream on the first error from either
            // source.
            Observable.merge(
                    TicketServices.getInfoApi().getBannerList(),
                    TicketServices.getHomeApi().getBannerList())
                    .compose(new RxComposeTransformer())
                    .subscribe(new BannerSubscriber(this));
        }
    }

    /**
     * It is created during field initialisation with no Looper argument, so it posts to the Looper
     * of the thread that constructs the controller.
     */
    Handler mHandler = new Handler();
    boolean autoPlay = true;
    /**
     * At 10000 ms, the carousel advances every 10 seconds.
     */
    int intervalMs = 10000;
    Activity mActivity;
    /**
     * Each run moves one page forward and reposts itself. The loop stops once autoPlay or
     * autoStart is false or its callback is removed.
     */
    final Runnable autoScroller = new Runnable() {
        @Override
        public final void run() {
            int cur = viewPager.getCurrentItem();
            cur++;
            viewPager.setCurrentItem(cur);
            if (autoPlay && autoStart) // 在给定的时间间隔之后运行可运行的在主线程
                mHandler.postDelayed(this, intervalMs);
        }
    };

    final void setupPager() {
        // The loading view is hidden first, on both the asset path and the server path.
        loadingView.setVisibility(View.GONE);

        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                // Enables only the dot whose index equals the selected page, which relies on one
                // dot per page in the same order.
                for (int i = 0; i < mPointerLayout.getChildCount(); i++) {
                    mPointerLayout.getChildAt(i).setEnabled(i == position);
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
        // Removing any pending run before posting keeps a single scroll loop when setupPager runs
        // again, for example once per merged server response.
        mHandler.removeCallbacks(autoScroller);
        mHandler.postDelayed(autoScroller, intervalMs);
    }

    /** 停止自动轮播 */
    public final void destroy() {
        // Clearing autoPlay stops a run that is already executing from reposting, and
        // removeCallbacks drops the queued one. A later setupPager still posts one step, which
        // then does not repeat.
        autoPlay = false;
        mHandler.removeCallbacks(autoScroller);
    }

    /** 轮播是否已启动（setupPager 已装上页面） */
    public final boolean isStarted() {
        // The adapter is set only in setupPager, so this becomes true once a load has finished
        // building pages.
        return viewPager.getAdapter() != null;
    }
}
