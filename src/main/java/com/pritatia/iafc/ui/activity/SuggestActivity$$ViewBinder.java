/*
 * Binds the suggest_txt view of SuggestActivity's layout to its field with a required lookup and a
 * cast, and sets that field back to null on unbind.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritatia.iafc.R;

public class SuggestActivity$$ViewBinder<T extends SuggestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.suggest_txt, "field 'suggest_txt'");
    target.suggest_txt = finder.castView(view, R.id.suggest_txt, "field 'suggest_txt'");
  }

  @Override public void unbind(T target) {
    target.suggest_txt = null;
  }
}
