/*
 * Runnable that passes its stored message to the fragment's showMessage when run.
 */
package com.webank.facelight.ui.verify;

final class ShowCodeTask implements Runnable {
    final ActionFragment fragment;
    final String msg;

    ShowCodeTask(ActionFragment fragment, String msg) {
        this.fragment = fragment;
        this.msg = msg;
    }

    @Override
    public final void run() {
        this.fragment.showMessage(this.msg);
    }
}
