/*
 * Arranges a camera-style screen as a frame layout: one content child fills a 4:3 area, and up to
 * three control children sit in the band that remains, which is tinted translucent black. Child
 * ids come from XML attributes in the constructor and are resolved to views when the layout is
 * attached to a window. onLayout then positions those views and fills the band rectangle that
 * onDraw paints. The arrangement follows the view's current shape: a taller-than-wide view puts
 * the band below the content, and any other shape puts it to the right. Children are measured by
 * the inherited FrameLayout code; only their placement is replaced here.
 */
package com.pritatia.iafc.security.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pritatia.iafc.security.R;

public class OCRCameraLayout extends FrameLayout {

    /**
     * Stored by setOrientation, but onLayout chooses its arrangement from width and height, not
     * from this field.
     */
    private int mOrientation = ORIENTATION_PORTRAIT;
    /**
     * The id fields hold -1 when the matching attribute is absent; views are resolved from them in
     * onAttachedToWindow.
     */
    private int mContentViewId;
    private View mContentView;
    private int mCenterViewId;
    private View mCenterView;
    private int mLeftDownViewId;
    private View mLeftDownView;
    private int mRightupviewid;
    private View mRightUpView;

    public static int ORIENTATION_PORTRAIT = 0;
    public static int ORIENTATION_HORIZONTAL = 1;

    private Paint mPaint;
    /**
     * Band outside the content area, filled in by onLayout and painted by onDraw.
     */
    private Rect mBackgroundRect;

