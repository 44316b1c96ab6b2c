package com.pritatia.iafc.commonx.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码面板：dotCount x dotCount 个点，按划过的顺序记下点的编号（从0开始，逐行编号）。
 * 模式 0 设置密码：第一次绘制少于 minCount 个点时提示，够数后再绘制一次确认；
 * 模式 1 验证密码：与 setAnswer 设置的密码比较，错误达到 tryTimes 次后回调 onGestureTryTimesBoundary(false)。
 */
public class GestureLockLayout extends View {

    /** 设置密码的回调 */
    public interface OnLockResetListener {
        void onConnectCountUnmatched(int connectCount, int minLength);

        void onFirstPasswordFinished(List<Integer> answer);

        void onSetPasswordFinished(boolean isMatched, List<Integer> password);
    }

    /** 验证密码的回调 */
    public interface OnLockVerifyListener {
        void onGestureSelected(int id);

        void onGestureFinished(boolean isMatched);

        /** isBoundary 为 false 表示已没有剩余次数 */
        void onGestureTryTimesBoundary(boolean isBoundary);
    }

    private int dotCount = 3;
    private int minCount = 4;
    private int mode;
    private int tryTimes = 5;
    private int failedTimes;
    private boolean touchable = true;
    private List<Integer> answer = new ArrayList<>();
    private List<Integer> firstPassword;
    private final List<Integer> selected = new ArrayList<>();
    private float touchX = -1;
    private float touchY = -1;
    private OnLockResetListener resetListener;
    private OnLockVerifyListener verifyListener;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureLockLayout(Context context) {
        this(context, null);
    }

    public GestureLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#1E88E5"));
        linePaint.setStrokeWidth(6);
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        invalidate();
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
        firstPassword = null;
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }

    /** 保存的密码文本，格式同 List.toString()，如 "[0, 1, 2, 5]" */
    public void setAnswer(String key) {
        answer = new ArrayList<>();
        for (String part : key.replace("[", "").replace("]", "").split(",")) {
            if (!part.trim().isEmpty()) {
                answer.add(Integer.parseInt(part.trim()));
            }
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setOnLockResetListener(OnLockResetListener listener) {
        this.resetListener = listener;
    }

    public void setOnLockVerifyListener(OnLockVerifyListener listener) {
        this.verifyListener = listener;
    }

    /** 清除已划过的点 */
    public void resetGesture() {
        selected.clear();
        touchX = -1;
        invalidate();
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / (float) dotCount;
    }

    private float centerX(int id) {
        return cell() * (id % dotCount) + cell() / 2;
    }

    private float centerY(int id) {
        return cell() * (id / dotCount) + cell() / 2;
    }

    /** (x, y) 落在某个点的范围内时返回该点编号，否则 -1 */
    private int hit(float x, float y) {
        float cell = cell();
        if (cell <= 0) {
            return -1;
        }
        int col = (int) (x / cell);
        int row = (int) (y / cell);
        if (col < 0 || row < 0 || col >= dotCount || row >= dotCount) {
            return -1;
        }
        int id = row * dotCount + col;
        float dx = x - centerX(id);
        float dy = y - centerY(id);
        return dx * dx + dy * dy <= (cell / 3) * (cell / 3) ? id : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetGesture();
                // fall through
            case MotionEvent.ACTION_MOVE:
                int id = hit(event.getX(), event.getY());
                if (id >= 0 && !selected.contains(id)) {
                    selected.add(id);
                    if (verifyListener != null && mode == 1) {
                        verifyListener.onGestureSelected(id);
                    }
                }
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                invalidate();
                if (!selected.isEmpty()) {
                    finishGesture(new ArrayList<>(selected));
                }
                return true;
            default:
                return true;
        }
    }

    private void finishGesture(List<Integer> gesture) {
        if (mode == 0) {
            if (resetListener == null) {
                return;
            }
            if (firstPassword == null) {
                if (gesture.size() < minCount) {
                    resetListener.onConnectCountUnmatched(gesture.size(), minCount);
                } else {
                    firstPassword = gesture;
                    resetListener.onFirstPasswordFinished(gesture);
                }
            } else {
                resetListener.onSetPasswordFinished(firstPassword.equals(gesture), gesture);
            }
        } else if (verifyListener != null) {
            boolean matched = !answer.isEmpty() && answer.equals(gesture);
            verifyListener.onGestureFinished(matched);
            if (!matched && ++failedTimes >= tryTimes) {
                verifyListener.onGestureTryTimesBoundary(false);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cell() / 6;
        for (int id = 0; id < dotCount * dotCount; id++) {
            dotPaint.setColor(selected.contains(id) ? Color.parseColor("#1E88E5") : Color.parseColor("#BDBDBD"));
            canvas.drawCircle(centerX(id), centerY(id), radius, dotPaint);
        }
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        if (touchX >= 0 && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
