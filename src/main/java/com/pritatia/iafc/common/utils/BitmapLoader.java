package com.pritatia.iafc.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载
 */
public class BitmapLoader {

    /** 图片加载完成回调 */
    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /** 读取 assets 中的图片，失败时返回 null */
    public Bitmap loadAssetBitmap(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            LogUtils.logError("BitmapLoader", "load " + path + " failed: " + e);
            return null;
        }
    }
}
