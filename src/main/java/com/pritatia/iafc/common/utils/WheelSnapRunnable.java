/*
 * Polling task that detects when a WheelView stops scrolling and then snaps it to an item. Each
 * run compares the saved scroll position with the current one. If they differ, it saves the
 * current position and reposts the wheel's scrollRunnable after scrollDelay. Once two polls match,
 * it either selects the item directly or posts a forward or back snap task.
 */
package com.pritatia.iafc.common.utils;

final class WheelSnapRunnable implements Runnable {
    final WheelView wheelView;

    WheelSnapRunnable(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void run() {
        int scrollPosition = wheelView.getScrollY();
        if (wheelView.savedScrollY - scrollPosition == 0) { // stopped
            // itemHeight must be non-zero here. With itemHeight 40, a savedScrollY of 130 gives
            // divided 3 and remainder 10, which snaps back to 120. A savedScrollY of 150 gives
            // remainder 30, which snaps forward to 160.
            final int remainder = wheelView.savedScrollY % wheelView.itemHeight;
            final int divided = wheelView.savedScrollY / wheelView.itemHeight;
            if (remainder == 0) {
                wheelView.selectedIndex = divided + wheelView.offset;
                wheelView.onSeletedCallBack();
            } else {
                // A remainder of exactly half an item height snaps back rather than forward.
                if (remainder > wheelView.itemHeight / 2) {
                    wheelView.post(new WheelSnapForwardRunnable(this, remainder, divided));
                } else {
                    wheelView.post(new WheelSnapBackRunnable(this, remainder, divided));
                }
            }
        } else {
            wheelView.savedScrollY = wheelView.getScrollY();
            wheelView.postDelayed(wheelView.scrollRunnable, wheelView.scrollDelay);
        }
    }
}
