/*
 * Holds a message so that fragment.showMessage can run later as a Runnable, for example when
 * posted to another thread.
 */
package com.webank.facelight.ui.verify;

final class ShowMessageRunnable implements Runnable {

    final FaceLiveFragment fragment;
    final String message;

    ShowMessageRunnable(FaceLiveFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void run() {
        this.fragment.showMessage(this.message);
    }
}
