/*
 * Runs DeleteCarInfoTask on a new thread for each click, keeping the network call off the UI
 * thread. The result comes back through fragment.handler.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class DeleteCarClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    DeleteCarClickListener(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Thread th = new Thread(new DeleteCarInfoTask(fragment));
        th.start();
    }
}
