/*
 * Glide bitmap transformation that centre-crops the source to a square on its shorter side and
 * paints that square into a circle with a clamped shader. The output size comes from the source
 * bitmap alone; outWidth and outHeight are not used.
 */
package com.pritatia.iafc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 把头像裁成圆形
 */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // Centre crop. For a 200x100 source, size is 100 and the offsets are (50, 0), which keeps
        // the middle 100x100 area.
        Bitmap squared = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2,
                (toTransform.getHeight() - size) / 2, size, size);
        // Reuses a pooled ARGB_8888 bitmap when one is available and allocates a new one
        // otherwise; ARGB_8888 keeps the transparent corners outside the circle.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The circle is inscribed in the square. A size of 100 gives a centre and radius of 50.
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The identity is the class name alone, so every instance counts as the same
        // transformation for Glide's caching.
        return getClass().getName();
    }
}
