/*
 * Wraps a crop of a YUV preview frame as a zxing luminance source by passing rows and the matrix
 * through to PlanarYUVLuminanceSource, with false so the image is not mirrored horizontally.
 */
package app.camera;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * 预览帧（YUV）的亮度数据源，交给 zxing 解码。
 */
public final class PlanarYuvSource extends LuminanceSource {

    private final PlanarYUVLuminanceSource source;

    public PlanarYuvSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        // The declared size is the crop rather than the full frame.
        super(width, height);
        source = new PlanarYUVLuminanceSource(data, dataWidth, dataHeight, left, top, width, height, false);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
