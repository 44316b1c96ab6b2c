/*
 * Hides the fragment's progress view, but only while the fragment is still added, so a late post
 * does nothing after detach.
 */
package com.webank.facelight.ui.verify;

final class HideProgressRunnable implements Runnable {

    final FaceLiveFragment fragment;

    HideProgressRunnable(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.fragment.isAdded()) {
            // 8 is View.GONE, which also removes the view from layout.
            this.fragment.progressView.setVisibility(8);
        }
    }
}
