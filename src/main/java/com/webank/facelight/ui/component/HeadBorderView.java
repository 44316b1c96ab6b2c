/*
 * Covers the view with a fill that has a circular hole and draws a thin ring around that hole,
 * laying out both shapes in a 720 by 1280 design space and mapping them onto the real view.
 * onLayout builds a matrix that centres the design space in the view and scales it to the screen
 * width in portrait, shrinking further if the result is taller than the screen, or to the screen
 * height in landscape, then rebuilds the ring and fill paths with it. onDraw paints those cached
 * paths. getScreenRect repeats the mapping from display metrics plus half the status-bar height to
 * place the hole on screen without a view. The ring's bounds go to a static field shared by every
 * instance.
 */
package com.webank.facelight.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.webank.facelight.R;
import com.webank.normal.log.WeLogger;

public class HeadBorderView extends View {
    /**
     * Static, so every instance shares it and the last one laid out wins; null until the first
     * onLayout, which is also what getBorderRect returns before then.
     */
    private static RectF borderRect;//绘制的边框矩形

    /**
     * Same 720 by 1280 size that onLayout and getScreenRect write out as literals.
     */
    public static final RectF DESIGN_RECT = new RectF(0, 0, 720, 1280);

    private Paint debugPaint;//Debug 模式的画笔
    /**
     * Public switch read by setHighlightRect and onDraw; when false, neither the highlight nor the
     * bounds box is drawn.
     */
    public boolean debugMode = false;

    /**
     * When non-null, onLayout turns these into a top-to-bottom LinearGradient on fillPaint;
     * setFillColor clears them.
     */
    private int[] gradientColors;

    private RectF highlightRect;//高亮区域
    private Paint highlightPaint;//高亮画笔

    /**
     * postInvalidate lets callers change the colour from a thread other than the UI thread.
     */
    public final void updateBorderColor(int color) {
        setBorderColor(color).postInvalidate();
    }

    /**
     * Acts only in debug mode; the values are copied into a rect owned by this view, so the caller
     * may reuse its own.
     */
    public final void setHighlightRect(RectF rect) {
        if (debugMode) {
            if (highlightRect == null) {
                highlightRect = new RectF();
            }
            highlightRect.set(rect);
            postInvalidate();
        }
    }

    /**
     * Both paths are rewound and rebuilt in each onLayout and only read in onDraw.
     */
    private Path fillPath = new Path();//用来记录最后填充部分的路径
    private Path borderPath = new Path();//用来记录边框部分的路径

    //画笔信息
    Paint fillPaint = new Paint();//内部填充
    private Paint borderPaint = new Paint();//边框

    /**
     * 坐标变换矩阵
     */
    private Matrix transformMatrix = new Matrix();

    /**
     * Called by every constructor; the border starts red until setBorderColor replaces it, and the
     * fill starts from a colour resource.
     */
    private void initPaints() {
        fillPaint.setColor(getResources().getColor(R.color.wbcf_guide_black_bg));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);


