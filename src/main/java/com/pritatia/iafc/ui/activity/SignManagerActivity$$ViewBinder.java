/*
 * Binds SignManagerActivity's sign_layout and top_left_btn views to its fields by resource id, and
 * clears them on unbind.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

public class SignManagerActivity$$ViewBinder<T extends com.pritatia.iafc.ui.activity.SignManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails, naming the field, if the layout lacks this id.
    target.sign_layout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.sign_layout, "field 'sign_layout'"), R.id.sign_layout, "field 'sign_layout'");
    target.top_left_btn = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.top_left_btn, "field 'top_left_btn'"), R.id.top_left_btn, "field 'top_left_btn'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields lets the views be released with the activity.
    target.sign_layout = null;
    target.top_left_btn = null;
  }
}
