/*
 * Produces a blurred copy of a bitmap by shrinking it to 40% per side and running the RenderScript
 * Gaussian blur intrinsic on the small copy. The source bitmap is left unchanged, and the returned
 * bitmap stays at the reduced size.
 */
package com.webank.facelight.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class BlurUtils {

    private static final float BITMAP_SCALE = 0.4f;

    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // 计算图片缩小后的长宽
        int width = Math.round(bitmap.getWidth() * BITMAP_SCALE);
        int height = Math.round(bitmap.getHeight() * BITMAP_SCALE);

        // 将缩小后的图片做为预渲染的图片。
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rv = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rv,
            Element.U8_4(rv));
        Allocation input = Allocation.createFromBitmap(rv, inputBitmap);
        Allocation output = Allocation.createFromBitmap(rv, outputBitmap);
        // ScriptIntrinsicBlur accepts radii above 0 up to 25; because the image is already shrunk,
        // 15 pixels here spans about 37 pixels of the original.
        theIntrinsic.setRadius(15f);
        theIntrinsic.setInput(input);
        theIntrinsic.forEach(output);
        output.copyTo(outputBitmap);
        return outputBitmap;
    }
}
