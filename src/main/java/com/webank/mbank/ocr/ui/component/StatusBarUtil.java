/*
 * Makes the status bar see-through on API 19 and later and paints it by placing two views, each as
 * tall as the status bar, in the window's decor view. One is filled with the requested color, and
 * a black overlay added after it has an alpha that depends on the API level. Both views are found
 * again by their ids on later calls, so repeated calls recolor them instead of adding more. Below
 * API 19 the method does nothing.
 */
package com.webank.mbank.ocr.ui.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.webank.mbank.ocr.R;

/**
 * 修改状态栏为全透明
 *
 */
@TargetApi(19)
public final class StatusBarUtil {

    /**
     * Overlay opacity. On API 21 and later 0.2f gives alpha (int)(255 * 0.2f) = 51, and on API 19
     * and 20 0.3f gives 76.
     */
    private static float statusBarAlpha = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0.2f : 0.3f;

    /**
     * 设置状态栏全透明
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        float f = statusBarAlpha;
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later this clears the same flag that the API 19–20 branch adds,
                // and instead lets the window draw its own status bar background, which is set to
                // transparent.
                window.clearFlags(67108864);
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(0);
            } else {
                window.addFlags(67108864);
            }
            ViewGroup viewGroup = (ViewGroup) window.getDecorView();
            // Makes the first child of the content frame fit system windows, so the activity's
            // views are padded below the status bar instead of drawn under it.
            View view = ((ViewGroup) window.getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            if (view != null) {
                ViewCompat.setFitsSystemWindows(view, true);
            }
            View mStatusbarView;
            View mTranslucentView;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mStatusbarView = viewGroup.findViewById(R.id.statusbar_view);
                if (mStatusbarView == null) {
                    mStatusbarView = new View(viewGroup.getContext());
                    mStatusbarView.setId(R.id.statusbar_view);
                    viewGroup.addView(mStatusbarView, new ViewGroup.LayoutParams(-1, getStatusBarHeight(viewGroup.getContext())));
                }
                mStatusbarView.setBackgroundColor(color);
                mStatusbarView.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mTranslucentView = viewGroup.findViewById(R.id.translucent_view);
                if (mTranslucentView == null) {
                    mTranslucentView = new View(viewGroup.getContext());
                    mTranslucentView.setId(R.id.translucent_view);
                    viewGroup.addView(mTranslucentView, new ViewGroup.LayoutParams(-1, getStatusBarHeight(viewGroup.getContext())));
                }
                mTranslucentView.setBackgroundColor(Color.argb((int) (255 * f), 0, 0, 0));
            }
        }
    }

    /**
     * 代码的方式获取状态栏高度
     */
    @SuppressLint("PrivateApi")
    private static int getStatusBarHeight(Context context) {
        // Reads the platform's internal status_bar_height resource id through reflection and
        // converts it to pixels. Any failure returns 0, which leaves both added views with zero
        // height.
        try {
            Class<?> localClass = Class.forName("com.android.internal.R$dimen");
            Object localObject = localClass.newInstance();
            int id = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
            return context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
