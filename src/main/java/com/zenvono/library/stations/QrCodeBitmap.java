/*
 * Renders hex-encoded payload bytes as a 450×450 black-and-white QR code and returns it as JPEG
 * bytes, optionally with a logo stamped in the centre. createQrImage turns the hex into an
 * ISO-8859-1 string, so each byte maps to exactly one character. ZXing then encodes it with high
 * error correction and no margin, and an ARGB pixel array is filled from the bit matrix.
 * overlayBitmap is applied only when a logo is given. Empty input, or encoding and IO failures,
 * give null.
 */
package com.zenvono.library.stations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class QrCodeBitmap {
    private static final int QR_CODE_WIDTH = 450;//二维码宽度
    private static final int QR_CODE_HEIGTH = 450;//二维码高度
    /**
     * ISO-8859-1 maps every byte 0x00–0xFF to one character and back, so binary payload bytes
     * survive the string round trip.
     */
    private static final String ENCODE = "ISO-8859-1"; //编码方式

    public static byte[] createQrImage(String data, Bitmap bitmap) {
        byte[] qrCode = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                // Expects uppercase hex, as ByteUtil.hexToBytes requires; e.g. "41FF" becomes
                // bytes 0x41, 0xFF and then the two-character string "Aÿ".
                byte[] dataBytes = ByteUtil.hexToBytes(data);
                data = new String(dataBytes, ENCODE);
                HashMap<EncodeHintType, Object> hints = new HashMap<>();//设置图像参数
                hints.put(EncodeHintType.CHARACTER_SET, ENCODE);//设置编码方式
                // Level H is the highest ZXing correction level, so the code tolerates the most
                // obscured modules, such as the area the logo covers.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                // A zero margin lets modules run to the bitmap edge, with no quiet zone added by
                // the writer.
                hints.put(EncodeHintType.MARGIN, 0);
                QRCodeWriter bitMatrixWriter = new QRCodeWriter();
                //生成二维码矩阵信息，
                // 参数1为要编码的内容，参数2为编码类型（二维码），参数3为宽，参数4为高
                BitMatrix matrix = bitMatrixWriter.encode(data, BarcodeFormat.QR_CODE, QR_CODE_WIDTH, QR_CODE_HEIGTH, hints);
                // Row-major layout: pixel (x, y) sits at index y * 450 + x, which matches the
                // stride passed to setPixels below.
                int[] pixels = new int[QR_CODE_HEIGTH * QR_CODE_WIDTH];
                for (int y = 0; y < QR_CODE_HEIGTH; y++) {
                    for (int x = 0; x < QR_CODE_WIDTH; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * QR_CODE_WIDTH + x] = Color.BLACK;
                        } else {
                            pixels[y * QR_CODE_WIDTH + x] = Color.WHITE;
                        }
                    }
                }
                Bitmap resultBitmap = Bitmap.createBitmap(QR_CODE_WIDTH, QR_CODE_HEIGTH, Bitmap.Config.ARGB_8888);
                resultBitmap.setPixels(pixels, 0, QR_CODE_WIDTH, 0, 0, QR_CODE_WIDTH, QR_CODE_HEIGTH);
                if (bitmap != null) {
                    // Replaces the plain code with a newly composed bitmap; if composition fails
                    // this becomes null and the method returns null.
                    resultBitmap = overlayBitmap(resultBitmap, bitmap);
                }
                if (resultBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 100; JPEG drops alpha, which the opaque black and white
                    // pixels do not use.
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    qrCode = baos.toByteArray();
                    if (!resultBitmap.isRecycled()) {
                        // Recycling after compress frees the pixel memory, because the encoded
                        // bytes are already in the stream.
                        resultBitmap.recycle();
                    }
                    baos.close();
                }
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            qrCode = null;
        }
        return qrCode;

    }

    /**
     * 使用Canvas进行图片合成
     *
     * @param bitmap1 底层bitmap
     * @param bitmap2 顶层bitmap
     */
    private static Bitmap overlayBitmap(Bitmap bitmap1, Bitmap bitmap2) {

        Bitmap resultBitmap = null;
        // A missing or zero-sized base yields null, while a missing or zero-sized logo returns the
        // base unchanged.
        if (bitmap1 == null)
            return resultBitmap;
        if (bitmap2 == null)
            return bitmap1;
        int width1 = bitmap1.getWidth();
        int height1 = bitmap1.getHeight();
        int width = width1;
        int height = height1;
        int widthbitmap2 = bitmap2.getWidth();
        int heightbitmap2 = bitmap2.getHeight();
        if (width1 == 0 || height1 == 0)
            return resultBitmap;
        if (widthbitmap2 == 0 || heightbitmap2 == 0) {
            return bitmap1;
        } else {
            // One factor for both axes keeps the logo's aspect ratio while its width becomes a
            // fifth of the base width; e.g. base 450 and logo 180 wide gives 90/180 = 0.5, so it
            // is drawn 90 wide.
            float temp = ((width / 5f) / widthbitmap2);
            float scaleWidth = temp;
            float scaleHeight = temp;
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawBitmap(bitmap1, 0, 0, null);
                // Scaling about the centre keeps that point fixed, so the logo, which is
                // positioned centred in unscaled coordinates, stays centred after resizing.
                canvas.scale(scaleWidth, scaleHeight, width / 2, height / 2);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(bitmap2, (width - widthbitmap2) / 2, (height - heightbitmap2) / 2, null);
                canvas.save();
                canvas.restore();
            } catch (Exception e) {
                // Any drawing failure yields null, which createQrImage treats as no image.
                resultBitmap = null;
                e.getStackTrace();
            }
            return resultBitmap;
        }
    }
}
