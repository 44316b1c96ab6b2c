/*
 * Connects the three buttons of RenewalPromotActivity's layout to click listeners, each built with
 * this binder and the target activity. Each findRequiredView call carries a description naming the
 * handler method (onScan, onInstationClick, onOutstationClick) for use when the view is missing.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

public class RenewalPromotActivity$$ViewBinder<T extends com.pritatia.iafc.ui.activity.RenewalPromotActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scan, "method 'onScan'");
    ((View) view).setOnClickListener(
      new ScanClickListener(this, target));
    view = finder.findRequiredView(source, R.id.unable_instation_btn, "method 'onInstationClick'");
    ((View) view).setOnClickListener(
      new InstationClickListener(this, target));
    view = finder.findRequiredView(source, R.id.unable_outstation_btn, "method 'onOutstationClick'");
    ((View) view).setOnClickListener(
      new OutstationClickListener(this, target));
  }

  /**
   * Nothing is released here, so the listeners stay attached after unbind.
   */
  @Override public void unbind(T target) {
  }
}
