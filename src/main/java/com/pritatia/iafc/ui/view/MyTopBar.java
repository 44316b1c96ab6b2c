/*
 * Wraps the shared top-bar views of the current activity: a left button that finishes the
 * activity, a title, and a right view that shows either a drawable or text with its own click
 * handler.
 */
package com.pritatia.iafc.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pritatia.iafc.R;

/**
 * 顶部栏：返回键、标题和右侧按钮，取自当前页面布局中的 layout_top_bar
 */
public class MyTopBar {
    private final View headerLayout;
    private final View leftView;
    private final TextView titleView;
    private final TextView rightView;

    /**
     * The views are looked up once, here. The activity's content view must already contain
     * header_rl and the other top-bar ids, otherwise leftView is null and setting its listener
     * throws.
     */
    public MyTopBar(final Activity activity) {
        headerLayout = activity.findViewById(R.id.header_rl);
        leftView = activity.findViewById(R.id.top_left_btn);
        titleView = (TextView) activity.findViewById(R.id.top_center_view);
        rightView = (TextView) activity.findViewById(R.id.top_right_view);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setLeftViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the title and right view can take over the freed space.
        leftView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHeaderBgColor(int color) {
        headerLayout.setBackgroundColor(color);
    }

    public View getRightView() {
        return rightView;
    }

    /**
     * Clears any earlier text so that only the drawable background shows.
     */
    public void setupRightView(int drawableId, View.OnClickListener listener) {
        rightView.setText("");
        rightView.setBackgroundResource(drawableId);
        rightView.setOnClickListener(listener);
    }

    /**
     * The background is left as it is, so a drawable set earlier stays behind the text.
     */
    public void setupRightView(String text, View.OnClickListener listener) {
        rightView.setText(text);
        rightView.setOnClickListener(listener);
    }
}
