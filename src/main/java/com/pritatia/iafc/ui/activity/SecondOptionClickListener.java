/*
 * Opens the photo dialog with option 2 on the person check screen, but only in edit mode. Taps
 * outside edit mode are ignored.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class SecondOptionClickListener implements View.OnClickListener {
    final PersonCheckActivity activity;

    SecondOptionClickListener(PersonCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.editMode) {
            this.activity.showPhotoDialog(2);
        }

    }
}
