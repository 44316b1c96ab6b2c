/*
 * Starts PersonCheckActivity for a result with request code 1001. Any exception thrown while
 * building or starting the intent is caught and dropped, so the click then does nothing visible.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.ui.activity.PersonCheckActivity;

final class OpenPersonCheckClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    OpenPersonCheckClickListener(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent(fragment.getActivity(), PersonCheckActivity.class);
            fragment.startActivityForResult(intent, 1001);
        } catch (Exception e) {
            e.toString();
        }
    }
}
