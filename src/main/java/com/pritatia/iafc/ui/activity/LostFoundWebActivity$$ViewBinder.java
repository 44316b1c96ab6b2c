/*
 * Finds the required header_rl view and stores it in LostFoundWebActivity.headerRl. unbind clears
 * the field so the activity releases the view.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

public class LostFoundWebActivity$$ViewBinder<T extends LostFoundWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_rl, "field 'headerRl'");
    target.headerRl = finder.castView(view, R.id.header_rl, "field 'headerRl'");
  }

  @Override public void unbind(T target) {
    target.headerRl = null;
  }
}
