// Stand-in for the face SDK's verify page view: the camera preview with the head mask, the wave and the tips over it; maps the detector's face box from camera frame to screen.
package com.webank.facelight.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.webank.facelight.R;
import com.webank.facelight.orientation.CameraOrientation;
import com.webank.facelight.ui.verify.FaceOverlay;

public class FaceVerifyView extends FrameLayout implements FaceOverlay {
    public DynamicWave dynamicWave;
    private PreviewMask mask;
    private View cameraView;
    private ImageView blurImage;
    private TextView tip;
    private TextView subTip;
    private int surfaceWidth, surfaceHeight;
    private int frameWidth, frameHeight;

    public FaceVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dynamicWave = (DynamicWave) findViewById(R.id.wbcf_wave);
        mask = (PreviewMask) findViewById(R.id.wbcf_preview_mask);
        cameraView = findViewById(R.id.wbcf_camera_preview);
        blurImage = (ImageView) findViewById(R.id.wbcf_blur_image);
        tip = (TextView) findViewById(R.id.wbcf_tip);
        subTip = (TextView) findViewById(R.id.wbcf_sub_tip);
    }

    public void setBlurImageView(Bitmap bitmap) {
        blurImage.setImageBitmap(bitmap);
    }

    public void showBlurImageView() {
        blurImage.setVisibility(View.VISIBLE);
    }

    /** The size the camera preview is shown at (the preview frame turned upright). */
    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /** The size of the camera frames the detector works on, as the sensor gives them. */
    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /** Gives the preview the frame's aspect, filling this view (centre crop). */
    public void applyFrameSize() {
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float scale = Math.max((float) getWidth() / surfaceWidth, (float) getHeight() / surfaceHeight);
        ViewGroup.LayoutParams params = cameraView.getLayoutParams();
        params.width = Math.round(surfaceWidth * scale);
        params.height = Math.round(surfaceHeight * scale);
        cameraView.setLayoutParams(params);
    }

    /** Maps a face box in the upright camera frame to this view, mirrored for the front camera. */
    @Override
    public RectF convertRect(Rect rect) {
        int width = frameWidth, height = frameHeight;
        if (CameraOrientation.CameraOrientationHolder.getInstance().getTag() >= 5) {
            width = frameHeight;
            height = frameWidth;
        }
        if (width <= 0 || height <= 0) {
            return new RectF(rect);
        }
        float scale = Math.max((float) getWidth() / width, (float) getHeight() / height);
        float dx = (getWidth() - width * scale) / 2, dy = (getHeight() - height * scale) / 2;
        float left = rect.left * scale + dx, right = rect.right * scale + dx;
        if (CameraOrientation.CameraOrientationHolder.getInstance().cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            float mirroredLeft = getWidth() - right;
            right = getWidth() - left;
            left = mirroredLeft;
        }
        return new RectF(left, rect.top * scale + dy, right, rect.bottom * scale + dy);
    }

    @Override
    public void setFaceRect(RectF rect) {
        mask.headBorder.setHighlightRect(rect);
    }

    @Override
    public RectF getFaceRect() {
        return mask.headBorder.getBorderRect();
    }

    @Override
    public void setTip(String text) {
        tip.setText(text);
    }

    @Override
    public void setSubTip(String text) {
        subTip.setText(text);
    }

    @Override
    public void setTipRes(int resId) {
        tip.setText(resId);
    }

    @Override
    public void setSubTipRes(int resId) {
        subTip.setText(resId);
    }

    @Override
    public void setTipColor(int color) {
        tip.setTextColor(color);
    }

    @Override
    public void setBorderColor(int color) {
        mask.headBorder.updateBorderColor(color);
    }
}
