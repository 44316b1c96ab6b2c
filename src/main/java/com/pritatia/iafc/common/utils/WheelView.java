package com.pritatia.iafc.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：每次显示 offset*2+1 项，中间一项为选中项。停止滚动后对齐到最近的一项。
 */
public class WheelView extends ScrollView {

    /** 选中项变化的回调 */
    public abstract static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /** 从底部弹出的滚轮对话框 */
    public static class Builder extends Dialog {
        public Builder(Context context, View contentView) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(contentView);
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    int offset = 1;
    int selectedIndex = 1;
    int itemHeight;
    int savedScrollY;
    int screenWidth;
    final int scrollDelay = 50;
    final Paint paint = new Paint();
    final Runnable scrollRunnable = new WheelSnapRunnable(this);
    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    private int[] selectedAreaBorder;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        paint.setColor(Color.parseColor("#83CDE6"));
        paint.setStrokeWidth(3);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        this.selectedIndex = offset;
    }

    /** 设置选项；前后各补 offset 个空项，使首尾项也能滚到中间 */
    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            itemHeight = tv.getMeasuredHeight();
            views.setLayoutParams(new FrameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * (offset * 2 + 1)));
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * (offset * 2 + 1)));
        }
        return tv;
    }

    /** 选中的一项用深色显示 */
    private void refreshItemView(int y) {
        int position = itemHeight == 0 ? 0 : y / itemHeight + offset;
        int remainder = itemHeight == 0 ? 0 : y % itemHeight;
        if (remainder > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#0288CE") : Color.parseColor("#BBBBBB"));
        }
    }

    /** 中间选中区域的上下边界 */
    int[] obtainSelectedAreaBorder() {
        if (selectedAreaBorder == null) {
            selectedAreaBorder = new int[]{itemHeight * offset, itemHeight * (offset + 1)};
        }
        return selectedAreaBorder;
    }

    void onSeletedCallBack() {
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        setBackground(new WheelDividerDrawable(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            savedScrollY = getScrollY();
            postDelayed(scrollRunnable, scrollDelay);
        }
        return super.onTouchEvent(ev);
    }

    /** 选中第 position 个选项（不含补齐的空项） */
    public void setSeletion(int position) {
        selectedIndex = position + offset;
        post(new WheelScrollToRunnable(this, position));
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private static final class FrameLayoutParams extends ScrollView.LayoutParams {
        FrameLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
