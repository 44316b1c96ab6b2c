/*
 * Inflates a loading layout into itself and keeps its image view and that view's frame animation.
 * Once preDrawListener is registered on a ViewTreeObserver, LoadingViewStarter starts the
 * animation before drawing.
 */
package com.torderix.yisdk.jsbridge.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torderix.yisdk.R;

public class LoadingView extends FrameLayout {
    public ImageView loadingImage;
    /**
     * This listener is created during field initialization, before the constructor inflates the
     * layout, so loadingAnimation is still null at this point; the listener reads it only at draw
     * time.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new LoadingViewStarter(this);
    public AnimationDrawable loadingAnimation;
    private Context context;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View root = LayoutInflater.from(context).inflate(R.layout.yxsdk_jsbridge_view_loading, this);
        loadingImage = root.findViewById(R.id.iv_loading);
        // The drawable of iv_loading must be an AnimationDrawable, or this cast throws
        // ClassCastException; a null drawable gives null, which LoadingViewStarter checks for.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
    }
}
