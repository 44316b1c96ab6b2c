/*
 * Forwards a settings-screen click to SettingsActivity.onChoosePayWayClick. ButterKnife's
 * DebouncingOnClickListener calls doClick only while its shared enabled flag is set, and posts the
 * re-enable to the view, so a double tap is handled once.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ChoosePayWayClickListener extends DebouncingOnClickListener {
    final SettingsActivity$$ViewBinder binder;
    final SettingsActivity target;

    ChoosePayWayClickListener(SettingsActivity$$ViewBinder settingsActivity$$ViewBinder, SettingsActivity settingsActivity) {
        this.binder = settingsActivity$$ViewBinder;
        this.target = settingsActivity;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public final void doClick(View view) {
        this.target.onChoosePayWayClick();
    }
}
