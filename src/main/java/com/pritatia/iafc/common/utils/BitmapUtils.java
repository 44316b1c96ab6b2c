/*
 * Saves bitmaps as timestamped PNG files in an app cache folder, reads an image's EXIF orientation
 * as degrees, and rotates bitmaps by a given angle. A caller can take the angle from
 * getExifRotation and pass it to rotateBitmap. Both saveBitmap and rotateBitmap may recycle the
 * bitmap they are given, so callers must stop using the input after these calls. Failures are
 * caught: saving returns null, reading the rotation returns 0, and rotating returns the original
 * bitmap.
 */
package com.pritatia.iafc.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BitmapUtils {

    /**
     * 把Bitmap保存在本地并且返回Bitmap的存储路径
     *
     * @param bitmap  Bitmap
     * @param context Context
     * @return 存储路径
     */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        File appDir;
        // The internal cache is used only when external storage is both unmounted and removable;
        // in every other case the external cache directory is used.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment
                .isExternalStorageRemovable()) {
            appDir = new File(context.getCacheDir().getPath() + "/MyPhoto");
        } else {
            appDir = new File(context.getExternalCacheDir().getPath() +
                    "/MyPhoto");
        }
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Names have one-second resolution, so two saves within the same second write to the same
        // file and the second one overwrites the first.
        String fileName = "/" + new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.getDefault()).format(new Date(System.currentTimeMillis()))
                + ".png";
        String fileFullPath = appDir + fileName;
        FileOutputStream fileOutputStream = null;
        String filepath = null;
        try {
            fileOutputStream = new FileOutputStream(fileFullPath);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    fileOutputStream);
            filepath = fileFullPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                // The bitmap is recycled in the finally block, so this happens even when writing
                // fails.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filepath;
    }

    /**
     * 读取图片的旋转的角度
     *
     * @param path 图片绝对路径
     * @return 图片的旋转角度
     * <p/>
     * ExifInterface.ORIENTATION_UNDEFINED：0
     * ExifInterface.ORIENTATION_NORMAL：1
     * ExifInterface.ORIENTATION_ROTATE_180：3
     * ExifInterface.ORIENTATION_ROTATE_90：6
     * ExifInterface.ORIENTATION_ROTATE_270：8
     */
    public static int getExifRotation(String path) {
        ExifInterface exif;
        int orientation;
        try {
            exif = new ExifInterface(path);
            // A missing orientation tag counts as NORMAL and falls through to 0; flipped or
            // transposed orientations also give 0.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据图片的角度旋转Bitmap
     *
     * @param rotate 旋转角度
     * @param bitmap 图片
     * @return 旋转后的图像，旋转失败时返回原图
     */
    public static Bitmap rotateBitmap(int rotate, Bitmap bitmap) {

        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);


        Bitmap bitmap1 = null;
        try {

            // The filter flag smooths the pixels of the rotated copy; for 90 or 270 degrees the
            // width and height of the result are swapped.
            bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (bitmap1 == null) {
            bitmap1 = bitmap;
        }
        // The input is recycled only when a separate bitmap is returned, so on the
        // OutOfMemoryError path the caller still gets a usable original.
        if (bitmap != bitmap1) {
            bitmap.recycle();
        }
        return bitmap1;
    }
}
