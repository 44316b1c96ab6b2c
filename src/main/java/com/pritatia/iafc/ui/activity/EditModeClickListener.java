/*
 * Switches the person check screen into editing on a tap, and does nothing if it is already in
 * edit mode.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class EditModeClickListener implements View.OnClickListener {
    final PersonCheckActivity activity;

    EditModeClickListener(PersonCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!this.activity.editMode) {
            this.activity.enableEditing();
        }

    }
}
