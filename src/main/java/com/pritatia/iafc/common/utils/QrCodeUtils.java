/*
 * Renders text as a 200 by 200 black-and-white QR code bitmap with ZXing, returning null instead
 * of an image when the text is empty or encoding fails.
 */
package com.pritatia.iafc.common.utils;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public final class QrCodeUtils {

    @Nullable
    public static Bitmap createQrBitmap(String content) {
        // Uses fixed hints: UTF-8 text, the highest error-correction level "H", and a quiet-zone
        // margin of "2", all passed as strings.
        return encodeQrBitmap(content, "UTF-8", "H", "2");
    }

    @Nullable
    private static Bitmap encodeQrBitmap(String content, @Nullable String charset,
                                         @Nullable String errorCorrection, @Nullable String marginStr) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            int width = 200;
            int height = 200;

            Hashtable<EncodeHintType, Object> hint = new Hashtable<>();
            // Empty hints are left out, so ZXing falls back to its own defaults for them.
            if (!TextUtils.isEmpty(charset)) {
                hint.put(EncodeHintType.CHARACTER_SET, charset);
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hint.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            if (!TextUtils.isEmpty(marginStr)) {
                hint.put(EncodeHintType.MARGIN, marginStr);
            }

            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hint);


            // The pixel buffer is row-major, so module (x, y) lands at y * width + x; for example,
            // x = 3 and y = 2 gives index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and the rest opaque white, so the bitmap
                        // needs no separate background.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
