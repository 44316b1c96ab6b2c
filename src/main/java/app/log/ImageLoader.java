/*
 * Decodes a drawable resource at a sample size chosen from the wanted size, shows it in an
 * ImageView and keeps every decoded bitmap so that release can recycle them together when the page
 * ends. loadImage and loadScaled both call load directly, and clear calls release.
 */
package app.log;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按目标尺寸采样解码图片资源并显示，页面销毁时回收解码出的位图
 */
public class ImageLoader {

    private final List<Bitmap> bitmaps = new ArrayList<>();

    public void load(ImageView imageView, Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        // The sample size doubles until another halving would drop a side below the request. For a
        // 4000x3000 image and 1000x700, it goes to 2 (2000x1500) and then 4 (1000x750), and stops
        // because 8 would give a width of 500, so the result is 4.
        int sampleSize = 1;
        // 采样后宽高仍不小于目标尺寸时才继续缩小
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        if (bitmap != null) {
            bitmaps.add(bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }

    public void loadImage(ImageView imageView, Resources resources, int resId, int reqWidth, int reqHeight) {
        load(imageView, resources, resId, reqWidth, reqHeight);
    }

    public void loadScaled(ImageView imageView, Resources resources, int resId, int reqWidth, int reqHeight) {
        load(imageView, resources, resId, reqWidth, reqHeight);
    }

    public void release() {
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }

    public void clear() {
        release();
    }
}
