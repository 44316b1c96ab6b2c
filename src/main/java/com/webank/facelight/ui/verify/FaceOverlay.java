/*
 * Contract for an overlay drawn with the camera preview: it converts a Rect to a RectF, stores and
 * returns the face box, and sets tip text, sub-tip text, and the tip, border and background
 * colours.
 */
package com.webank.facelight.ui.verify;

import android.graphics.Rect;
import android.graphics.RectF;

public interface FaceOverlay {
    RectF convertRect(Rect rect);

    void setFaceRect(RectF rect);

    void setTip(String tip);

    void setSubTip(String subTip);

    void setTipRes(int resId);

    void setSubTipRes(int resId);

    void setTipColor(int color);
    void setBorderColor(int color);
    void setBackgroundColor(int color);

    RectF getFaceRect();
}
