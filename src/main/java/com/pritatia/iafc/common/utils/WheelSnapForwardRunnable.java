/*
 * Snaps a stopped wheel forward to the next item boundary. With itemHeight 40 and savedScrollY
 * 150, the remainder 30 gives the target 150 - 30 + 40 = 160. selectedIndex then becomes index +
 * offset + 1 before the selection callback fires.
 */
package com.pritatia.iafc.common.utils;

final class WheelSnapForwardRunnable implements Runnable {
	final WheelSnapRunnable snapRunnable;

	final int remainder;

	final int index;

	WheelSnapForwardRunnable(WheelSnapRunnable snapRunnable, int remainder, int index) {
		this.snapRunnable = snapRunnable;
		this.remainder = remainder;
		this.index = index;
	}

	@Override
	public final void run() {
		snapRunnable.wheelView.smoothScrollTo(0, snapRunnable.wheelView.savedScrollY - remainder + snapRunnable.wheelView.itemHeight);
		snapRunnable.wheelView.selectedIndex = index + snapRunnable.wheelView.offset + 1;
		snapRunnable.wheelView.onSeletedCallBack();
	}

}
