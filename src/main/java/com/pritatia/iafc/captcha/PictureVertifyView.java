/*
 * Draws a puzzle piece cut from the image and slides it sideways toward a matching hole, and
 * verify passes when their left edges are within TOLERANCE pixels. The hole is chosen lazily, on
 * the first draw after reset or a size change, through CaptchaStyle, which also supplies the piece
 * shape and paints. Position changes come either from touch in dragOnPicture mode or from Captcha,
 * which writes blockPosition and mState directly.
 */
package com.pritatia.iafc.captcha;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 拼图验证图片：在随机位置挖出一块缺口，拼块从左边开始，横向拖到缺口处即验证通过。
 * mState：0 未开始，1 开始拖动，2 拖动中，3 已通过，4 未通过。
 */
public class PictureVertifyView extends ImageView {

    /** 验证结果 */
    public interface ViewStateListener {
        void onSuccess();

        void onFail();
    }

    /** 拼块左边与缺口左边相差不超过这么多像素即为通过 */
    static final int TOLERANCE = 10;

    int mState;
    long startTime;
    int blockSize = 50;
    CaptchaPoint blockPosition = new CaptchaPoint(0, 0);
    CaptchaPoint holePosition;
    boolean touchEnabled = true;
    /** 为 true 时在图片上直接拖动拼块（无滑动条模式） */
    boolean dragOnPicture;
    ValueAnimator failAnimator;
    private float downX;
    private ViewStateListener listener;
    private final CaptchaStyle style;
    private Path shape;

    public PictureVertifyView(Context context) {
        this(context, null);
    }

    public PictureVertifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        style = new DefaultCaptchaStyle(context);
        setScaleType(ScaleType.FIT_XY);
    }

    void setViewStateListener(ViewStateListener listener) {
        this.listener = listener;
    }

    /** 换一个缺口位置，拼块回到左边 */
    void reset() {
        holePosition = null;
        mState = 0;
        blockPosition.left = 0;
        invalidate();
    }

    /** 比较拼块与缺口的位置 */
    void verify() {
        // With the hole at x 120, a block at 112 (gap 8) passes and one at 135 (gap 15) fails;
        // with no hole chosen yet, verify always fails.
        if (holePosition != null && Math.abs(blockPosition.left - holePosition.left) <= TOLERANCE) {
            mState = 3;
            // Input stops after a pass, so the piece cannot be moved off the hole.
            touchEnabled = false;
            invalidate();
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            mState = 4;
            if (listener != null) {
                listener.onFail();
            }
            if (failAnimator != null) {
                failAnimator.start();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The piece is a quarter of the shorter side and at least 1, so 640×320 gives 80; the hole
        // is dropped so it is chosen again to fit the new size.
        blockSize = Math.max(1, Math.min(w, h) / 4);
        holePosition = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn over the image until it is larger than one piece in both directions.
        if (width <= blockSize || height <= blockSize) {
            return;
        }
        if (holePosition == null) {
            holePosition = style.randomPoint(width, height, blockSize);
            // The block shares the hole's top, so only the left edges can differ.
            blockPosition.top = holePosition.top;
            shape = style.createSliderShape(blockSize);
        }
        // After a pass, only the plain image is drawn, with no hole and no piece.
        if (mState == 3) {
            return;
        }
        Path hole = new Path(shape);
        hole.offset(holePosition.left, holePosition.top);
        canvas.drawPath(hole, style.createShadowPaint());
        Bitmap picture = pictureBitmap(width, height);
        Path block = new Path(shape);
        block.offset(blockPosition.left, blockPosition.top);
        canvas.save();
        canvas.clipPath(block);
        Paint paint = style.createPlainPaint();
        if (picture != null) {
            // The image is shifted by block minus hole so that the pixels under the hole fill the
            // clipped piece; with the hole at 200 and the block at 50, it is drawn at x -150.
            canvas.drawBitmap(picture, blockPosition.left - holePosition.left, 0, paint);
        }
        canvas.restore();
        style.drawDecoration(canvas, block);
    }

    /** 当前图片按控件大小缩放后的位图 */
    private Bitmap pictureBitmap(int width, int height) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        // Scaled to the view size to match FIT_XY, so image pixels line up with the hole
        // coordinates.
        return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), width, height, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to ImageView unless dragging on the picture is on, input is allowed and a
        // hole exists.
        if (!dragOnPicture || !touchEnabled || holePosition == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTime = System.currentTimeMillis();
                mState = 1;
                return true;
            case MotionEvent.ACTION_MOVE:
                mState = 2;
                // Uses the offset from the down point, kept between 0 and width minus blockSize,
                // so with width 640 and a piece of 80 it stops at 560.
                blockPosition.left = (int) Math.max(0, Math.min(getWidth() - blockSize, event.getX() - downX));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                verify();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
