/*
 * Binds two views of the activity by id: bind asks the finder for sign_layout and top_left_btn as
 * required views, casts each and stores it in the target's public field.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

public class ShanghaiSignManagerActivity$$ViewBinder<T extends ShanghaiSignManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_layout, "field 'sign_layout'");
    target.sign_layout = finder.castView(view, R.id.sign_layout, "field 'sign_layout'");
    view = finder.findRequiredView(source, R.id.top_left_btn, "field 'top_left_btn'");
    target.top_left_btn = finder.castView(view, R.id.top_left_btn, "field 'top_left_btn'");
  }

  /**
   * Nulls both fields, undoing bind so the target stops referring to the views.
   */
  @Override public void unbind(T target) {
    target.sign_layout = null;
    target.top_left_btn = null;
  }
}
