/*
 * Delivers fetched bitmaps to waiting views. A message with what 111 carries the Bitmap in obj and
 * a cache key under "tag" in its data bundle. The key is looked up in the activity's imageCache,
 * where QrCodeInfoUpdater stores weak references to ImageViews that are waiting for an icon.
 */
package com.torderix.yisdk.webview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class ImageLoadHandler extends Handler {
    final BwtQrCodeWebviewActivity activity;

    ImageLoadHandler(BwtQrCodeWebviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 111) {
            Bitmap bitmap = (Bitmap) msg.obj;
            String tag = msg.getData().getString("tag");
            Object cachedImage = activity.imageCache.get(tag);
            // A weak entry may already be cleared, and then, as with a null bitmap, no view is
            // updated.
            if (cachedImage instanceof WeakReference) {
                cachedImage = ((WeakReference<?>) cachedImage).get();
            }
            if (cachedImage != null && bitmap != null) {
                ((ImageView) cachedImage).setImageBitmap(bitmap);
                Log.i("tag", "从网络中获取图片");
            }
        }
    }
}
