package com.webank.mbank.wecamera.view;

/**
 * Callback for force re-layout surface view.
 */
final class LayoutRequester implements Runnable {

    final WeCameraView view;

    LayoutRequester(WeCameraView view) {
        this.view = view;
    }

    /**
     * Only asks for a new layout pass; it measures nothing itself.
     */
    @Override
    public final void run() {
        view.requestLayout();
    }
}
