/*
 * Turns text into a QR code bitmap. ZXing first encodes the UTF-8 text into a 1000x1000 bit
 * matrix. crop then trims the quiet-zone border around the dark modules. toBitmap paints the
 * result in the given foreground colour on white. Any failure along this path is logged and
 * reported as a null result.
 */
package com.pritatia.iafc.ticket.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.pritatia.iafc.commonx.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * 生产二维码的工具类
 */

public final class QrCodeEncoder {

    /**
     * 生产二维码的方法
     *
     * @param qrInfo qrInfo
     * @param color  二维码前景色
     * @return bitmap，失败时为null
     */
    public static Bitmap encodeQRCode(String qrInfo, int color) {
        //绘制一个1000*1000的图片
        Bitmap bitmap = null;
        try {
            Integer QRCODE_SIZE_WIDTH = 1000;
            Integer QRCODE_SIZE_HEIGHT = 1000;
            Map<EncodeHintType, String> contents = new HashMap<EncodeHintType, String>();
            contents.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // The 1000x1000 size is only the requested canvas; ZXing scales the modules into it
            // and pads the remainder with white margin.
            BitMatrix matrix = new MultiFormatWriter().encode(qrInfo,
                    BarcodeFormat.QR_CODE, QRCODE_SIZE_WIDTH, QRCODE_SIZE_HEIGHT, contents);
            // Order matters: cropping must happen on the matrix before pixels are built, so the
            // bitmap has no white border.
            matrix = crop(matrix);
            bitmap = toBitmap(matrix, color);
        } catch (Exception e) {
            // Encoding or cropping errors are swallowed here, leaving bitmap null for the caller
            // to check.
            LogUtil2.info("xdq", "encodeQRCode: " + e.getMessage());
        }
        return bitmap;
    }


    /**
     * 生产指定前景色、白色背景的二维码图片.
     *
     * @param matrix BitMatrix
     * @param color  color
     * @return bitmap
     */
    private static Bitmap toBitmap(BitMatrix matrix, int color) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The matrix is stored row-major as y*width+x, matching the stride width passed to
                // setPixels below.
                pixels[y * width + x] = matrix.get(x, y) ? color : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * 将二维码周围空白的边缩减
     *
     * @param matrix BitMatrix
     * @return BitMatrix
     */
    private static BitMatrix crop(BitMatrix matrix) {
        // rec holds left, top, width and height of the dark region, so left 40 and width 920 gives
        // a 921-wide copy.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // Cell (i, j) of the copy reads the source shifted by the rectangle's left and top
                // offsets.
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }
}
