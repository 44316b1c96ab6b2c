/*
 * Lazily created single instance whose three public bitmap fields are shared by every caller of
 * getInstance.
 */
package com.pritatia.iafc.security.cache;

import android.graphics.Bitmap;

public final class BitmapCache {
    public static BitmapCache instance;
    public Bitmap cachedBitmap;
    public Bitmap scaledBitmap;
    public Bitmap mBitmap;

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }
}
