/*
 * Builds a one-line dropdown field in code, with a text label on the left and a ▼ arrow pinned to
 * the right, both inside a full-width RelativeLayout. getPopRl and getPopChoose expose the click
 * area and the label, so DropdownBinder can open the list and show the pick.
 */
package com.pritatia.iafc.common.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉选择框：显示当前选项，点击区域由 DropdownBinder 弹出选项列表
 */
public class PopLayout extends LinearLayout {

    private final RelativeLayout popRl;
    private final TextView popChoose;

    public PopLayout(Context context) {
        this(context, null);
    }

    public PopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        popRl = new RelativeLayout(context);
        popChoose = new TextView(context);
        popChoose.setTextColor(Color.parseColor("#212121"));
        popChoose.setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp turned into pixels, which is 16 px at density 2.0.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        popChoose.setPadding(padding, padding, padding, padding);
        TextView arrow = new TextView(context);
        arrow.setText("▼");
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The label gets default params, so it sits at the top left and wraps its text; only the
        // arrow carries alignment rules.
        popRl.addView(popChoose);
        popRl.addView(arrow, arrowParams);
        addView(popRl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getPopChoose() {
        return popChoose;
    }

    public RelativeLayout getPopRl() {
        return popRl;
    }
}
