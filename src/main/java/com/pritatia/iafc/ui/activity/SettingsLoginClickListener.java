/*
 * Forwards a login click on the second settings screen to SettingsActivity2.onLoginClick.
 * DebouncingOnClickListener lets one tap through, then ignores others until its posted re-enable
 * runs.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SettingsLoginClickListener extends DebouncingOnClickListener {
    final SettingsActivity2$$ViewBinder binder;
    final SettingsActivity2 target;

    SettingsLoginClickListener(SettingsActivity2$$ViewBinder settingsActivity2$$ViewBinder, SettingsActivity2 settingsActivity2) {
        this.binder = settingsActivity2$$ViewBinder;
        this.target = settingsActivity2;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public final void doClick(View view) {
        this.target.onLoginClick();
    }
}
