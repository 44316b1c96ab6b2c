// Stand-in for the card scanner's native library (not available): works on the luminance of the frame part handed to nativeYUV2RGB; blur = how steep that part's edges are, card = the corners of the solid card-shaped region that stands out from its border.
package com.tencent.fujikoli.recdetectdemo.Jni;

import java.util.Arrays;

public final class ScanRecNative {
    /** luminance difference from the background that counts as card */
    private static final int CARD_CONTRAST = 48;
    private static int[] luma = new int[0];
    private static int cropLeft;
    private static int cropTop;
    private static int cropWidth;
    private static int cropHeight;

    private ScanRecNative() {
    }

    /** Loads the part (left, top, right, bottom) of an NV21 frame of width x height for the calls that follow. */
    public static synchronized void nativeYUV2RGB(byte[] data, int width, int height, int left, int top, int right, int bottom) {
        cropLeft = Math.max(0, Math.min(left, width));
        cropTop = Math.max(0, Math.min(top, height));
        cropWidth = Math.max(0, Math.min(right, width) - cropLeft);
        cropHeight = Math.max(0, Math.min(bottom, height) - cropTop);
        luma = new int[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            for (int x = 0; x < cropWidth; x++) {
                luma[y * cropWidth + x] = data[(cropTop + y) * width + cropLeft + x] & 0xff;
            }
        }
    }

    /**
     * Sharpness from 0 to 1: over the rows with contrast, the steepest step between two neighbouring
     * pixels as a share of the row's range. A sharp edge is one step (1), an edge blurred over n pixels about 1/n.
     */
    public static synchronized double nativeBlurDetect() {
        double sum = 0;
        int rows = 0;
        for (int y = 0; y < cropHeight; y++) {
            int min = 255, max = 0, steepest = 0;
            for (int x = 0; x < cropWidth; x++) {
                int v = luma[y * cropWidth + x];
                min = Math.min(min, v);
                max = Math.max(max, v);
                if (x > 0) {
                    steepest = Math.max(steepest, Math.abs(v - luma[y * cropWidth + x - 1]));
                }
            }
            if (max - min >= CARD_CONTRAST) {
                sum += (double) steepest / (max - min);
                rows++;
            }
        }
        return rows == 0 ? 0 : sum / rows;
    }

    public static synchronized void nativeBankCardDetect(int[] corners, double minAspect, double maxAspect) {
        detectCard(corners, minAspect, maxAspect);
    }

    public static synchronized void nativeIDCardDetect(int[] corners, double minAspect, double maxAspect) {
        detectCard(corners, minAspect, maxAspect);
    }

    /**
     * Writes the card's corners (top-left, top-right, bottom-right, bottom-left as x,y pairs in frame
     * coordinates) when the pixels that differ from the border's median form one solid quadrilateral
     * of at least a tenth of the part whose long side is minAspect to maxAspect times its short side;
     * otherwise leaves corners as they are.
     */
    private static void detectCard(int[] corners, double minAspect, double maxAspect) {
        if (cropWidth < 3 || cropHeight < 3) {
            return;
        }
        int[] border = new int[2 * (cropWidth + cropHeight)];
        int n = 0;
        for (int x = 0; x < cropWidth; x++) {
            border[n++] = luma[x];
            border[n++] = luma[(cropHeight - 1) * cropWidth + x];
        }
        for (int y = 0; y < cropHeight; y++) {
            border[n++] = luma[y * cropWidth];
            border[n++] = luma[y * cropWidth + cropWidth - 1];
        }
        Arrays.sort(border, 0, n);
        int background = border[n / 2];
        int count = 0;
        int[] tl = null, tr = null, br = null, bl = null;
        for (int y = 0; y < cropHeight; y++) {
            for (int x = 0; x < cropWidth; x++) {
                if (Math.abs(luma[y * cropWidth + x] - background) <= CARD_CONTRAST) {
                    continue;
                }
                count++;
                if (tl == null || x + y < tl[0] + tl[1]) tl = new int[]{x, y};
                if (br == null || x + y > br[0] + br[1]) br = new int[]{x, y};
                if (tr == null || x - y > tr[0] - tr[1]) tr = new int[]{x, y};
                if (bl == null || x - y < bl[0] - bl[1]) bl = new int[]{x, y};
            }
        }
        if (count * 10 < cropWidth * cropHeight) {
            return;
        }
        double top = Math.hypot(tr[0] - tl[0], tr[1] - tl[1]), bottom = Math.hypot(br[0] - bl[0], br[1] - bl[1]);
        double left = Math.hypot(bl[0] - tl[0], bl[1] - tl[1]), right = Math.hypot(br[0] - tr[0], br[1] - tr[1]);
        double across = (top + bottom) / 2, down = (left + right) / 2;
        double aspect = Math.max(across, down) / Math.max(1, Math.min(across, down));
        // shoelace area of the quadrilateral: the card must fill it, scattered pixels do not
        double area = Math.abs((tl[0] * tr[1] - tr[0] * tl[1]) + (tr[0] * br[1] - br[0] * tr[1])
                + (br[0] * bl[1] - bl[0] * br[1]) + (bl[0] * tl[1] - tl[0] * bl[1])) / 2.0;
        if (aspect < minAspect || aspect > maxAspect || count < 0.85 * area) {
            return;
        }
        int[][] points = {tl, tr, br, bl};
        for (int i = 0; i < 4; i++) {
            corners[2 * i] = points[i][0] + cropLeft;
            corners[2 * i + 1] = points[i][1] + cropTop;
        }
    }
}
