/*
 * Relays adapter change notifications to a FloatingLayout as a layout request; it does not
 * re-create the layout's child views.
 */
package com.zenvavio.yoda.ui;

import android.database.DataSetObserver;

final class FloatingLayoutObserver extends DataSetObserver {
    final FloatingLayout layout;

    FloatingLayoutObserver(FloatingLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onChanged() {
        this.layout.requestLayout();
    }
}