        borderPaint.setColor(Color.RED);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
    }

    /**
     * 设置窗体边框颜色
     */
    public final HeadBorderView setBorderColor(int color) {
        // Returns this so calls can chain, as updateBorderColor does before redrawing.
        this.borderPaint.setColor(color);
        return this;
    }

    /**
     * 设置窗体填充色（镂空部分以外的颜色）
     */
    public final HeadBorderView setFillColor(int color) {
        // Clearing the shader is needed because a Paint with a shader ignores its colour; clearing
        // gradientColors stops the next onLayout from installing a gradient again.
        this.gradientColors = null;
        this.fillPaint.setShader(null);
        this.fillPaint.setColor(color);
        return this;
    }

    /**
     * Rebuilds the matrix and both paths on every layout pass, so a size change or rotation gets
     * fresh geometry.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        WeLogger.d("HeadBorderView", String.format("Screen Background view rect size:%d,%d-%d,%d", left, top, width, height));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        Paint paint = borderPaint;

        //考虑到横屏的情况（此时的 height 和实际的屏幕宽度 metrics.widthPixels 不一致）
        int clampedWidth = width > screenWidth ? screenWidth : width;
        // Orientation is decided from these capped sizes, while the portrait scale below uses
        // screenWidth directly.
        int clampedHeight = height > screenHeight ? screenHeight : height;

        float scale = 1;//默认画布没有进行缩放

        //Design artboard ratio.
        float CX = (width - 720) / 2.0f;
        // CX and CY move the design centre (360, 640) onto the view centre: for a 1080 by 1920
        // view CX = 180 and CY = 320, so (360, 640) lands on (540, 960).
        float CY = (height - 1280) / 2.0f;

        Matrix matrix = new Matrix();
        {
            //默认位移到画布中心
            matrix.preTranslate(CX, CY);
        }

        // The scales are applied after the translate and about the view centre, so that centre
        // stays put while the design grows or shrinks around it.
        if (clampedWidth <= clampedHeight) {//竖屏
            // Portrait fits the design width to the screen width: 1080 px gives a scale of 1.5,
            // making the design 1920 px tall.
            scale = screenWidth / 720.0f;
            float scaledHeight = 1280 * scale;
            matrix.postScale(scale, scale, width / 2.0F, height / 2.0F);//等比例缩放

            // If that height overflows the screen it is shrunk again: at 1080 by 1600, 1920 >
            // 1600, hscale = 1600 / 1920 ≈ 0.833 and the total scale becomes 1.25.
            if(scaledHeight > screenHeight){
                float hscale = screenHeight / scaledHeight;
                float xcenter = width / 2.0f;
                float ycenter = height / 2.0f;

                scale *= hscale;
                matrix.postScale(hscale, hscale, xcenter, ycenter);
            }


        } else {
            // Landscape fits the design height to the capped view height.
            scale = clampedHeight / 1280.0f;
            matrix.postScale(scale, scale, width / 2.0F, height / 2.0F);//等比例缩放
        }

        if (paint != null) {
            // Ten design units, scaled with the design; the ring's shape itself comes from the two
            // circles below.
            paint.setStrokeWidth(10 * scale);//边框宽度
        }

        this.transformMatrix = matrix;

        long start = System.currentTimeMillis();
        //记录当前的 path
        Path borderPath = this.borderPath;
        Path fillPath   = this.fillPath;
        // rewind empties the paths while keeping their storage, so nothing from the previous
        // layout survives.
        borderPath.rewind();
        fillPath.rewind();

        // EVEN_ODD makes overlapping shapes cancel: two concentric circles leave a ring, and a
        // circle inside a rectangle leaves a hole.
        fillPath.setFillType(Path.FillType.EVEN_ODD);
        borderPath.setFillType(Path.FillType.EVEN_ODD);

        ClipState clipState = this.clipState;

        Path cflPath = new Path();
        Path ctlPath = new Path();
        // The clip state keeps the inner circle in design coordinates, since cflPath is copied
        // into borderPath before the transform and is never transformed itself.
        clipState.clipPath = cflPath;
        {
            //这里采用正圆来镂空
            cflPath.rewind();
            // Inner radius 212 and outer radius 220 give a ring 8 design units wide around centre
            // (360, 554), which is 12 px at scale 1.5.
            cflPath.addCircle(360,554,212, Path.Direction.CW);
            ctlPath.addCircle(360,554,220, Path.Direction.CCW);
            borderPath.addPath(cflPath);
            borderPath.addPath(ctlPath);
        }

        //路径矩阵变换
        borderPath.transform(this.transformMatrix);
        ctlPath.transform(this.transformMatrix);

        borderRect = new RectF();
        // Bounds of the outer circle after mapping: for a 1080 by 1920 view at scale 1.5, a 660 px
        // square centred at (540, 831).
        borderPath.computeBounds(borderRect, true);//最小外接矩形

        //最终填充区域
        fillPath.set(ctlPath);
        fillPath.moveTo(0, 0);
        fillPath.lineTo(getWidth(), 0);
        fillPath.lineTo(getWidth(), getHeight());
        fillPath.lineTo(0, getHeight());
        fillPath.close();

        Log.d("HeadBorderView","加载 Path 耗时:"+(System.currentTimeMillis()-start));


        // Built here because the gradient spans 0 to the current height; skipped unless
        // gradientColors is set.
        if (gradientColors != null) {
            fillPaint.setShader(
                    new LinearGradient(0, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP)
            );
        }

    }

    /**
     * 计算镂空区域在屏幕上的矩形
     */
    public static Rect getScreenRect(Context context) {
        // Mirrors onLayout but from display metrics alone, so it needs no laid-out view; screen
        // sizes are used without capping, and the design is shifted down by half the status bar.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = -1; //状态栏高度
        // If the status_bar_height resource is not found the height stays -1, and the integer
        // halving below turns that into 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId); //方法1获取状态栏高度
        }
        Log.e("-------", "状态栏-方法1:" + statusBarHeight);
        statusBarHeight /= 2;

        float scale = 1;//默认画布没有进行缩放
        //先移动到画布中央
        float CX = (screenWidth - 720) / 2.0f;
        // The status-bar offset is added before scaling, so it is scaled too.
        float CY = (screenHeight - 1280) / 2.0f + statusBarHeight;
        Matrix matrix = new Matrix();
        {
            //按状态栏高度的一半下移
            matrix.preTranslate(CX, CY);
        }

        if (screenWidth <= screenHeight) {//竖屏
            scale = screenWidth / 720.0f;
            float scaledHeight = 1280 * scale;
            matrix.postScale(scale, scale, screenWidth / 2.0f, screenHeight / 2.0f);//等比例缩放

            if(scaledHeight > screenHeight){
                float hscale = screenHeight / scaledHeight;
                float xcenter = screenWidth / 2.0f;
                float ycenter = screenHeight / 2.0f;

                matrix.postScale(hscale, hscale, xcenter, ycenter);
            }

        } else {
            scale = screenHeight / 1280.0f;
            matrix.postScale(scale, scale, screenWidth / 2.0f, screenHeight / 2.0f);//等比例缩放
        }

        RectF rect = new RectF();
        {
            // Design-space box whose horizontal span 148 to 572 and top 342 match the inner circle
            // (360 ± 212, 554 - 212); its bottom at 788 reaches below the circle.
            rect.set(new RectF(148, 342, 572, 788));
        }

        // For 1080 by 1920 with a 72 px status bar (36 after halving): CX = 180, CY = 356, scale
        // 1.5, so left 148 becomes 540 + (328 - 540) * 1.5 = 222 and top 342 becomes 960 + (698 -
        // 960) * 1.5 = 567.
        matrix.mapRect(rect);
        // The casts truncate toward zero rather than round.
        return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long start = System.currentTimeMillis();
        // The ring lies inside the hole, between radii 212 and 220, so the fill does not cover it.
        canvas.drawPath(this.fillPath, this.fillPaint);
        canvas.drawPath(this.borderPath, this.borderPaint);

        // Debug paints are created on first use and then reused; borderRect comes from the latest
        // onLayout.
        if (debugMode) {
            if (debugPaint == null) {
                debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                debugPaint.setColor(Color.BLUE);
                debugPaint.setStyle(Paint.Style.STROKE);
                debugPaint.setStrokeWidth(5);
                debugPaint.setAlpha(180);
            }
            canvas.drawRect(borderRect, debugPaint);

            if (highlightPaint == null) {
                highlightPaint = new Paint();
                highlightPaint.setColor(Color.RED);
                highlightPaint.setStyle(Paint.Style.STROKE);
                highlightPaint.setStrokeWidth(5);
                highlightPaint.setAlpha(180);
            }
            if (highlightRect != null) {
                canvas.drawRect(highlightRect, highlightPaint);
            }


        }

        Log.d("HeadBorderView","绘制 Path 耗时:"+(System.currentTimeMillis()-start));
    }

    /**
     * Returns the shared static rect itself, not a copy, so changes made by the caller alter what
     * debug mode draws.
     */
    public RectF getBorderRect() {
        return borderRect;
    }

    /**
     * Each constructor chains to View and prepares the paints; geometry waits for onLayout.
     */
    public HeadBorderView(Context context) {
        super(context);
        initPaints();
    }

    public HeadBorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public HeadBorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    //记录当前裁剪状态的 Path
    private ClipState clipState = new ClipState();




    /**
     * A side measured AT_MOST, as with wrap_content, gets 100 px and the other side takes its spec
     * size; if neither side is AT_MOST, the result of super.onMeasure stands.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (wSpecMode == MeasureSpec.AT_MOST && hSpecMode == MeasureSpec.AT_MOST) {//wrap_content
            setMeasuredDimension(100, 100);
        } else if (wSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(100, hSpecSize);
        } else if (hSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(wSpecSize, 100);
        }
    }


}
