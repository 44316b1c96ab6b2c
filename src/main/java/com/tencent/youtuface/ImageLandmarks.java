/*
 * Holds image bytes with X and Y landmark arrays, which Utils converts to ImageData.
 */
package com.tencent.youtuface;

public final class ImageLandmarks {
    public byte[] image;
    public int[] landMarkX;
    public int[] landMarkY;
}
