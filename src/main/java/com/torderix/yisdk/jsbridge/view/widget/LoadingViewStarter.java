/*
 * Pre-draw listener that starts the loading view's frame animation if one exists, and returns true
 * so the pending frame is still drawn.
 */
package com.torderix.yisdk.jsbridge.view.widget;

import android.view.ViewTreeObserver;

final class LoadingViewStarter implements ViewTreeObserver.OnPreDrawListener {
    final LoadingView loadingView;

    LoadingViewStarter(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public final boolean onPreDraw() {
        if (this.loadingView.loadingAnimation != null) {
            this.loadingView.loadingAnimation.start();
        }

        return true;
    }
}
