/*
 * Builds a Matrix that maps focus-area coordinates in the range -1000..1000 to preview pixels. It
 * mirrors, then rotates, then scales, then moves the origin, in that order.
 */
package com.webank.mbank.wecamera.utils;

import android.graphics.Matrix;

/**
 * Maps camera area coordinates (-1000..1000) to preview coordinates.
 */
public final class MatrixUtils {

    public static final MatrixUtils INSTANCE = new MatrixUtils();

    public static Matrix createFocusMatrix(int previewWidth, int previewHeight, boolean isMirror,
                                           int displayOrientation) {
        Matrix matrix = new Matrix();
        matrix.postScale( //镜像
                isMirror ?
                        -1.0f : 1.0f,
                1.0f); //左右镜像
        matrix.postRotate(displayOrientation);
        // Example with width 1080: the scale is 0.54, so x=1000 becomes 540, and the next step
        // shifts it to 1080.
        matrix.postScale(previewWidth / 2000f, previewHeight / 2000f); //画布缩放
        matrix.postTranslate(previewWidth / 2f, previewHeight / 2f); //画布移动
        return matrix;
    }
}
