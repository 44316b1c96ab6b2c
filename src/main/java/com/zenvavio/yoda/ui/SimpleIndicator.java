/*
 * Linear layout that on creation converts its 5dp dot size to pixels and reads the on and off
 * drawable resources from the YoDaUi styled attributes.
 */
package com.zenvavio.yoda.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvavio.yoda.R;
import com.zenvavio.yoda.util.DisplayUtil;

public class SimpleIndicator extends LinearLayout {

	private int dotSizeDp = 5;
	private int dotSizePx = 0;
	private int mSize = 0;
	private int itemSpacing = 0;
	private int onDrawableRes;
	private int offDrawableRes;

	public SimpleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SimpleIndicator(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		this.dotSizePx = DisplayUtil.dpToPx(this.getContext(), dotSizeDp);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.YoDaUi);
		// Index 0 is the on drawable and index 1 the off one, the reverse of SwitchImage; an
		// absent attribute leaves the id at 0.
		if (ta.hasValue(0)) {
			this.onDrawableRes = ta.getResourceId(0, -1);
		}
		if (ta.hasValue(1)) {
			this.offDrawableRes = ta.getResourceId(1, -1);
		}
		ta.recycle();
	}
}
