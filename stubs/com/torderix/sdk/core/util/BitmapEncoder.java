// Stand-in for the ride SDK's image encoder: a QR code drawn with ZXing, and bitmaps as Base64 PNG for the H5 pages.
package com.torderix.sdk.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torderix.sdk.model.QrCodeInfo;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

public final class BitmapEncoder {

    private BitmapEncoder() {
    }

    public static String encode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The code's data as a QR image, a third of the screen width, Base64 PNG; null without data. */
    public static String encode(QrCodeInfo info, Context context) {
        if (info == null || info.getQrcodeData() == null) {
            return null;
        }
        int size = Math.max(200, context.getResources().getDisplayMetrics().widthPixels / 3 * 2);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(info.getQrcodeData(), BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return encode(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            return null;
        }
    }
}
