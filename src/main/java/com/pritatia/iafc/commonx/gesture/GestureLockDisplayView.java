package com.pritatia.iafc.commonx.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的小预览：answer 中的点用选中色显示
 */
public class GestureLockDisplayView extends View {

    private int dotCount = 3;
    private int selectedColor = Color.parseColor("#1E88E5");
    private int unselectedColor = Color.parseColor("#999999");
    private List<Integer> answer = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureLockDisplayView(Context context) {
        this(context, null);
    }

    public GestureLockDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        invalidate();
    }

    public void setDotSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public void setDotUnSelectedColor(int color) {
        this.unselectedColor = color;
        invalidate();
    }

    public void setAnswer(List<Integer> answer) {
        this.answer = answer;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(getWidth(), getHeight()) / (float) dotCount;
        for (int id = 0; id < dotCount * dotCount; id++) {
            paint.setColor(answer.contains(id) ? selectedColor : unselectedColor);
            canvas.drawCircle(cell * (id % dotCount) + cell / 2, cell * (id / dotCount) + cell / 2, cell / 5, paint);
        }
    }
}
