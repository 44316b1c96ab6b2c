/*
 * Lays out a camera SurfaceView inside a FrameLayout so the preview keeps its aspect ratio, either
 * fitting inside the view or covering it according to a ScaleType. Once a caller sets rotation to
 * something other than -1, each layout pass scales the preview size from OcrConfig, swapping width
 * and height for 90 or 270. It then aligns the result, lays every child onto that rectangle and
 * reports the rectangle in parent coordinates through PreviewRectCallback.
 */
package com.webank.mbank.ocr.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.webank.mbank.ocr.OcrConfig;

public class WeCameraView extends FrameLayout {
    private static final String TAG = "CameraSurfaceView";

    private SurfaceView surfaceView;
    private Rect previewRect; // 预览区域在父布局中的位置
    private Rect borderRect; // View在父布局中的位置
    private ScaleType scaleType;

    /**
     * Rotation in degrees. The initial -1 keeps the plain FrameLayout layout, and only 90 or 270
     * swap the preview dimensions.
     */
    public int rotation;
    public PreviewRectCallback previewRectCallback;

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(TAG, "devuser ScreenRect onLayout()" + changed);
        Log.d(TAG, "ScreenRect onLayout() left:" + left + "  top=" + top + "  right=" + right + "  bottom=" + bottom);
        // Until rotation is set, or if scaleType is null, children are laid out by FrameLayout as
        // usual and no callback fires.
        if (rotation == -1 || scaleType == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        Log.d(TAG, "devuser ScreenRect before" + Thread.currentThread().getName());
        Log.d(TAG, "devuser layoutSurfaceView");
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int mViewX = getLeft();
        int mViewY = getTop();
        borderRect = new Rect(mViewX, mViewY, mViewX + width, mViewY + height);
        Log.d(TAG, "devuser layoutSurfaceView borderRect :" + borderRect.toString());
        Size rs = new Size(width, height);
        Size ps = new Size(OcrConfig.getInstance().previewWidth, OcrConfig.getInstance().previewHeight);
        if (rotation == 90 || rotation == 270) { // 如果方向和预览时方向相反，则对调
            ps = new Size(OcrConfig.getInstance().previewHeight, OcrConfig.getInstance().previewWidth);
            Log.d(TAG, "devuser ps :" + ps.toString() + " rotate:" + this.rotation);
        }
        // 按宽高比缩放预览尺寸: FIT 让结果不大于View, CROP 让结果不小于View
        if (scaleType.name().startsWith("FIT")) {
            // First fits the preview to the view width, then checks the height. For example, a
            // 1000 x 1500 view and a rotated 720 x 1280 preview give ratio 0.72 and height 1777.
            // That is too tall for FIT, so the size is rescaled to 844 x 1500.
            int targetWidth = rs.width;
            float ratio = (float) ps.width / rs.width;
            int scaledHeight = (int) (ps.height / ratio);
            if (scaledHeight <= rs.height) {
                ps = new Size(targetWidth, scaledHeight);
            } else {
                float heightRatio = (float) scaledHeight / rs.height;
                ps = new Size((int) (targetWidth / heightRatio), rs.height);
            }
        } else {
            // CROP keeps the width-fitted size when it is at least as tall as the view; in the
            // same example 1000 x 1777 covers the 1000 x 1500 view. Otherwise the size is scaled
            // up to the view height.
            int targetWidth = rs.width;
            float ratio = (float) ps.width / rs.width;
            int scaledHeight = (int) (ps.height / ratio);
            Log.d("MathUtils", "radio:" + ratio);
            Log.d("MathUtils", "height:" + scaledHeight);
            if (scaledHeight >= rs.height) {
                Log.d("MathUtils", "height >= target.height");
                ps = new Size(targetWidth, scaledHeight);
            } else {
                Log.d("MathUtils", "height < target.height" + scaledHeight);
                float heightRatio = (float) scaledHeight / rs.height;
                Log.d("MathUtils", "height < target.height ratio:" + heightRatio);
                Log.d("MathUtils", "height < target.height (int) (width / ratio):" + (int) (targetWidth / heightRatio));
                ps = new Size((int) (targetWidth / heightRatio), rs.height);
            }
        }
        Log.d(TAG, "devuser 预览数据流缩放后prs :" + ps.toString());
        // Half the overshoot on each axis, negative when the scaled preview is smaller than the
        // view. Integer division can drop a pixel: the 1777-high example yields offsetY 138 and a
        // rectangle 1776 high.
        int offsetX = (ps.width - width) / 2;
        int offsetY = (ps.height - height) / 2;
        int vLeft = 0, vBottom = 0, vRight = 0, vTop = 0;
        // Every case centers horizontally. START pins the top edge and pushes all vertical
        // overshoot below, END pins the bottom, and CENTER splits it. So CROP_CENTER in the
        // example gives (0, -138, 1000, 1638) and FIT_CENTER gives (78, 0, 922, 1500).
        switch (scaleType) {
            case FIT_START:
                vLeft = -offsetX;
                vTop = 0;
                vRight = width + offsetX;
                vBottom = height + offsetY * 2;
                break;
            case FIT_END:
                vLeft = -offsetX;
                vTop = -offsetY * 2;
                vRight = width + offsetX;
                vBottom = height;
                break;
            case FIT_CENTER:
                vLeft = -offsetX;
                vTop = -offsetY;
                vRight = width + offsetX;
                vBottom = height + offsetY;
                break;
            case CROP_START:
                vLeft = -offsetX;
                vTop = 0;
                vRight = width + offsetX;
                vBottom = height + offsetY * 2;
                break;
            case CROP_END:
                vLeft = -offsetX;
                vTop = -offsetY * 2;
                vRight = width + offsetX;
                vBottom = height;
                break;
            case CROP_CENTER:
                vLeft = -offsetX;
                vTop = -offsetY;
                vRight = width + offsetX;
                vBottom = height + offsetY;
                break;
        }
        // 防止预览界面形变
        Rect mPreviewRect = new Rect(vLeft, vTop, vRight, vBottom);
        Log.d(TAG, "devuser mPreviewRect:" + mPreviewRect.toString());

        // cameraView在父布局中的位置
        previewRect = new Rect(borderRect.left + vLeft, borderRect.top + vTop, borderRect.left + vRight, borderRect.top + vBottom);
        // Fires on every custom layout pass, even when the rectangle has not changed, and calls
        // onBeforePreviewRectChange before onPreviewRectChanged.
        if (previewRectCallback != null) {
            Log.d(TAG, "devuser getPreviewRectCallback !=null----------"+borderRect.toString());
            Log.d(TAG, "devuser getPreviewRectCallback !=null----------"+previewRect.toString());
            this.previewRectCallback.onBeforePreviewRectChange();
            this.previewRectCallback.onPreviewRectChanged(previewRect);
        }
        this.layoutChildren(mPreviewRect);
    }

    public WeCameraView(Context context) {
        super(context);
        this.initView(context);
    }

    public WeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public WeCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        Log.d(TAG, "initView START" + Thread.currentThread().getName());
        surfaceView = new SurfaceView(context);
        scaleType = ScaleType.CROP_CENTER;
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rotation = -1;
        Log.d(TAG, "initView END" + Thread.currentThread().getName());
    }

    /**
     * Gives every child, not only the surface, the same bounds, which extend past the view's edges
     * when cropping.
     */
    private void layoutChildren(Rect rect) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * invalidate only redraws, so the new scale type takes effect at the next layout pass.
     */
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    public SurfaceView getmSurfaceView() {
        return surfaceView;
    }

    public interface PreviewRectCallback {
        //回调
        void onBeforePreviewRectChange(); // 预览区域即将改变

        void onPreviewRectChanged(Rect previewRect); // 预览区域改变
    }
}
