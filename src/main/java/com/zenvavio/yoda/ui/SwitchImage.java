/*
 * Image view acting as a two-state toggle: each click flips the state, swaps between the on and
 * off image resources, then forwards the click to an optional inner listener.
 */
package com.zenvavio.yoda.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenvavio.yoda.R;

public class SwitchImage extends ImageView implements View.OnClickListener {

	private boolean on = false;
	private int onResId, offResId;
	private OnClickListener innerClickListener;

	public SwitchImage(Context context) {
		super(context);
		init(context, null);
	}

	public SwitchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SwitchImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.YoDaUi);
		// Index 0 holds the off image and index 1 the on image.
		if (ta.hasValue(0)) {
			this.offResId = ta.getResourceId(0, -1);
		}
		if (ta.hasValue(1)) {
			this.onResId = ta.getResourceId(1, -1);
		}
		ta.recycle();

		this.setOn(false);
		// The view listens to its own clicks, so a caller's setOnClickListener would replace the
		// toggling; callers use setInnerOnClickListener instead.
		this.setOnClickListener(this);
	}

	public void setOn(boolean on) {
		this.on = on;
		this.setImageResource(this.on ? this.onResId : this.offResId);
	}

	@Override
	public void onClick(View v) {
		setOn(!this.on);
		if (innerClickListener != null) {
			innerClickListener.onClick(v);
		}
	}

	public void setInnerOnClickListener(OnClickListener clickListener) {
		this.innerClickListener = clickListener;
	}
}
