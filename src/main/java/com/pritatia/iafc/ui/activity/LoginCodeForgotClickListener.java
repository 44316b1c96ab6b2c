/*
 * Debounced click handler that sends a tap on any bound view to LoginCodeActivity's
 * forgotten-password action. The butterknife base class filters rapid repeat taps.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginCodeForgotClickListener extends DebouncingOnClickListener {
  private final LoginCodeActivity$$ViewBinder viewBinder;

  private final LoginCodeActivity activity;

  LoginCodeForgotClickListener(LoginCodeActivity$$ViewBinder viewBinder,
      LoginCodeActivity activity) {
    this.viewBinder = viewBinder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onPwdForgotClick();
  }
}
