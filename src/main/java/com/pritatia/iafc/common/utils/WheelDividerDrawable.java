/*
 * Drawable that paints the two divider lines around a WheelView's selected area. Each draw reads
 * the border array, screen width and paint from the wheel at that moment, so changes to them
 * appear on the next draw. Alpha and color-filter calls are ignored.
 */
package com.pritatia.iafc.common.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

final class WheelDividerDrawable extends Drawable {
	final WheelView wheelView;

	WheelDividerDrawable(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public final void draw(Canvas canvas) {
		// Draws two horizontal lines spanning screenWidth at the y values in entries 0 and 1 of
		// WheelView.obtainSelectedAreaBorder().
		canvas.drawLine(0, wheelView.obtainSelectedAreaBorder()[0], wheelView.screenWidth, wheelView.obtainSelectedAreaBorder()[0], wheelView.paint);
		canvas.drawLine(0, wheelView.obtainSelectedAreaBorder()[1], wheelView.screenWidth, wheelView.obtainSelectedAreaBorder()[1], wheelView.paint);
	}

	@Override
	public final void setAlpha(int alpha) {
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
	}

	@Override
	public final int getOpacity() {
		return 0;
	}
}
