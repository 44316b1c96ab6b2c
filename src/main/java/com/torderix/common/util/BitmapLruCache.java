/*
 * Memory cache for ImageLoader that weighs each Bitmap by its size in bytes, so maxSize is a byte
 * budget.
 */
package com.torderix.common.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap缓存
 */
final class BitmapLruCache extends LruCache {
    final ImageLoader imageLoader;

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        // A 100-row bitmap with 400 bytes per row counts as 40000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    BitmapLruCache(ImageLoader imageLoader, int maxSize) {
        super(maxSize);
        this.imageLoader = imageLoader;
    }
}
