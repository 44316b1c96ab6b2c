/*
 * Applies the stored int to the fragment's progress bar when run, so the progress can be set from
 * a posted task.
 */
package com.webank.facelight.ui.verify;

final class UpdateProgressRunnable implements Runnable {

    final FaceLiveFragment fragment;
    final int state;

    UpdateProgressRunnable(FaceLiveFragment fragment, int i) {
        this.fragment = fragment;
        this.state = i;
    }

    @Override
    public final void run() {
        this.fragment.progressBar.setProgress(this.state);
    }
}
