/*
 * Turns a string into a QR code bitmap in three steps: zxing encodes it into a BitMatrix at the
 * requested size (1000×1000 when none is given), the empty border is cut away, and each remaining
 * cell becomes one pixel. Any exception during encoding is logged and null is returned, so callers
 * must handle a null bitmap.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.infosec.util.LogUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {
    public static Bitmap createQrCode(String url,int errorLevel)
    {
        return encodeQrCode(url,null,null,null,errorLevel);
    }

    public static Bitmap encodeQrCode(String url, Integer widthPix, Integer heightPix,
                                      String format,int errorLevel) {
        try {
            if(widthPix==null) widthPix=1000;
            if(heightPix==null) heightPix=1000;
            Map<EncodeHintType, String> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new MultiFormatWriter().encode(url,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // After cropping, the bitmap size follows the symbol's bounds rather than widthPix and
            // heightPix.
            matrix=cropQrMatrix(matrix);
            return matrixToBitmap(matrix,errorLevel);
        } catch (Exception e) {
            LogUtil.log("jdoe", "encodeQRCode: " + e.getMessage());
        }
        return null;
    }

    public static Bitmap matrixToBitmap(BitMatrix matrix,int errorLevel)
    {
        int w=matrix.getWidth();
        int h=matrix.getHeight();
        // Row-major pixel array: cell (j, i) lands at i*w+j, so in a 3-wide matrix cell (2, 1) is
        // index 5.
        int[] rawData = new int[w * h];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int color = Color.WHITE;
                if (matrix.get(j, i))
                    color = errorLevel;
                rawData[i * w + j] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

    //裁掉二维码四周的空白边
    public static BitMatrix cropQrMatrix(BitMatrix matrix)
    {
        // rect holds the left, top, width and height of the set cells; the copy starts at left,
        // top, so the new matrix begins at the symbol's corner.
        int[] rect=matrix.getEnclosingRectangle();
        int w=rect[2]+1;
        int h=rect[3]+1;
        BitMatrix bitMatrix=new BitMatrix(w,h);
        bitMatrix.clear();
        for(int i=0;i<w;i++)
        {
            for(int j=0;j<h;j++)
            {
                if(matrix.get(rect[0]+i,rect[1]+j))
                {
                    bitMatrix.set(i,j);
                }
            }
        }
        return bitMatrix;
    }

}
