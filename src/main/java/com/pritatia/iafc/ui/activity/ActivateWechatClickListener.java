/*
 * Debounced click handler that sends a tap to ActivateActivity's WeChat action. It ignores which
 * view was tapped, and the butterknife base class filters rapid repeat taps before doClick runs.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ActivateWechatClickListener extends DebouncingOnClickListener {
  private final ActivateActivity$$ViewBinder viewBinder;

  private final ActivateActivity activity;

  ActivateWechatClickListener(ActivateActivity$$ViewBinder viewBinder, ActivateActivity activity) {
    this.viewBinder = viewBinder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onWechatClick();
  }
}
