/*
 * Delivers downloaded bitmaps to navigation-bar image views: a message whose what is 111 carries
 * the bitmap in obj and a "tag" string in its data bundle, and the tag picks the target view from
 * NavBar's imageViews map.
 */
package com.torderix.yisdk.jsbridge.view.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class ImageLoadHandler extends Handler {
    final NavBar navBar;

    ImageLoadHandler(NavBar navBar, Looper looper) {
        // NavBar passes the main looper, so handleMessage runs on the UI thread, where
        // setImageBitmap may be called.
        super(looper);
        this.navBar = navBar;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 111) {
            Bitmap bitmap = (Bitmap) msg.obj;
            Bundle data = msg.getData();
            String tag = data.getString("tag");
            WeakReference weakReference = (WeakReference) navBar.imageViews.get(tag);
            // An unknown tag, a null bitmap or a view that has already been collected is skipped
            // silently.
            if (weakReference != null && bitmap != null) {
                ImageView img = (ImageView) weakReference.get();
                if (img != null) {
                    img.setImageBitmap(bitmap);
                }
                Log.i("tag", "从网络中获取图片");
            }
        }

    }
}
