/*
 * Closes the hosting activity when the message screen's back control is tapped, and does nothing
 * once the fragment has no activity.
 */
package com.pritatia.iafc.ticket;

import android.view.View;

final class MessageBackListener implements View.OnClickListener {
    final MessageFragment fragment;

    MessageBackListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
