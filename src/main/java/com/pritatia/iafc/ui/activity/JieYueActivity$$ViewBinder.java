/*
 * Looks up the four views that JieYueActivity declares as public fields, casts each into its
 * field, and sends taps on the submit button to onSubmitClick. unbind clears the same fields so
 * the activity stops holding the views.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritatia.iafc.R;

public class JieYueActivity$$ViewBinder<T extends JieYueActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xyh_tv, "field 'mXyhText'");
    target.mXyhText = finder.castView(view, R.id.xyh_tv, "field 'mXyhText'");
    view = finder.findRequiredView(source, R.id.jyqd_tv, "field 'mQyqdText'");
    target.mQyqdText = finder.castView(view, R.id.jyqd_tv, "field 'mQyqdText'");
    view = finder.findRequiredView(source, R.id.pwd_et, "field 'pwd_et'");
    target.pwd_et = finder.castView(view, R.id.pwd_et, "field 'pwd_et'");
    // The description string names both the field and the handler, so an error about a missing
    // view covers both uses. The same view object then gets the click listener.
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submit_btn' and method 'onSubmitClick'");
    target.submit_btn = finder.castView(view, R.id.submit_btn, "field 'submit_btn'");
    // The debouncing listener ignores further taps until the main thread re-enables it after the
    // current one, so a quick double tap calls onSubmitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSubmitClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mXyhText = null;
    target.mQyqdText = null;
    target.pwd_et = null;
    target.submit_btn = null;
  }
}
