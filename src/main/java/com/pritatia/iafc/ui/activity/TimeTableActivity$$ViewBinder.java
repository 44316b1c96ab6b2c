/*
 * Binds the top_left_btn view of TimeTableActivity's layout to its field with a required lookup
 * and a cast, and sets that field back to null on unbind.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

public class TimeTableActivity$$ViewBinder<T extends TimeTableActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_left_btn, "field 'top_left_btn'");
    target.top_left_btn = finder.castView(view, R.id.top_left_btn, "field 'top_left_btn'");
  }

  @Override public void unbind(T target) {
    target.top_left_btn = null;
  }
}
