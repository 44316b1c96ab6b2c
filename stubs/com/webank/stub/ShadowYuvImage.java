// Robolectric shadow standing in for YuvImage's native JPEG encoder, which Robolectric's legacy graphics leaves out (it writes nothing): encodes the NV21 or YUY2 picture's rectangle with the JDK's JPEG writer at the given quality.
package com.webank.stub;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        Rect whole = new Rect(0, 0, real.getWidth(), real.getHeight());
        if (!whole.contains(rectangle)) {
            throw new IllegalArgumentException("rectangle is not inside the image");
        }
        if (quality < 0 || quality > 100) {
            throw new IllegalArgumentException("quality must be 0..100");
        }
        if (stream == null) {
            throw new IllegalArgumentException("stream cannot be null");
        }
        byte[] yuv = real.getYuvData();
        int width = real.getWidth(), height = real.getHeight();
        // Android's YuvImage first evens out the rectangle (NV21: left, top, width and height;
        // YUY2: left and width), but this stub encodes the rectangle exactly as it is given.
        BufferedImage picture = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int luma, u, v;
                if (real.getYuvFormat() == ImageFormat.NV21) {
                    // Rows are read as tightly packed: width bytes per luma row and per chroma
                    // row, or twice that for YUY2. Android's encoder reads rows by the strides the
                    // image was built with, which this stub ignores.
                    int chroma = width * height + (y / 2) * width + (x & ~1);
                    luma = yuv[y * width + x] & 0xff;
                    v = (yuv[chroma] & 0xff) - 128;
                    u = (yuv[chroma + 1] & 0xff) - 128;
                } else {
                    int pair = y * width * 2 + (x & ~1) * 2;
                    luma = yuv[y * width * 2 + x * 2] & 0xff;
                    u = (yuv[pair + 1] & 0xff) - 128;
                    v = (yuv[pair + 3] & 0xff) - 128;
                }
                int r = clamp(luma + 1.402 * v), g = clamp(luma - 0.344 * u - 0.714 * v), b = clamp(luma + 1.772 * u);
                picture.setRGB(x - rectangle.left, y - rectangle.top, (r << 16) | (g << 8) | b);
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            writer.setOutput(out);
            writer.write(null, new IIOImage(picture, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
