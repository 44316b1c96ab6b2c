/*
 * Forwards a settings click to SettingsActivity.onJieYueClick. DebouncingOnClickListener calls
 * doClick once, then drops clicks until the re-enable it posts to the view runs.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class JieYueClickListener extends DebouncingOnClickListener {
    final SettingsActivity$$ViewBinder binder;
    final SettingsActivity target;

    JieYueClickListener(SettingsActivity$$ViewBinder settingsActivity$$ViewBinder, SettingsActivity settingsActivity) {
        this.binder = settingsActivity$$ViewBinder;
        this.target = settingsActivity;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public final void doClick(View view) {
        this.target.onJieYueClick();
    }
}
