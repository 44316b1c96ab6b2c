/*
 * Draws a landscape camera overlay: a translucent mask around a tall capture frame, a side icon
 * inside the frame, and a tip line rotated ninety degrees in the strip beside it. init measures
 * the physical display once and fixes captureRect, which onDraw and callers of getCaptureRect
 * share; the frame is not recomputed when the view is resized. setShouldFront chooses between the
 * face-side and nation-side icon and tip, then triggers a redraw. setFrameColor switches the
 * outline between blue and red.
 */
package com.pritatia.iafc.security.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.pritatia.iafc.security.R;

/**
 * 带遮罩的自定义View
 */
public class LandscapePreviewMaskView extends View {
    private static final String TAG = LandscapePreviewMaskView.class.getSimpleName();
    /**
     * Baseline and band for the rotated tip text. Both are computed once, together with tipPaint,
     * on the first draw.
     */
    private int baseline = 0;
    private Paint tipPaint;
    private Rect textRect = new Rect();
    private int frameColor = Color.WHITE;
    private static final int colorRed = Color.parseColor("#f65b4f");
    private static final int colorBlue = Color.parseColor("#77cdff");
    private Point displaySize;
    /**
     * Icon insets in px, converted from dp once in init. The face icon is measured from the
     * frame's bottom-right corner, and the nation icon from its top-right corner.
     */
    private int faceBottomInset;
    private int faceRightInset;
    private int nationTopInset;
    private int nationRightInset;
    private Drawable nationDrawable = null;
    private Drawable nationTintedDrawable = null;
    private Drawable faceDrawable = null;
    private Drawable faceTintedDrawable = null;

    public LandscapePreviewMaskView(Context context) {
        super(context);
        init(context);
    }

    public LandscapePreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LandscapePreviewMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Context context;
    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        displaySize = getRealDisplaySize();

        faceBottomInset = com.webank.mbank.ocr.phonecheck.DisplayUtil.dipToPx(context, 33);
        faceRightInset = com.webank.mbank.ocr.phonecheck.DisplayUtil.dipToPx(context, 47);
        nationTopInset = com.webank.mbank.ocr.phonecheck.DisplayUtil.dipToPx(context, 15);
        nationRightInset = com.webank.mbank.ocr.phonecheck.DisplayUtil.dipToPx(context, 12);

        int  screenWidth = displaySize.x;

        int screenHeight = displaySize.y;

        int horizontalMargin = com.webank.mbank.ocr.phonecheck.DisplayUtil.dipToPx(context, 30);

        // Width leaves 30 dp on the left and 55 dp on the right, and height follows an 86:54
        // ratio. For example, with margins of 60 and 110 px on a 1080x1920 display, width is 910,
        // height is 910*86/54 = 1449, and topMargin is (1920-1449)/2 = 235.
        int width = screenWidth - horizontalMargin - com.webank.mbank.ocr.phonecheck.DisplayUtil.dipToPx(context, 55);
        int height = (int) ((width * 1.0 * 86) / 54);
        // 高度超出屏幕时取屏幕高度
        if (height > screenHeight) {
            height = screenHeight;
        }

        // Centres the frame vertically. The value is zero when height was clamped to the screen,
        // and after clamping the 86:54 ratio no longer holds.
        int topMargin = (screenHeight - height) / 2;

        captureRect = new Rect(horizontalMargin, topMargin, horizontalMargin + width, topMargin + height);

