/*
 * Posted task that smoothly scrolls a WheelView to the item at targetIndex. With index 3 and
 * itemHeight 40, it scrolls to y 120.
 */
package com.pritatia.iafc.common.utils;

final class WheelScrollToRunnable implements Runnable {
	final WheelView wheelView;
	final int targetIndex;

	WheelScrollToRunnable(WheelView wheelView, int targetIndex) {
		this.wheelView = wheelView;
		this.targetIndex = targetIndex;
	}

	@Override
	public final void run() {
		wheelView.smoothScrollTo(0, targetIndex * wheelView.itemHeight);
	}
}
