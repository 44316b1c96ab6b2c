/*
 * Click handler for the home header's scrolling notice bar. Each click starts MessageActivity
 * through the owning HomeHeaderFragment, using that fragment's mContext as the Intent's context.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import android.content.Intent;

import com.pritatia.iafc.ticket.activity.MessageActivity;

final class MessageBannerClickListener implements View.OnClickListener {
    /**
     * Owning fragment; it supplies both startActivity and the mContext the Intent is built from.
     */
    final HomeHeaderFragment fragment;
    MessageBannerClickListener(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The scrolling notice bar opens the message list too.
        fragment.startActivity(new Intent(fragment.mContext, MessageActivity.class));
    }
}
