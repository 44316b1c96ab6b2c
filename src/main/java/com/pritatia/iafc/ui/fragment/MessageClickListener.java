/*
 * Click handler that starts MessageActivity through the owning HomeHeaderFragment. The Intent is
 * built from the fragment's mContext, and the activity is launched with the fragment's
 * startActivity.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import android.content.Intent;

import com.pritatia.iafc.ticket.activity.MessageActivity;

final class MessageClickListener implements View.OnClickListener {
    /**
     * Owning fragment; it supplies both the launch call and the Intent's context.
     */
    final HomeHeaderFragment fragment;
    MessageClickListener(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Opens the message list.
        fragment.startActivity(new Intent(fragment.mContext, MessageActivity.class));
    }
}
