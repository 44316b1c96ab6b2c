package com.pritatia.iafc.ticket.qrcode;

import android.graphics.Bitmap;

import com.google.b.b.b_2;
import com.google.b.g_2;
import com.google.b.k;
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
        // Any exception from encoding, cropping or bitmap creation is only logged, so callers must
        // handle a null return.
        try {
            Integer QRCODE_SIZE_WIDTH = 1000;
            Integer QRCODE_SIZE_HEIGHT = 1000;
            Map<g_2, String> contents = new HashMap<g_2, String>();
            // The content string is encoded with the UTF-8 character set.
            contents.put(g_2.CHARACTER_SET, "UTF-8");
            b_2 matrix = new k().a(qrInfo,
                    com.google.b.a_2.QR_CODE, QRCODE_SIZE_WIDTH, QRCODE_SIZE_HEIGHT, contents);
            // Cropping runs before conversion, so the bitmap takes the cropped size rather than
            // 1000 by 1000.
            matrix = crop(matrix);
            bitmap = toBitmap(matrix, color);
        } catch (Exception e) {
            LogUtil2.info("xdq", "encodeQRCode: " + e.getMessage());
        }
        return bitmap;
    }


    /**
     * 生产指定前景色、白色背景的二维码图片.
     *
     * @param matrix b_2
     * @param color  color
     * @return bitmap
     */
    private static Bitmap toBitmap(b_2 matrix, int color) {
        int width = matrix.width;
        int height = matrix.height;
        // Row-major layout: the pixel at (x, y) is at index y * width + x. For example, (3, 2) in
        // a width-10 matrix is index 23.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set cells take the caller's color and every other cell becomes opaque white
                // 0xffffffff.
                pixels[y * width + x] = matrix.q(x, y) ? color : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * 将二维码周围空白的边缩减
     *
     * @param matrix b_2
     * @return b_2
     */
    private static b_2 crop(b_2 matrix) {
        int[] rec = matrix.gZ();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        // The result copies the region starting at (rec[0], rec[1]), sized rec[2] + 1 by rec[3] +
        // 1. For example, rec = {10, 10, 99, 99} yields a 100 by 100 matrix.
        b_2 resMatrix = new b_2(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.q(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }
}
