/*
 * Debounced click handler that sends a tap to LoginPwdActivity's register action. It ignores which
 * view was tapped, and rapid repeat taps are filtered.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginPwdRegisterClickListener extends DebouncingOnClickListener {
  private final LoginPwdActivity$$ViewBinder viewBinder;

  private final LoginPwdActivity activity;

  LoginPwdRegisterClickListener(LoginPwdActivity$$ViewBinder viewBinder,
      LoginPwdActivity activity) {
    this.viewBinder = viewBinder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onRegisterClick();
  }
}