        maskTextColor = getContext().getResources().getColor(R.color.wb_ocr_white);
    }

    private Paint maskPaint;
    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        // The four mask rects tile the area outside captureRect without overlap. Top and bottom
        // span the full width, while left and right cover only the frame's height, so no pixel is
        // darkened twice.
        if (captureRect != null) {
            // top
            canvas.drawRect(0, 0, getWidth(), captureRect.top, getMaskPaint());
            // bottom
            canvas.drawRect(0, captureRect.bottom, getWidth(), getHeight(), getMaskPaint());
            // left
            canvas.drawRect(0, captureRect.top, captureRect.left, captureRect.bottom, getMaskPaint());
            // right
            canvas.drawRect(captureRect.right, captureRect.top, getWidth(), captureRect.bottom, getMaskPaint());

            // The outline uses the shared paint's default stroke width of 0, which draws hairline
            // edges in frameColor.
            paint.setColor(frameColor);
            canvas.drawLine(captureRect.left, captureRect.top, captureRect.right, captureRect.top, paint);
            canvas.drawLine(captureRect.left, captureRect.top, captureRect.left, captureRect.bottom, paint);
            canvas.drawLine(captureRect.right, captureRect.top, captureRect.right, captureRect.bottom, paint);
            canvas.drawLine(captureRect.left, captureRect.bottom, captureRect.right, captureRect.bottom, paint);

            if (shouldFront) {
                // The drawable is loaded once, on first use. wrap plus mutate gives it its own
                // state, so tinting it white does not alter other users of the same resource.
                if (faceDrawable == null) {
                    faceDrawable = ContextCompat.getDrawable(getContext(), com.webank.mbank.ocr.R.drawable.wb_ocr_face_blue);
                    faceTintedDrawable = DrawableCompat.wrap(faceDrawable).mutate();
                }

                // The icon is placed by its intrinsic size against the frame's bottom-right
                // corner, pulled in by faceRightInset and faceBottomInset.
                Rect faceRect = new Rect(captureRect.right - faceRightInset - faceDrawable.getIntrinsicWidth(),
                        captureRect.bottom - faceBottomInset - faceDrawable.getIntrinsicHeight(),
                        captureRect.right - faceRightInset, captureRect.bottom - faceBottomInset);
                faceTintedDrawable.setBounds(faceRect);
                DrawableCompat.setTint(faceTintedDrawable, Color.WHITE);
                faceTintedDrawable.draw(canvas);
            } else {
                if (nationDrawable == null) {
                    nationDrawable = ContextCompat.getDrawable(getContext(), com.webank.mbank.ocr.R.drawable.wb_ocr_nation_blue);
                    nationTintedDrawable = DrawableCompat.wrap(nationDrawable).mutate();
                }
                // The nation icon sits against the top-right corner instead, pushed down by
                // nationTopInset and left by nationRightInset.
                Rect nationRect = new Rect(captureRect.right - nationRightInset - nationDrawable.getIntrinsicWidth(),
                        captureRect.top + nationTopInset, captureRect.right - nationRightInset,
                        captureRect.top + nationTopInset + nationDrawable.getIntrinsicHeight());
                nationTintedDrawable.setBounds(nationRect);
                DrawableCompat.setTint(nationTintedDrawable, Color.WHITE);
                nationTintedDrawable.draw(canvas);
            }
            // Translating by the display width and then rotating 90 degrees clockwise makes the
            // new x axis run down the screen from the top-right corner and the new y axis run
            // leftward. Text therefore reads top to bottom along the right edge. save and restore
            // keep this transform out of any later drawing.
            canvas.save();
            canvas.translate(displaySize.x, 0);
            canvas.rotate(90);
            if (tipPaint == null) {
                tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Text size scales with density relative to 1.5. At density 3 the scale is 2 and
                // the size is 48 px.
                float scale = getResources().getDisplayMetrics().density / 1.5F;
                tipPaint.setTextSize(24 * scale);
                Paint.FontMetricsInt fontMetrics = tipPaint.getFontMetricsInt();
                tipPaint.setTextAlign(Paint.Align.CENTER);
                // In rotated space the band is as long as the screen height and as deep as the
                // strip between the frame's right edge and the display edge. centerX places the
                // tip halfway down the screen.
                textRect = new Rect(0, 0, displaySize.y, displaySize.x - captureRect.right);
                // Centres the glyphs vertically in the band. fontMetrics.top is negative and
                // bottom is positive, so subtracting both shifts the band midpoint by half the
                // glyph extent.
                baseline = (textRect.top + textRect.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
            }
            tipPaint.setColor(maskTextColor);
            // tipInfo is set only by setTipInfo or setShouldFront, so one of them needs to run
            // before the first draw.
            canvas.drawText(tipInfo, textRect.centerX(), baseline, tipPaint);
            canvas.restore();
        }
    }

    private String tipInfo;
    private boolean shouldFront;
    private int maskTextColor;

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }
    public String getTipInfo() {
        return tipInfo;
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
     * Only stores the colour. It shows on the next redraw, since no invalidate is issued here.
     */
    public void setFrameColor(boolean isLegal) {
        if (isLegal) {
            frameColor = colorBlue;
        } else {
            frameColor = colorRed;
        }
    }

    /**
     * Returns the full display size where the platform allows. API 14 to 16 call getRawHeight and
     * getRawWidth through reflection, and API 17 and later call getRealSize reflectively. If
     * reflection fails, the getMetrics values are kept.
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

    public Rect getCaptureRect() {
        return captureRect;
    }

    /**
     * Also replaces any text set through setTipInfo with the fixed front or back prompt. It then
     * requests a redraw so the icon and the tip change together.
     */
    public void setShouldFront(boolean shouldFront) {
        this.shouldFront = shouldFront;
        if (shouldFront) {
            tipInfo = "请将人像面对齐边框，避免反光";
        } else {
            tipInfo = "请将国徽面对齐边框，避免反光";
        }
        invalidate();
    }

}
