// Stand-in for the OCR SDK's geometry helper (class not in the tree).
package com.webank.mbank.ocr.phonecheck;

import android.graphics.Point;

public final class GeometryUtils {
    private GeometryUtils() {
    }

    public static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
