/*
 * Debounced click handler that sends a tap to ModifyPwdActivity's password-submit action. It
 * ignores which view was tapped, and rapid repeat taps are filtered.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ModifyPwdSubmitClickListener extends DebouncingOnClickListener {
  private final ModifyPwdActivity$$ViewBinder viewBinder;

  private final ModifyPwdActivity activity;

  ModifyPwdSubmitClickListener(ModifyPwdActivity$$ViewBinder viewBinder,
      ModifyPwdActivity activity) {
    this.viewBinder = viewBinder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onPwdSetSubmitClick();
  }
}
