/*
 * Click listener whose onClick does nothing; it keeps a CoreHolder owner that is never read.
 */
package com.pritatia.iafc.common.core;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    final CoreHolder owner;

    public NoOpClickListener(CoreHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // do nothing
    }
}
