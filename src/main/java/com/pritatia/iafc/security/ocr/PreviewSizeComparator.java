/*
 * A stateless comparator that can sort a camera's list of preview sizes.
 */
package com.pritatia.iafc.security.ocr;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders preview sizes from the most pixels to the fewest, so the first size that suits the screen
 * is the largest one.
 */
final class PreviewSizeComparator implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        // The arguments are swapped to sort in descending order: 1920x1080 (2073600 pixels) sorts
        // before 1280x720 (921600).
        return Integer.compare(b.width * b.height, a.width * a.height);
    }
}
