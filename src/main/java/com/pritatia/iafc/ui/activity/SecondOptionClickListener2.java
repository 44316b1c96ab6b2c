/*
 * Click listener that opens the car activity's bottom sheet with argument 2. It does this only
 * while the activity's editing flag is set.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class SecondOptionClickListener2 implements View.OnClickListener {
    final CarActivity activity;

    SecondOptionClickListener2(CarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.editing) {
            activity.showBottomSheet(2);
        }
    }
}