    public OCRCameraLayout(Context context) {
        super(context);
        // A FrameLayout otherwise skips onDraw, and without this call the band would never be
        // painted; alpha 83 of 255 below gives the translucent black fill.
        setWillNotDraw(false);
        mBackgroundRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(83, 0, 0, 0));
    }

    public OCRCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mBackgroundRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(83, 0, 0, 0));
        parseAttrs(attrs);
    }

    public OCRCameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mBackgroundRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(83, 0, 0, 0));
        parseAttrs(attrs);
    }

    /**
     * Requests a new layout only when the value changes, so passing the current value costs
     * nothing.
     */
    public void setOrientation(int orientation) {
        if (mOrientation != orientation){
            mOrientation = orientation;
            this.requestLayout();
        }
    }

    private void parseAttrs(AttributeSet attrs) {
        // No default style is applied; the typed array must be recycled, which the finally block
        // does even if a lookup throws.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.OCRCameraLayout, 0, 0);
        try {
            mContentViewId = typedArray.getResourceId(R.styleable.OCRCameraLayout_contentView, -1);
            mCenterViewId = typedArray.getResourceId(R.styleable.OCRCameraLayout_centerView, -1);
            mLeftDownViewId = typedArray.getResourceId(R.styleable.OCRCameraLayout_leftDownView, -1);
            mRightupviewid = typedArray.getResourceId(R.styleable.OCRCameraLayout_rightUpView, -1);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mContentView = findViewById(mContentViewId);
        // The center view is optional: it is looked up only when an id was given and otherwise
        // stays null, which onLayout checks; the other three views are used in onLayout without a
        // null check.
        if(mCenterViewId != -1){
            mCenterView = findViewById(mCenterViewId);
        }
        mLeftDownView = findViewById(mLeftDownViewId);
        mRightUpView = findViewById(mRightupviewid);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getWidth();
        int height = getHeight();
        // Children of a FrameLayout carry FrameLayout.LayoutParams, which extend
        // MarginLayoutParams, so these casts hold; only some of the margins are read below.
        ViewGroup.MarginLayoutParams leftDownParams = (MarginLayoutParams) mLeftDownView.getLayoutParams();
        ViewGroup.MarginLayoutParams rightUpParams = (MarginLayoutParams) mRightUpView.getLayoutParams();
        // Portrait case: content height is 4/3 of the width, multiplied before dividing to keep
        // precision, so width 1080 gives 1440, and with height 1920 the band is 1920 - 1440 = 480
        // px tall.
        if(width<height){
            // 竖屏
            // 内容区在屏幕上部，高度为宽度的4/3
            // 背景在下面剩余的区域
            int contentvheight = 4 * width / 3;
            int backgroundheight = height - contentvheight;
            // The content view gets the whole 4:3 area regardless of its measured size.
            mContentView.layout(0, 0, width, contentvheight);
            mBackgroundRect.left = 0;
            mBackgroundRect.top = contentvheight;
            mBackgroundRect.right = width;
            mBackgroundRect.bottom = height;

            // 中间控件
            if(mCenterView != null){
                int centerleft = (width - mCenterView.getMeasuredWidth()) / 2;
                // Centered vertically in the band: a 200 px tall view in the 480 px band above
                // gets top 1440 + (480 - 200) / 2 = 1580.
                int centertop = contentvheight + (backgroundheight - mCenterView.getMeasuredHeight()) / 2;
                mCenterView.layout(centerleft, centertop
                        , centerleft + mCenterView.getMeasuredWidth(), centertop + mCenterView.getMeasuredHeight());
            }

            // 左侧控件
            // 右侧控件
            int left1 = 0 + leftDownParams.leftMargin;
            // Both side controls are centered vertically in the band; the left one is inset only
            // by its left margin and the right one only by its right margin.
            int top1 = contentvheight + (backgroundheight - mLeftDownView.getMeasuredHeight()) / 2;
            mLeftDownView.layout(left1, top1, left1 + mLeftDownView.getMeasuredWidth(), top1 + mLeftDownView.getMeasuredHeight());

            int left2 = width - mRightUpView.getMeasuredWidth() - rightUpParams.rightMargin;
            int top2 = contentvheight + (backgroundheight - mRightUpView.getMeasuredHeight()) / 2;
            mRightUpView.layout(left2, top2, left2 + mRightUpView.getMeasuredWidth(), top2 + mRightUpView.getMeasuredHeight());

        }else{
            // 横屏
            // 内容区在屏幕左侧，宽度为高度的4/3
            // 背景在右侧剩余的区域
            int contentwidth = 4 * height / 3;
            // Landscape mirrors portrait: content width is 4/3 of the height, so 1080 px high
            // gives 1440 px wide, and a 1920 px wide view leaves a 480 px band on the right.
            int backgroundwidth = width - contentwidth;
            mContentView.layout(0, 0, contentwidth, height);
            mBackgroundRect.left = contentwidth;
            mBackgroundRect.top = 0;
            mBackgroundRect.right = width;
            mBackgroundRect.bottom = height;

            // 中间控件
            if(mCenterView != null){
                int centerleft = contentwidth + (backgroundwidth - mCenterView.getMeasuredWidth()) / 2;
                int centertop = (height - mCenterView.getMeasuredHeight()) / 2;
                mCenterView.layout(centerleft, centertop, centerleft + mCenterView.getMeasuredWidth(), centertop + mCenterView.getMeasuredHeight());
            }

            // 下侧控件
            // 上侧控件
            int left1 = contentwidth + (backgroundwidth - mLeftDownView.getMeasuredWidth()) / 2;
            // Here the left-down view sits at the band's bottom, lifted by its bottom margin, and
            // the right-up view at its top, pushed down by its top margin; both are centered
            // across the band's width.
            int top1 = height - mLeftDownView.getMeasuredHeight() - leftDownParams.bottomMargin;
            mLeftDownView.layout(left1, top1, left1 + mLeftDownView.getMeasuredWidth(), top1 + mLeftDownView.getMeasuredHeight());

            int left2 = contentwidth + (backgroundwidth - mRightUpView.getMeasuredWidth()) / 2;
            int top2 = rightUpParams.topMargin;
            mRightUpView.layout(left2, top2, left2 + mRightUpView.getMeasuredWidth(), top2 + mRightUpView.getMeasuredHeight());
        }
    }

    /**
     * onDraw runs before the children are drawn, so the tint lies beneath the controls and does
     * not dim them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mBackgroundRect, mPaint);
    }
}
