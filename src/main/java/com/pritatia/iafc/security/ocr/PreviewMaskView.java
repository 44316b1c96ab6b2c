/*
 * Draws a portrait camera overlay: a translucent mask around a wide capture frame, a hairline
 * outline, and thicker L-shaped marks at the four corners. init reads the display size and fixes
 * captureRect once. onDraw paints from it, and getCaptureRect hands the same Rect to callers.
 * setFrameColor switches the outline and corner colour between blue and red.
 */
package com.pritatia.iafc.security.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * 带遮罩的自定义View
 */
public class PreviewMaskView extends View {
    private static final String TAG = PreviewMaskView.class.getSimpleName();
    private int frameColor = Color.WHITE;
    private static final int colorRed = Color.parseColor("#f65b4f");
    private static final int colorBlue = Color.parseColor("#77cdff");
    private Point displaySize;

    public PreviewMaskView(Context context) {
        super(context);
        init(context);
    }

    public PreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PreviewMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Context context;
    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        displaySize = getRealDisplaySize();
        Log.d(TAG, "getBankFramingRect is null");
        int screenWidth = displaySize.x;
        int horizontalMargin = dpToPx(this.context, 14);
        int topMargin = dpToPx(this.context, 126);
        // The frame spans the screen width minus 14 dp on each side and starts 126 dp from the
        // top, with height equal to width*54/86. At density 3 on a 1080 px wide screen the margins
        // are 42 and 378 and the width is 996. The height is 996*54/86 = 625, giving Rect(42, 378,
        // 1038, 1003).
        int width = screenWidth - horizontalMargin * 2;
        captureRect = new Rect(horizontalMargin, topMargin, width + horizontalMargin, (int) (width * 1.0 * 54 / 86) + topMargin);
    }

    private Paint maskPaint;
    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask strips meet at the frame edges without overlapping. Only the top and bottom
        // strips run the full view width, so the translucent fill never stacks.
        if (captureRect != null) {
            // top
            canvas.drawRect(0, 0, getWidth(), captureRect.top, getMaskPaint());
            // bottom
            canvas.drawRect(0, captureRect.bottom, getWidth(), getHeight(), getMaskPaint());
            // left
            canvas.drawRect(0, captureRect.top, captureRect.left, captureRect.bottom, getMaskPaint());
            // right
            canvas.drawRect(captureRect.right, captureRect.top, getWidth(), captureRect.bottom, getMaskPaint());

            // Each corner mark is strokeHeight long and strokeWidth thick, converted from 33 dp
            // and 3 dp on every draw.
            final int strokeWidth = com.webank.mbank.ocr.phonecheck.DisplayUtil.dipToPx(getContext(), 3);
            final int strokeHeight = com.webank.mbank.ocr.phonecheck.DisplayUtil.dipToPx(getContext(), 33);
            // The paint keeps its default fill style and zero stroke width. The lines below are
            // hairlines, and the corner rects are filled in the same colour over them.
            paint.setColor(frameColor);
            canvas.drawLine(captureRect.left, captureRect.top, captureRect.right, captureRect.top, paint);
            canvas.drawLine(captureRect.left, captureRect.top, captureRect.left, captureRect.bottom, paint);
            canvas.drawLine(captureRect.right, captureRect.top, captureRect.right, captureRect.bottom, paint);
            canvas.drawLine(captureRect.left, captureRect.bottom, captureRect.right, captureRect.bottom, paint);

            // 左上角横线
            canvas.drawRect(captureRect.left, captureRect.top, captureRect.left + strokeHeight, captureRect.top + strokeWidth, paint);
            // 左上角竖线
            canvas.drawRect(captureRect.left, captureRect.top, captureRect.left + strokeWidth, captureRect.top + strokeHeight, paint);

            // 右上角横线
            canvas.drawRect(captureRect.right - strokeHeight, captureRect.top, captureRect.right, captureRect.top + strokeWidth, paint);
            // 右上角竖线
            canvas.drawRect(captureRect.right - strokeWidth, captureRect.top, captureRect.right, captureRect.top + strokeHeight, paint);

            // 左下角横线
            canvas.drawRect(captureRect.left, captureRect.bottom - strokeWidth, captureRect.left + strokeHeight, captureRect.bottom, paint);
            // 左下角竖线
            canvas.drawRect(captureRect.left, captureRect.bottom - strokeHeight, captureRect.left + strokeWidth, captureRect.bottom, paint);

            // 右下角横线
            canvas.drawRect(captureRect.right - strokeHeight, captureRect.bottom - strokeWidth, captureRect.right, captureRect.bottom, paint);
            // 右下角竖线
            canvas.drawRect(captureRect.right - strokeWidth, captureRect.bottom - strokeHeight, captureRect.right, captureRect.bottom, paint);

        }
    }

    private Rect captureRect;
    private Paint getMaskPaint() {
        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setStyle(Paint.Style.FILL);
            maskPaint.setColor(Color.parseColor("#4d010609"));
        }
        return maskPaint;
    }

    /**
     * Only stores the colour. It becomes visible after the next invalidate.
     */
    public void setFrameColor(boolean isLegal) {
        if (isLegal) {
            frameColor = colorBlue;
        } else {
            frameColor = colorRed;
        }
    }

    /**
     * Prefers the full display size. API 14 to 16 use getRawHeight and getRawWidth by reflection,
     * and API 17 and later use getRealSize. If reflection fails, the getMetrics values are kept.
     */
    private Point getRealDisplaySize() {
        Display display = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (Build.VERSION.SDK_INT >= 14
                && Build.VERSION.SDK_INT < 17) {
            try {
                height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                height = realSize.y;
                width = realSize.x;
            } catch (Exception e) {
                //ignore
            }
        }
        Point displaySize = new Point(width, height);
        return displaySize;
    }

    /**
     * Rounds to the nearest pixel. At density 2.625, 14 dp is 36.75 + 0.5 = 37.25, which truncates
     * to 37.
     */
    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * Returns the field itself, so a caller that changes this Rect also moves the frame drawn on
     * the next draw.
     */
    public Rect getCaptureRect() {
        return captureRect;
    }
}
