/*
 * Finishes PersonCheckActivity when the back view is tapped, without inspecting which view it was.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

class PersonCheckBackClickListener implements View.OnClickListener {
    private final PersonCheckActivity activity;

    PersonCheckBackClickListener(PersonCheckActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }
}
