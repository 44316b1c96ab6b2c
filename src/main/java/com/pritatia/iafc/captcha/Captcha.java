/*
 * Builds a vertical puzzle control in code: a picture frame with two hidden result labels over its
 * bottom edge, a refresh link, and a 0 to 100 SeekBar. The listeners for the picture, refresh
 * click, seek bar and fail animator all receive this control and work through its package fields.
 * Every new picture, mode change or refresh goes through reset, which re-enables input and makes
 * the picture choose a new hole.
 */
package com.pritatia.iafc.captcha;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritatia.iafc.R;

/**
 * 滑动拼图验证控件：图片、提示、换一张和滑动条。
 * 模式 1 用滑动条拖动拼块，模式 2 在图片上直接拖动。失败达到 maxFailCount 次后锁定。
 */
public class Captcha extends LinearLayout {

    /** 验证结果回调，返回要显示的提示文字 */
    public interface CaptchaListener {
        String onSuccess();

        String onFail();

        String onOverLimit();
    }

    final PictureVertifyView pictureView;
    final SeekBar confirmButton;
    final View successView;
    final View failView;
    final TextView tipText;
    final TextView hintText;
    CaptchaListener captchaListener;
    boolean justStarted;
    boolean dragEnabled;
    /**
     * Read by resetAfterAnimation against maxFailCount; in this class only onViewClick sets it
     * back to 0.
     */
    int failCount;
    int maxFailCount = 3;
    private int mode = 1;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout pictureFrame = new FrameLayout(context);
        pictureView = new PictureVertifyView(context);
        pictureView.setViewStateListener(new CaptchaViewStateListener(this));
        // The picture is fixed at 160 dp high, which comes to 320 pixels at density 2.0.
        pictureFrame.addView(pictureView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(160)));
        tipText = newLabel(context, Color.parseColor("#2E7D32"));
        successView = tipText;
        hintText = newLabel(context, Color.parseColor("#C62828"));
        failView = hintText;
        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        pictureFrame.addView(tipText, bottom);
        // Both labels sit at the bottom, and the second gets a copy of the params so the two views
        // never share one object.
        pictureFrame.addView(hintText, new FrameLayout.LayoutParams(bottom));
        addView(pictureFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView refresh = new TextView(context);
        refresh.setText("换一张");
        refresh.setGravity(Gravity.END);
        refresh.setOnClickListener(new CaptchaRefreshClickListener(this));
        addView(refresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        confirmButton = new SeekBar(context);
        // Progress runs from 0 to 100 whatever the bar's width.
        confirmButton.setMax(100);
        confirmButton.setOnSeekBarChangeListener(new CaptchaSeekBarListener(this));
        addView(confirmButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A 300 ms animator over a single value, which the picture starts after a failed check and
        // whose listener receives this control.
        ValueAnimator animator = ValueAnimator.ofInt(0);
        animator.setDuration(300);
        animator.addListener(new CaptchaAnimatorListener(this));
        pictureView.failAnimator = animator;
        // Comes last because reset touches the seek bar and labels, which must already exist.
        setBitmap(R.drawable.metro);
    }

    private static TextView newLabel(Context context, int background) {
        TextView label = new TextView(context);
        label.setBackgroundColor(background);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    private int dp(int value) {
        // Scales by screen density and truncates, so 160 at density 1.5 gives 240.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.captchaListener = listener;
    }

    public int getMode() {
        return mode;
    }

    /** 1 滑动条模式，2 无滑动条模式 */
    public void setMode(int mode) {
        this.mode = mode;
        // Mode 1 shows the bar and any other value hides it, while only 2 turns on dragging on the
        // picture.
        confirmButton.setVisibility(mode == 1 ? VISIBLE : GONE);
        pictureView.dragOnPicture = mode == 2;
        reset();
    }

    public void setBitmap(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        pictureView.setImageBitmap(bitmap);
        reset();
    }

    /** 换一张：新的缺口，清除失败次数 */
    void onViewClick(View view) {
        failCount = 0;
        reset();
    }

    /** 未通过的动画结束后回到起点；已锁定时不再允许拖动 */
    void resetAfterAnimation() {
        confirmButton.setProgress(0);
        pictureView.blockPosition.left = 0;
        pictureView.mState = 0;
        pictureView.invalidate();
        // With maxFailCount 3, a count of 0 to 2 re-enables input, and 3 or more leaves both the
        // bar and the picture locked until refresh clears the count.
        boolean locked = failCount >= maxFailCount;
        confirmButton.setEnabled(!locked);
        pictureView.touchEnabled = !locked;
    }

    private void reset() {
        // Unlike resetAfterAnimation, this always unlocks input, even when failCount is at the
        // limit.
        dragEnabled = false;
        confirmButton.setProgress(0);
        confirmButton.setEnabled(true);
        pictureView.touchEnabled = true;
        successView.setVisibility(GONE);
        failView.setVisibility(GONE);
        // Clears the hole, so the next draw picks a new one.
        pictureView.reset();
    }
}
