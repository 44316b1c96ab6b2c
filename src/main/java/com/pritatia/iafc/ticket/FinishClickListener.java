/*
 * Finishes the ticket fragment's host activity, held in its mActivity field, when the attached
 * view is clicked.
 */
package com.pritatia.iafc.ticket;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final TicketFragment fragment;

    FinishClickListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.mActivity.finish();
    }
}
