/*
 * Snaps a stopped wheel back to the item boundary at or above its scroll position by subtracting
 * the remainder. It then sets selectedIndex to that item plus offset and fires the selection
 * callback. savedScrollY is read when the task runs, not when it is posted.
 */
package com.pritatia.iafc.common.utils;

final class WheelSnapBackRunnable implements Runnable {
	final WheelSnapRunnable snapRunnable;

	final int remainder;

	final int index;

	WheelSnapBackRunnable(WheelSnapRunnable snapRunnable, int remainder, int index) {
		this.snapRunnable = snapRunnable;
		this.remainder = remainder;
		this.index = index;
	}

	@Override
	public final void run() {
		snapRunnable.wheelView.smoothScrollTo(0, snapRunnable.wheelView.savedScrollY - remainder);
		snapRunnable.wheelView.selectedIndex = index + snapRunnable.wheelView.offset;
		snapRunnable.wheelView.onSeletedCallBack();
	}

}
